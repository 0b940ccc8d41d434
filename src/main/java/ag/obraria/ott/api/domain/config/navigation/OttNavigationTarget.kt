/*
 * Lists the main navigation targets, each paired with the raw string that OttNavigationItem.target
 * is matched against exactly, with OTHER as the fallback.
 */
package ag.obraria.ott.api.domain.config.navigation

public enum class OttNavigationTarget(internal val value: String) {

    DYNAMIC_HOME(value = "dynamic_home"),
    CONTENT_PAGE(value = "content_page"),
    /**
     * The value differs from the constant name: "web_internal" resolves here, while
     * "WEB_PAGE_INTERNAL" resolves to OTHER.
     */
    WEB_PAGE_INTERNAL(value = "web_internal"),
    WEB_PAGE_EXTERNAL(value = "web_external"),
    CHANNEL_PAGE(value = "channel_page"),
    SCHEDULE_PAGE(value = "schedule_page"),
    EVENT_SCHEDULE_PAGE(value = "event_schedule_page"),
    SEARCH_PAGE(value = "search_page"),
    NATIVE_PAGE(value = "native_page"),
    SCHOOL_PAGE(value = "school_page"),
    LANDING_PAGE(value = "landing_page"),
    TOURNAMENTS_PAGE(value = "tournaments_page"),
    /**
     * This is distinct from "tournaments_page". Matching is exact, so neither string resolves to
     * the other's constant.
     */
    TOURNAMENTS(value = "tournaments"),
    MVPD_PAGE(value = "mvpd_page"),
    CONTAINER(value = "container"),
    SINGLE_PLAYER_PAGE(value = "single_player_page"),
    CONTENT_SWITCH(value = "content_switch"),
    LANGUAGE_SWITCH(value = "language_switch"),

    OTHER(value = ""),
}

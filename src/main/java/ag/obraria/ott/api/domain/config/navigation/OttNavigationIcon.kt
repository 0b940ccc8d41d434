/*
 * Names the icons a bottom entry may use, each paired with its raw string. OttNavigationBottomItem
 * matches the icon text against value, not against the constant name.
 */
package ag.obraria.ott.api.domain.config.navigation

public enum class OttNavigationIcon(internal val value: String) {

    CALENDAR(value = "ic_calendar"),
    CHANNELS(value = "ic_channels"),
    CLOCK(value = "ic_clock"),
    DATA(value = "ic_data"),
    FEED(value = "ic_feed"),
    HOME(value = "ic_home"),
    LIBRARY(value = "ic_library"),
    MORE(value = "ic_more"),
    PLAY(value = "ic_play"),
    PUSH_CLOCK(value = "ic_push_clock"),
    SCHEDULE(value = "ic_schedule"),
    SETTINGS(value = "ic_settings"),
    USER(value = "ic_user"),
    SEARCH(value = "ic_search"),

    /**
     * Returned by the icon lookup when no other value matches.
     */
    OTHER(value = ""),
}

/*
 * Lists the targets a dynamic menu item can point to, each paired with its raw string, with OTHER
 * as the catch-all.
 */
package ag.obraria.ott.api.domain.config.navigation

public enum class OttDynamicMenuTarget(internal val value: String) {

    MVPD_PAGE(value = "mvpd_page"),
    MVPD(value = "mvpd"),
    VIDEO_LIBRARY(value = "video_library"),
    CONTENT_PAGE(value = "content_page"),
    LOGIN(value = "login"),
    SUBSCRIPTIONS(value = "subscriptions"),
    PROFILE(value = "profile"),
    LOGOUT(value = "logout"),
    SUBSCRIPTION_DETAILS(value = "subscription_details"),
    PAYMENT(value = "payment"),
    /**
     * This value is camel case while the others use underscores, so any string match needs this
     * exact spelling.
     */
    FAVORITE_PLAYERS(value = "favoritePlayers"),
    NOTIFICATIONS(value = "notifications"),
    BROWSER(value = "browser"),

    OTHER(value = ""),
}

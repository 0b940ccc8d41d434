/*
 * Lists the kinds of dynamic menu item, each paired with its raw string, with OTHER as the
 * catch-all.
 */
package ag.obraria.ott.api.domain.config.navigation

public enum class OttDynamicMenuItemType(internal val value: String) {

    HEADLINE(value = "headline"),
    SUB_HEADLINE(value = "sub_headline"),
    LINK(value = "link"),
    PROFILE(value = "profile"),
    SUBSCRIPTION(value = "subscription"),
    MVPD_PROVIDER(value = "mvpd_provider"),
    VERSION(value = "version"),

    OTHER(value = ""),
}

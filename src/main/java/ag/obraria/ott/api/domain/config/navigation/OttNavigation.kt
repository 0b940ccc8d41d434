/*
 * Groups one navigation config: main, side and bottom entries, plus a landing page id that may be
 * null.
 */
package ag.obraria.ott.api.domain.config.navigation

public data class OttNavigation(
    val items: List<OttNavigationItem>,
    val sideItems: List<OttNavigationSideSectionItem>,
    val bottomItems: List<OttNavigationBottomItem>,
    val landingPageId: Int?,
)

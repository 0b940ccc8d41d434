/*
 * Groups side entries under one section title.
 */
package ag.obraria.ott.api.domain.config.navigation

public data class OttNavigationSideSectionItem(
    val title: String,
    val items: List<OttNavigationSideItem>,
)

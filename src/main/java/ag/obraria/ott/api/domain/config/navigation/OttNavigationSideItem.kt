/*
 * Describes a side entry by its id, with nested children that form a tree of any depth.
 */
package ag.obraria.ott.api.domain.config.navigation

public data class OttNavigationSideItem(
    val id: Int,
    val children: List<OttNavigationSideItem>,
)

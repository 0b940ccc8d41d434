/*
 * Nests navigation ids into a tree through optional child lists.
 */
package ag.obraria.ott.core.api.model

data class NavReferenceItem (
    val nav_id: Int,
    val children: List<NavReferenceItem>?
)

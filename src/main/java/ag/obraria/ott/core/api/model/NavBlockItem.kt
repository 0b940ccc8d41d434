/*
 * A title with a list of NavReferenceItem children that may be null.
 */
package ag.obraria.ott.core.api.model

data class NavBlockItem(
    val title: String,
    val children: List<NavReferenceItem>?
)

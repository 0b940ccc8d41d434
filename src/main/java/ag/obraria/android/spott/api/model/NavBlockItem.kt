/*
 * Groups optional navigation references under an optional translated block title.
 */
package ag.obraria.android.spott.api.model

data class NavBlockItem (
        val block_title: Translations<String>?,
        val children: List<NavReferenceItem>?
) {
}

/*
 * Shared string keys for passing deeplink targets, a query and flow flags, so the writer and the
 * reader must use the same constant.
 */
package ag.obraria.ott.core

object BundleKeys {
    const val deeplinkVideoId = "deeplinkVideo"
    const val deeplinkCat3 = "deeplinkCat3"
    const val deeplinkDate = "deeplinkDate"
    const val deeplinkSchool = "deeplinkSchool"
    const val deeplinkChannelId = "deeplinkChannel"
    const val startProductsAfterSuccess = "startProductsAfterSuccess"
    const val Query = "query"
    const val Onboarding = "onboarding"
}

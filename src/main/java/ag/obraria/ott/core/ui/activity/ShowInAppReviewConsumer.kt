/*
 * Starts the in-app review flow on the given activity when the incoming flag is true, and ignores
 * false.
 */
package ag.obraria.ott.core.ui.activity

import ag.obraria.ott.core.ui.inappreview.InAppReviewManager

import io.reactivex.rxjava3.functions.Consumer

internal class ShowInAppReviewConsumer(
    private val reviewSettings: InAppReviewManager,
    private val activity: MainActivity
) : Consumer<Boolean> {
    override fun accept(show: Boolean) {
        if (show) {
            reviewSettings.startInAppReview(activity)
        }
    }
}

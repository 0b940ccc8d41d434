/*
 * Logs any throwable passed to it by printing its stack trace.
 */
package ag.obraria.ott.core.ui.activity

import io.reactivex.rxjava3.functions.Consumer

internal object ShowInAppReviewErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        it.printStackTrace()
    }
}

package ag.obraria.ott.core.ui.activity

import io.reactivex.rxjava3.functions.Consumer

/**
 * When passed as the error handler, RxJava has no OnErrorNotImplementedException to raise.
 */
internal object OnResumeErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        // Errors while loading the live badge are ignored
    }
}

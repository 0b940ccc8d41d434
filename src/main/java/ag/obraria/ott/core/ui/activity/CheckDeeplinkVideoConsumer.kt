/*
 * Logs any throwable it receives by printing its stack trace.
 */
package ag.obraria.ott.core.ui.activity

import io.reactivex.rxjava3.functions.Consumer

internal object CheckDeeplinkVideoConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        it.printStackTrace()
    }
}

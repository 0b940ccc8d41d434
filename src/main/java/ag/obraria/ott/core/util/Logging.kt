/*
 * Installs a global RxJava error handler for errors that cannot be delivered to a subscriber and
 * treats each error by its type. A later call to init replaces the handler.
 */
package ag.obraria.ott.core.util

import io.reactivex.rxjava3.exceptions.UndeliverableException
import io.reactivex.rxjava3.plugins.RxJavaPlugins

import java.io.IOException
import java.net.SocketException

import timber.log.Timber

object Logging {
    fun init() {
        RxJavaPlugins.setErrorHandler {
            // The wrapped cause is handled instead. The !! throws if the cause is null.
            if (it is UndeliverableException) {
                handleError(it.cause!!)
                return@setErrorHandler
            }
            handleError(it)
        }
    }

    private fun handleError(e: Throwable) {
        when (e) {
            is IOException, is SocketException, is InterruptedException -> {
                return
            }
            is NullPointerException, is IllegalArgumentException, is IllegalStateException -> {
                // Programming errors go to the current thread's uncaught exception handler instead
                // of only being logged.
                Thread.currentThread().uncaughtExceptionHandler?.uncaughtException(Thread.currentThread(), e)
            }
            else -> {
                Timber.e(e)
            }

        }
    }
}

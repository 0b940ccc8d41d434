package ag.obraria.android.spott.util

import io.reactivex.rxjava3.exceptions.UndeliverableException
import io.reactivex.rxjava3.plugins.RxJavaPlugins

import java.io.IOException
import java.net.SocketException

import timber.log.Timber

object Logging {
     /**
      * Replaces any previously set global RxJava error handler; call once at startup.
      */
     fun init() {
        //Global RxJava error handler for errors that can't be delivered to a subscriber
        RxJavaPlugins.setErrorHandler { throwable ->
            var err = throwable
            // Unwrap undeliverable exceptions and handle their cause
            if (err is UndeliverableException) {
                // RxJava wraps the original error, and the cause is what gets classified below.
                err = err.cause
                handleError(err!!)
            } else {
                handleError(err)
            }
        }
    }
    /**
     * Connection and interruption errors are dropped, programming errors go to the current
     * thread's uncaught handler (nothing happens if none is set), and everything else is logged.
     */
    private fun handleError(throwable: Throwable) {
        //Ignore connection related exceptions
        if (throwable is IOException || throwable is SocketException || throwable is InterruptedException) {
        } else if (throwable is NullPointerException || throwable is IllegalArgumentException || throwable is IllegalStateException) {
            val currentThread = Thread.currentThread()
            currentThread.uncaughtExceptionHandler?.uncaughtException(
                currentThread,
                throwable
            )
        } else {
            Timber.e(throwable)
        }
    }
}

/*
 * Wraps a red Snackbar that shows the throwable's user message and, when a listener is given, a
 * try-again action. show() logs the error and then displays the bar.
 */
package ag.obraria.android.spott.ui.error

import ag.obraria.android.spott.R
import ag.obraria.android.spott.userMessage

import android.graphics.Color
import android.util.Log
import android.view.View

import com.google.android.material.snackbar.Snackbar

class ErrorToast(
    view: View,
    private val error: Throwable,
    private var tryAgainListener: OnTryAgainListener?
) {

    private val sb =
        Snackbar.make(view, error.userMessage(view.context), Snackbar.LENGTH_INDEFINITE).apply {
            setBackgroundTint(Color.RED)
            setTextColor(Color.WHITE)
            setActionTextColor(Color.WHITE)
        }

    init {
        // With a null listener, no action button is added.
        tryAgainListener?.let { listener ->
            sb.setAction(R.string.try_again) {
                listener.onTryAgain()
            }
        }
    }

    fun show() {
        Log.e("ErrorToast", error.toString())

        sb.show()
    }

}

/*
 * Shows a throwable as a red snackbar with white text that stays up indefinitely and carries its
 * user message. A try-again action is added only when a listener is given, and show logs the error
 * before displaying.
 */
package ag.obraria.ott.core.ui.error

import ag.obraria.ott.core.R
import ag.obraria.ott.core.userMessage
import android.graphics.Color
import android.util.Log
import android.view.View
import com.google.android.material.snackbar.Snackbar

class ErrorToast(view: View, private val error: Throwable, private var tryAgainListener: OnTryAgainListener?) {

    /**
     * The snackbar is built in the constructor, so its text is fixed from the error at that
     * moment.
     */
    private val snackbar = Snackbar.make(view, error.userMessage(view.context), Snackbar.LENGTH_INDEFINITE).apply {
        setBackgroundTint(Color.RED)
        setTextColor(Color.WHITE)
        setActionTextColor(Color.WHITE)

        if (tryAgainListener != null) {
            setAction(R.string.try_again) {
                tryAgainListener?.onTryAgain()
            }
        }
    }

    fun show() {
        Log.e("ErrorToast", error.toString())
        snackbar.show()
    }
}

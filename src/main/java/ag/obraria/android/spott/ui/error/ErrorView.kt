/*
 * A FrameLayout that inflates R.layout.error in every constructor and shows an error's user
 * message with a retry button. Callers set error and tryAgainListener, then call show(). Tapping
 * the button hides the view first and then notifies the listener.
 */
package ag.obraria.android.spott.ui.error

import ag.obraria.android.spott.R
import ag.obraria.android.spott.userMessage

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

class ErrorView : FrameLayout {

    var error: Throwable? = null
        set(value) {
            field = value
            // Setting null clears the message text.
            text.text = value?.userMessage(context)
        }

    var tryAgainListener: OnTryAgainListener? = null
        set(value) {
            field = value
            // The click handler is replaced on every set. A null listener still leaves a handler,
            // which only hides the view.
            button.setOnClickListener {
                hide()
                value?.onTryAgain()
            }
        }

    /**
     * Looked up lazily on first use, which happens after a constructor has inflated the layout
     * into this view.
     */
    private val text: TextView by lazy {
        findViewById<TextView>(R.id.text)
    }

    private val button: Button by lazy {
        findViewById<Button>(R.id.button)
    }

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.error, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.error, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.error, this, true)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        LayoutInflater.from(context).inflate(R.layout.error, this, true)
    }

    fun show() {
        // When no error is set, the log shows "null".
        Log.e("ErrorView", error.toString())

        visibility = VISIBLE
    }

    fun hide() {
        // GONE also removes the view from layout space, unlike INVISIBLE.
        visibility = GONE
    }

}

/*
 * A FrameLayout that inflates the error layout into itself in every constructor and shows a
 * throwable's user message above a try-again button. Callers set error to fill the text, set
 * tryAgainListener to wire the button, then call show. Tapping the button hides the view before it
 * notifies the listener.
 */
package ag.obraria.ott.core.ui.error

import ag.obraria.ott.core.R
import ag.obraria.ott.core.userMessage
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

class ErrorView : FrameLayout {

    /**
     * These views are looked up lazily on first use, which depends on a constructor having already
     * inflated the layout into this view.
     */
    private val text by lazy { findViewById<TextView>(R.id.text) }
    private val button by lazy { findViewById<Button>(R.id.button) }

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.error, this@ErrorView, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.error, this@ErrorView, true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.error, this@ErrorView, true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        LayoutInflater.from(context).inflate(R.layout.error, this@ErrorView, true)
    }

    var error: Throwable? = null
        set(value) {
            field = value
            // A null error leaves the text empty.
            text.text = value?.userMessage(context)
        }

    var tryAgainListener: OnTryAgainListener? = null
        set(value) {
            field = value
            // The handler reads the property when clicked, so setting it to null leaves the button
            // clickable but calls nothing.
            button.setOnClickListener {
                hide()
                tryAgainListener?.onTryAgain()
            }
        }

    fun show() {
        Log.e("ErrorView", error.toString())
        this@ErrorView.visibility = VISIBLE
    }

    fun hide() {
        this@ErrorView.visibility = GONE
    }
}

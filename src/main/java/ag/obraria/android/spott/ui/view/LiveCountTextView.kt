/*
 * Shows the app's live count as text and hides itself when the count is negative. show reads the
 * current value, draws it and subscribes to updates. hide and detaching from the window drop the
 * subscription.
 */
package ag.obraria.android.spott.ui.view

import ag.obraria.android.spott.getApp
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * This TextView shows the app's live count and subscribes to its updates
 * while it is shown.
 */
class LiveCountTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val disposables = CompositeDisposable()

    /**
     * Holds the last drawn value, so an update that repeats it causes no redraw.
     */
    private var liveCount: Int

    init {
        val app = context.getApp()
        liveCount = app.liveCount.value.toInt()
    }

    override fun onDetachedFromWindow() {
        disposables.clear()

        super.onDetachedFromWindow()
    }

    private fun subscribeLiveCount() {
        // Clearing first keeps repeated show calls from stacking subscriptions.
        disposables.clear()
        disposables.add(context.getApp().liveCount.observable.subscribe { liveCountTmp ->
            val oldValue = liveCount
            if (oldValue != liveCountTmp) {
                liveCount = liveCountTmp
                updateTextValue()
            }
        })
    }

    private fun updateTextValue() {
        // Example: -1 hides the view, while 0 shows the text 0.
        if (liveCount < 0) {
            visibility = View.GONE
            return
        } else if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
        }

        text = liveCount.toString()
    }

    fun show() {
        visibility = View.VISIBLE
        liveCount = context.getApp().liveCount.value.toInt()
        updateTextValue()

        subscribeLiveCount()
    }

    fun hide() {
        visibility = View.GONE
        disposables.clear()
    }
}

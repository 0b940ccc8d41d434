/*
 * Shows the app-wide live count as text and hides itself at zero or below unless the live badge is
 * used as an icon. show() reads the current value, renders it and subscribes for updates. hide()
 * and detaching drop the subscription, and it is not restored until show() runs again.
 */
package ag.obraria.ott.core.ui.view

import ag.obraria.ott.core.getApp
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer

class LiveCountTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val disposables = CompositeDisposable()
    /**
     * Initial snapshot; show() reads it again before rendering.
     */
    private var liveCount: Int = context.getApp().liveCount.value
    private val useLiveBadgeAsIcon: Boolean =
        context.getApp().bottomNavigationUi.useLiveBadgeAsIcon()

    override fun onDetachedFromWindow() {
        disposables.clear()
        super.onDetachedFromWindow()
    }

    private fun subscribeLiveCount() {
        // Clearing first means repeated show() calls keep a single subscription.
        disposables.clear()
        disposables.add(
            this.context.getApp().liveCount.observable.subscribe(
                object : Consumer<Int> {
                    override fun accept(event: Int) {
                        // Only a changed value triggers a redraw.
                        if (liveCount != event) {
                            liveCount = event!!
                            updateTextValue()
                        }
                    }
                }
            )
        )
    }

    private fun updateTextValue() {
        // When the badge is used as an icon, a count of 0 is still shown as "0".
        if (liveCount <= 0 && !useLiveBadgeAsIcon) {
            visibility = GONE
            return
        }
        if (visibility != VISIBLE)
            visibility = VISIBLE
        text = liveCount.toString()
    }

    fun show() {
        visibility = VISIBLE
        liveCount = this.context.getApp().liveCount.value
        updateTextValue()
        subscribeLiveCount()
    }

    fun hide() {
        visibility = GONE
        disposables.clear()
    }
}

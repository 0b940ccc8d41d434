/*
 * RecyclerView that records whether it is scrolling and filters which gestures it intercepts. A
 * touch-down during a scroll is handed to the default interception as an up event. A move is
 * intercepted only when its dominant direction is an axis the layout manager can scroll, so other
 * gestures stay with the children.
 */
package ag.obraria.ott.core.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class OTTRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var lastX: Float = 0.0f
    private var lastY: Float = 0.0f

    /**
     * Set by the listener below; dragging and settling both count as scrolling.
     */
    private var scrolling: Boolean = false

    init {
        addOnScrollListener(
            object : OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    scrolling = newState != RecyclerView.SCROLL_STATE_IDLE
                }
            }
        )
    }

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        // With no layout manager, the default behavior applies unchanged.
        val layoutManager = this.layoutManager ?: return super.onInterceptTouchEvent(e)

        val canScroll = when (e?.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = e.x
                lastY = e.y

                when {
                    scrolling -> {
                        // A copy with action ACTION_UP is passed in, recycled afterwards, and its
                        // result is returned directly.
                        val event = MotionEvent.obtain(e).apply {
                            action = MotionEvent.ACTION_UP
                        }
                        return super.onInterceptTouchEvent(event).also { event.recycle() }
                    }
                    else -> true
                }
            }

            MotionEvent.ACTION_MOVE -> {
                val newX = e.x
                val newY = e.y
                // Distance is measured from the down position, because lastX and lastY are not
                // updated on moves. A move of dx 30 and dy 10 on a vertical-only list is
                // horizontal-dominant and cannot scroll, so it is not intercepted. Equal distances
                // count as horizontal.
                abs(newY - lastY) > abs(newX - lastX) && layoutManager.canScrollVertically() ||
                        abs(newY - lastY) <= abs(newX - lastX) && layoutManager.canScrollHorizontally()
            }

            else -> true
        }

        if (!canScroll) {
            return false
        }
        return super.onInterceptTouchEvent(e)
    }
}

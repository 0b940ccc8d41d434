/*
 * Keeps a RecyclerView from taking drags that run across its scroll axis, so an enclosing
 * scrolling view can handle them. A scroll listener tracks whether the list is moving.
 * onInterceptTouchEvent uses that flag on a down event, and the recorded down position on later
 * move events.
 */
package ag.obraria.android.spott.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

import kotlin.math.abs

//Checks if scrolling, and if the gesture direction matches the layout manager's scroll orientation
class OTTRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var lastX = 0f
    private var lastY = 0f
    /**
     * True from any non-idle scroll state until the list settles back to idle; it is read on each
     * down event.
     */
    private var scrolling = false
    init {
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                scrolling = newState != SCROLL_STATE_IDLE
            }
        })
    }

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        val lm = layoutManager ?: return super.onInterceptTouchEvent(e)

        var allowIntercept = true

        when (e?.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = e.x
                lastY = e.y

                if (scrolling) {
                    // While the list is still moving, super gets a recycled copy of the down
                    // retyped as an up, and its answer is returned directly.
                    val event = MotionEvent.obtain(e)
                    event.action = MotionEvent.ACTION_UP
                    val intercepted = super.onInterceptTouchEvent(event)
                    event.recycle()
                    return intercepted
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val x = e.x
                val y = e.y
                // lastX and lastY change only on down, so these are total distances since the
                // gesture began. For example, dx 5 and dy 12 counts as vertical, and a tie counts
                // as horizontal.
                val dx = abs(x - lastX)
                val dy = abs(y - lastY)
                allowIntercept = if (dy > dx) {
                    lm.canScrollVertically()
                } else {
                    lm.canScrollHorizontally()
                }
            }
        }

        // Do not intercept this touch event
        return if (!allowIntercept) {
            return false
        } else {
            return super.onInterceptTouchEvent(e)
        }
    }

}

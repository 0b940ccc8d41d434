/*
 * Counts taps that come in quick succession on a view and reports the final count once, through
 * onMultipleTapEvent, after the burst ends. When manageInActionDown is set, a tap counts on
 * ACTION_DOWN; otherwise it counts on a short ACTION_UP. Each counted tap cancels the callback
 * pending on handler and posts a new one a double-tap timeout later, so only the last post of a
 * burst fires. The counter and timestamps are not cleared by the callback; the timing check
 * restarts them at the next tap.
 */
package ag.obraria.avvplayer.player.ui.view

import android.os.Handler
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

/**
 * OnMultiTapTouchListener
 *
 * OnClickListener like listener, but detects multiple clicks
 */
abstract class OnMultiTapTouchListener(
    private val manageInActionDown: Boolean = false,
    private val tapTimeoutMultiplier: Float = 1f
) : View.OnTouchListener {

    private var touchDownMs: Long = 0
    private var lastTapTimeMs: Long = 0
    private var numberOfTaps: Int = 0

    /**
     * Handler() binds to the Looper of the thread that creates the listener, so construction must
     * happen on such a thread. The removeCallbacksAndMessages(null) calls below clear everything
     * posted to this handler, not only this listener's reports.
     */
    internal var handler: Handler = Handler()

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (manageInActionDown) {
            onTouchDownManagement(event)
        } else {
            onTouchUpManagement(event)
        }
        // Returning true consumes every event, so the view's own click and long-press handling
        // never sees this touch stream.
        return true
    }

    private fun onTouchDownManagement(motionEvent: MotionEvent) {
        if (motionEvent.action == MotionEvent.ACTION_DOWN) {
            touchDownMs = SystemClock.uptimeMillis()
            handler.removeCallbacksAndMessages(null)

            // A tap extends the burst only if it comes within the double-tap timeout, scaled by
            // tapTimeoutMultiplier, of the previous one. Otherwise counting restarts at one.
            if (numberOfTaps > 0 && (System.currentTimeMillis() - lastTapTimeMs) < ViewConfiguration.getDoubleTapTimeout() * tapTimeoutMultiplier) {
                numberOfTaps += 1
            } else {
                numberOfTaps = 1
            }
            lastTapTimeMs = System.currentTimeMillis()
            if (numberOfTaps > 0) {
                var motionEventClone = MotionEvent.obtain(motionEvent)
                // The lambda reads the numberOfTaps field when it runs, not when it is posted. For
                // example, with a 300 ms window and taps at 0 and 200 ms, the first post is
                // cancelled and the callback fires at 500 ms with 2.
                handler.postDelayed({
                    onMultipleTapEvent(motionEventClone, numberOfTaps)
                }, (ViewConfiguration.getDoubleTapTimeout() * tapTimeoutMultiplier)
                    .toLong())
            }
        }
    }

    private fun onTouchUpManagement(motionEvent: MotionEvent) {
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownMs = System.currentTimeMillis()
                return
            }
            MotionEvent.ACTION_UP -> {
                handler.removeCallbacksAndMessages(null)
                // The pending callbacks were already removed above, so a long press after a tap
                // also discards the earlier tap's report.
                if ((System.currentTimeMillis() - touchDownMs) > ViewConfiguration.getTapTimeout()) {
                    //it was not a tap
                    numberOfTaps = 0
                    lastTapTimeMs = 0
                    return
                }

                if (numberOfTaps > 0 && (System.currentTimeMillis() - lastTapTimeMs) < ViewConfiguration.getDoubleTapTimeout()) {
                    numberOfTaps += 1
                } else {
                    numberOfTaps = 1
                }
                lastTapTimeMs = System.currentTimeMillis()
                if (numberOfTaps > 0) {
                    var motionEventClone = MotionEvent.obtain(motionEvent)
                    handler.postDelayed({
                        onMultipleTapEvent(motionEventClone, numberOfTaps)
                    }, ViewConfiguration.getDoubleTapTimeout().toLong())
                }
            }
        }
    }

    abstract fun onMultipleTapEvent(e: MotionEvent, numberOfTaps: Int)

}

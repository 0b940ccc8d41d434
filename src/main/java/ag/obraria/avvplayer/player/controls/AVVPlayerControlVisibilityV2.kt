package ag.obraria.avvplayer.player.controls

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

/**
 * Shows the controls when the player is touched and fades them out after [hideDelayMs]; a touch
 * while they show hides them.
 */
@SuppressLint("ClickableViewAccessibility")
class AVVPlayerControlVisibilityV2(
    private val root: ViewGroup,
    private val controls: View,
    private val fadeDurationMs: Long,
    private val hideDelayMs: Long
) {
    private val hideRunnable = Runnable { hideControls() }

    init {
        root.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (controls.visibility == View.VISIBLE && controls.alpha > 0f) hideControls() else showControls()
            }
            false
        }
        showControls()
    }

    fun showControls() {
        controls.animate().cancel()
        controls.visibility = View.VISIBLE
        controls.animate().alpha(1f).setDuration(fadeDurationMs).start()
        root.removeCallbacks(hideRunnable)
        root.postDelayed(hideRunnable, hideDelayMs)
    }

    fun hideControls() {
        root.removeCallbacks(hideRunnable)
        controls.animate().alpha(0f).setDuration(fadeDurationMs).withEndAction { controls.visibility = View.GONE }.start()
    }

    fun hideControlImmediately() {
        root.removeCallbacks(hideRunnable)
        controls.animate().cancel()
        controls.alpha = 0f
        controls.visibility = View.GONE
    }
}

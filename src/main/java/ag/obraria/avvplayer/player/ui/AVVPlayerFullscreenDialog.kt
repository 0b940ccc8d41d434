/*
 * Shows the player in a fullscreen dialog whose FrameLayout content view holds the player's views.
 * System bars are hidden on each show and again after configuration changes. Key presses go to the
 * listener before the dialog's default handling.
 */
package ag.obraria.avvplayer.player.ui

import android.app.Dialog
import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

/**
 * The fullscreen dialog the player is shown in in presentation mode.
 */
class AVVPlayerFullscreenDialog(
    context: Context,
    private val onKeyDownListener: FullScreenDialogOnKeyDownListener
) : Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {

    /**
     * Returning true consumes the key, and returning false lets the dialog handle it as usual.
     */
    interface FullScreenDialogOnKeyDownListener {
        fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean
    }

    val contentView: ViewGroup = FrameLayout(context)

    init {
        setContentView(contentView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun show() {
        super.show()
        // The bars are hidden after super.show(), once the dialog's window is on screen.
        hideSystemUI()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean =
        onKeyDownListener.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)

    /**
     * A configuration change can bring the system bars back, so they are hidden again while the
     * dialog is showing.
     */
    fun onConfigurationChanged() {
        if (isShowing) hideSystemUI()
    }

    @Suppress("DEPRECATION")
    private fun hideSystemUI() {
        window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or
            // IMMERSIVE_STICKY lets a swipe show the bars briefly, then hides them again without
            // clearing these flags.
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    @Suppress("DEPRECATION")
    fun showSystemUI() {
        window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Resets all system UI visibility flags, undoing the fullscreen and immersive flags that
        // hideSystemUI sets.
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
    }
}

/*
 * Moves one player view between an inline container and a fullscreen dialog, and reports each mode
 * change to the state observable. The current mode is the single source of truth: changeMode sets
 * it first, which notifies observers, and then moves the view. A null container means the player
 * can only be presented fullscreen. Toggling does nothing whenever the manager starts in
 * presentation mode.
 */
package ag.obraria.avvplayer.player.modes

import ag.obraria.avvplayer.player.AVVPlayer
import ag.obraria.avvplayer.player.mediasession.MediaSessionControllerListener
import ag.obraria.avvplayer.player.states.AVVStateObservable
import ag.obraria.avvplayer.player.ui.AVVPlayerFullscreenDialog

import android.content.Context
import android.content.res.Configuration
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup

class AVVModeManager(
    context: Context,
    private val initialMode: PlayerMode,
    private val playerContainer: ViewGroup?,
    private val playerView: View,
    private val stateObservable: AVVStateObservable,
    private val mediaSession: MediaSessionControllerListener,
    avvPlayer: AVVPlayer
) : ModeManager {

    /**
     * Every assignment pushes the new mode to stateObservable, so observers see the change before
     * the view is moved.
     */
    private var currentPlayerMode: PlayerMode = initialMode
        set(value) {
            field = value
            stateObservable.changeState(value)
        }

    /**
     * Without a container there is no inline place for the view.
     */
    private val presentationModeOnly = playerContainer == null
    private val fullscreenDialog = AVVPlayerFullscreenDialog(context,
        object : AVVPlayerFullscreenDialog.FullScreenDialogOnKeyDownListener {
            // Forwards key presses in the fullscreen dialog to the player
            override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean =
                avvPlayer.onKeyDown(keyCode, event)
        }).apply {
        // Runs whenever the dialog is dismissed. If presentation is the only mode, there is
        // nowhere to return to, so the media session is released. Otherwise the player goes back
        // inline. When dismiss comes from setPlayerView, currentPlayerMode is already INLINE, so
        // exitPresentationMode does nothing.
        setOnDismissListener {
            if (initialMode == PlayerMode.PRESENTATION && presentationModeOnly) {
                mediaSession.release()
            } else {
                exitPresentationMode()
            }
        }
    }

    /**
     * Attaches the view for the current mode; it must be called once to place the view at first.
     */
    override fun setPlayerViewToContainer() {
        setPlayerView(currentPlayerMode)
    }

    override fun toggleMode() {
        // A manager that starts in presentation mode never switches modes through toggle.
        if (initialMode == PlayerMode.PRESENTATION) return
        val newMode = if (currentPlayerMode == PlayerMode.INLINE) PlayerMode.PRESENTATION
        else PlayerMode.INLINE
        changeMode(newMode)
    }

    override fun enterPresentationMode() {
        if (currentPlayerMode == PlayerMode.INLINE) changeMode(PlayerMode.PRESENTATION)
    }

    override fun exitPresentationMode() {
        if (currentPlayerMode == PlayerMode.PRESENTATION) changeMode(PlayerMode.INLINE)
    }

    override fun getCurrentMode(): PlayerMode = currentPlayerMode

    override fun presentationModeOnly(): Boolean = presentationModeOnly

    override fun onConfigurationChanged(config: Configuration) = fullscreenDialog.onConfigurationChanged()

    private fun changeMode(mode: PlayerMode) {
        // Repeating the current mode changes nothing, so observers are not notified twice.
        if (currentPlayerMode == mode) return
        currentPlayerMode = mode
        setPlayerView(mode)
    }

    /**
     * The view is first detached from whatever parent it has, because an Android View can belong
     * to only one parent at a time.
     */
    private fun setPlayerView(mode: PlayerMode) {
        (playerView.parent as? ViewGroup)?.removeView(playerView)
        when(mode) {
            PlayerMode.INLINE -> {
                // With a null container the view stays detached while the dialog closes.
                playerContainer?.addView(playerView)
                fullscreenDialog.dismiss()
                fullscreenDialog.showSystemUI()
            }

            PlayerMode.PRESENTATION -> {
                fullscreenDialog.show()
                fullscreenDialog.contentView.addView(playerView)
            }
        }
    }

    /**
     * Dismissing here still triggers the dismiss listener.
     */
    override fun release() {
        fullscreenDialog.dismiss()
    }
}

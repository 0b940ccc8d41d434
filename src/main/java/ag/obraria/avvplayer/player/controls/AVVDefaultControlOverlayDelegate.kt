package ag.obraria.avvplayer.player.controls

import ag.obraria.avvplayer.config.AVVConfig
import ag.obraria.avvplayer.player.mediasession.MediaControllable
import ag.obraria.avvplayer.player.skin.Skin
import ag.obraria.avvplayer.player.tracks.AVVTracks

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * The player's controls: the app gives the layout and binds its views through
 * [PlayerControlBinding].
 */
abstract class AVVDefaultControlOverlayDelegate {

    private var view: View? = null
    private var controlBinding: PlayerControlBinding? = null

    abstract fun getLayoutId(): Int

    abstract fun controlViewContainer(view: View): ViewGroup

    abstract fun bindControls(view: View, controlBinding: PlayerControlBinding, skin: Skin)

    open fun onKeyDown(keyCode: Int, keyEvent: KeyEvent?, mediaControllable: MediaControllable, config: AVVConfig?) {}

    open fun onTracksChanged(tracks: AVVTracks) {
        controlBinding?.onTracksChanged(tracks)
    }

    fun getView(): View? = view

    /**
     * Inflates the controls into [parent] (not attached) and lets the app bind them.
     */
    fun createControlView(parent: ViewGroup, controlBinding: PlayerControlBinding, skin: Skin): View {
        val controls = LayoutInflater.from(parent.context).inflate(getLayoutId(), parent, false)
        view = controls
        this.controlBinding = controlBinding
        bindControls(controls, controlBinding, skin)
        return controls
    }

    fun destroyControlView() {
        view = null
        controlBinding = null
    }
}

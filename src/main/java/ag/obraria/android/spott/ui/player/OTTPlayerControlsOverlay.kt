/*
 * Wires the OTT player's control layout to the player binding. bindControls keeps the binding and
 * config, connects the standard controls and shows the picture-in-picture and fullscreen buttons
 * according to the host and the device. It then replays createAdditionalControls with the cached
 * login, premium and feature state, and finally builds the visibility helper.
 * createAdditionalControls can run before binding: it only caches its arguments until view,
 * binding and config all exist. hideControls depends on bindControls having run first.
 */
package ag.obraria.android.spott.ui.player

import ag.obraria.android.spott.R
import ag.obraria.android.spott.api.model.PremiumFeatures
import ag.obraria.android.spott.getApp
import ag.obraria.avvplayer.config.AVVConfig
import ag.obraria.avvplayer.player.controls.AVVDefaultControlOverlayDelegate
import ag.obraria.avvplayer.player.controls.AVVPlayerControlVisibilityV2
import ag.obraria.avvplayer.player.controls.PlayerControlBinding
import ag.obraria.avvplayer.player.mediasession.MediaControllable
import ag.obraria.avvplayer.player.skin.Skin
import ag.obraria.avvplayer.player.tracks.AVVTracks
import ag.obraria.avvplayer.player.ui.view.AVVTimebar
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.mediarouter.app.MediaRouteButton

/**
 * OTTPlayerControlsOverlay is responsible for setting up and displaying player controls.
 * It handles the visibility and initialization of control elements within the player view.
 */
class OTTPlayerControlsOverlay(private val context: Context) : AVVDefaultControlOverlayDelegate() {

    /**
     * Assigned at the end of bindControls; calling hideControls before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var controlsVisibility: AVVPlayerControlVisibilityV2
    /**
     * Stays null until bindControls runs, so createAdditionalControls can tell whether the view is
     * bound yet.
     */
    private var controlBinding: PlayerControlBinding? = null
    private var config: AVVConfig? = null
    /**
     * Login, premium and features hold the arguments of the last createAdditionalControls call, so
     * bindControls can replay state set before binding.
     */
    private var isLoggedIn: Boolean = false
    private var isPremium: Boolean = false
    private var features: List<PremiumFeatures.Feature> = listOf()

    override fun bindControls(
        view: View,
        controlBinding: PlayerControlBinding,
        skin: Skin
    ) {
        // Stored first so that the createAdditionalControls call later in this method finds a
        // non-null binding and config.
        this.controlBinding = controlBinding
        this.config = controlBinding.config
        bindControls(controlBinding, view, skin)
        val isPip = view.findViewById<View>(R.id.pipButton)
        val fullscreen = view.findViewById<View>(R.id.fullscreenButton)
        val controls = view.findViewById<ViewGroup>(R.id.controls)

        // PiP and fullscreen are offered only when the host context is a PlayerActivity; in any
        // other host both buttons are hidden.
        if (context is PlayerActivity) {
            // PiP is hidden below API 26 or when the device lacks the picture-in-picture feature,
            // so API 25 always gives GONE whatever the feature flag says.
            isPip.visibility =
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                    || !(context as PlayerActivity).packageManager
                        .hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
                ) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            // The nullable cast makes a click do nothing if the context is not a PlayerActivity.
            isPip.setOnClickListener {
                (context as? PlayerActivity)?.startPiPMode()
            }
            fullscreen.visibility = View.VISIBLE
        } else {
            isPip.visibility = View.GONE
            fullscreen.visibility = View.GONE
        }
        // Rebuilds the extra buttons from the cached state now that view, binding and config are
        // set.
        createAdditionalControls(isLoggedIn, isPremium, features)
        // The !! throws if the layout has no controls container.
        controlsVisibility = AVVPlayerControlVisibilityV2(view as ViewGroup, controls!!, 500, 3000)
    }

    override fun controlViewContainer(view: View): ViewGroup? {
        return view.findViewById(R.id.controls)
    }

    override fun onKeyDown(
        keyCode: Int,
        event: KeyEvent?,
        mediaControllable: MediaControllable,
        config: AVVConfig?
    ) {
        // Does not handle D-PAD keys
    }

    override fun getLayoutId(): Int {
        return R.layout.ott_player_controls
    }

    /**
     * Looks up each standard control in the layout and hands it to the binding with the skin. The
     * fullscreen and play/pause buttons also receive the player library's two drawables for their
     * two states.
     */
    private fun bindControls(controlBinding: PlayerControlBinding, view: View, skin: Skin) {
        val castButton = view.findViewById<MediaRouteButton>(R.id.castButton)
        val timeBar = view.findViewById<AVVTimebar>(R.id.timeBar)
        val duration = view.findViewById<TextView>(R.id.duration)
        val position = view.findViewById<TextView>(R.id.position)
        val ffwdButton = view.findViewById<ImageView>(R.id.fastForwardButton)
        val rewindButton = view.findViewById<ImageView>(R.id.rewindButton)
        val fullscreenButton = view.findViewById<ImageView>(R.id.fullscreenButton)
        val playPauseButton = view.findViewById<ImageView>(R.id.playPauseButton)
        val subtitleOptionsTitle = view.findViewById<TextView>(R.id.subtitleOptionsTitle)
        val subtitleOptions = view.findViewById<LinearLayout>(R.id.subtitleOptions)
        controlBinding.bindChromecastButton(castButton)
        controlBinding.bindTimeBar(timeBar, skin)
        controlBinding.bindDurationView(duration, skin)
        controlBinding.bindPositionView(position, skin)
        controlBinding.bindFastForwardButton(ffwdButton, skin)
        controlBinding.bindRewindButton(rewindButton, skin)
        controlBinding.bindFullscreenButton(
            fullscreenButton,
            ag.obraria.avvplayer.R.drawable.ic_avv_fullscreen_enter,
            ag.obraria.avvplayer.R.drawable.ic_avv_fullscreen_exit,
            skin
        )
        controlBinding.bindPlayPauseButton(
            playPauseButton,
            ag.obraria.avvplayer.R.drawable.ic_avv_play,
            ag.obraria.avvplayer.R.drawable.ic_avv_pause,
            skin
        )
        controlBinding.bindSubtitleSelectionView(
            subtitleOptionsTitle, subtitleOptions,
            R.layout.avv_item_language, skin
        )
    }

    /**
     * Shows the subtitle section only when the new tracks include subtitles, then passes the
     * change to the base class. Nothing is changed if the view is not available yet.
     */
    override fun onTracksChanged(tracks: AVVTracks) {
        view?.findViewById<View>(R.id.subTitleContainer)?.visibility =
            if (tracks.subtitleTracks.isEmpty()) View.GONE else View.VISIBLE
        super.onTracksChanged(tracks)
    }

    fun hideControls() {
        controlsVisibility.hideControlImmediately()
    }

    /**
     * The arguments are always cached. The app's player UI delegate is asked to build buttons only
     * once view, binding and config are all non-null.
     */
    fun createAdditionalControls(
        isLoggedIn: Boolean,
        isPremium: Boolean,
        features: List<PremiumFeatures.Feature>
    ) {
        this.isLoggedIn = isLoggedIn
        this.isPremium = isPremium
        this.features = features
        // Local copies let the null checks smart-cast these mutable properties.
        val view = view
        val controlBinding = controlBinding
        val config = config
        if (view != null && controlBinding != null && config != null) {
            context.getApp().playerUiDelegate.createAdditionalControls(
                view,
                controlBinding,
                config,
                isLoggedIn,
                isPremium,
                features
            )
        }
    }
}

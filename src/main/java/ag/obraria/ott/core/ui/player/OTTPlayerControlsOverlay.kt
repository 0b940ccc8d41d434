/*
 * Player controls overlay that inflates its own layout, binds the library's controls to views by
 * id, and shows the picture-in-picture and fullscreen buttons only when hosted in PlayerActivity.
 * Login state, premium state and feature list are cached in fields, so createAdditionalControls
 * may be called before or after bindControls. A call made before binding only stores the values,
 * and bindControls replays them once the binding and config exist. The extra buttons themselves
 * are built by the app's player UI delegate. hideControls needs bindControls to have run first,
 * because the visibility controller is assigned there.
 */
package ag.obraria.ott.core.ui.player

import ag.obraria.avvplayer.config.AVVConfig
import ag.obraria.avvplayer.player.controls.AVVDefaultControlOverlayDelegate
import ag.obraria.avvplayer.player.controls.AVVPlayerControlVisibilityV2
import ag.obraria.avvplayer.player.controls.PlayerControlBinding
import ag.obraria.avvplayer.player.mediasession.MediaControllable
import ag.obraria.avvplayer.player.skin.Skin
import ag.obraria.avvplayer.player.tracks.AVVTracks
import ag.obraria.avvplayer.player.ui.view.AVVTimebar
import ag.obraria.ott.core.getApp
import ag.obraria.ott.core.R
import ag.obraria.ott.core.api.model.PremiumFeatures

import android.content.Context
import android.content.pm.PackageManager
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.mediarouter.app.MediaRouteButton

class OTTPlayerControlsOverlay(private val context: Context) : AVVDefaultControlOverlayDelegate() {
    /**
     * Assigned only at the end of bindControls, so calling hideControls earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var controlsVisibility: AVVPlayerControlVisibilityV2
    private var controlBinding: PlayerControlBinding? = null
    private var config: AVVConfig? = null
    /**
     * These defaults are replayed if bindControls runs before any createAdditionalControls call;
     * with an empty feature list OTTPlayerUi finds no "hd" entry and so shows the HD button.
     */
    private var isLoggedIn: Boolean = false
    private var isPremium: Boolean = false
    private var features: List<PremiumFeatures.Feature> = emptyList()

    override fun getLayoutId(): Int {
        return R.layout.ott_player_controls
    }

    override fun controlViewContainer(view: View): ViewGroup {
        return view.findViewById(R.id.controls)
    }

    override fun bindControls(view: View, controlBinding: PlayerControlBinding, skin: Skin) {
        // Stored before the replay below, because createAdditionalControls does nothing while the
        // binding or its config is null.
        this.controlBinding = controlBinding
        this.config = controlBinding.config
        bindControls(controlBinding, view, skin)
        val pipButton = view.findViewById<View>(R.id.pipButton)
        val fullscreenButton = view.findViewById<View>(R.id.fullscreenButton)
        val controls = view.findViewById<ViewGroup>(R.id.controls)
        // The PiP button is shown only when the context is PlayerActivity and the device reports
        // the picture-in-picture system feature; in every other case it is GONE.
        val isPlayerActivity = context is PlayerActivity
        pipButton.visibility =
            if (isPlayerActivity &&
                (context as PlayerActivity).packageManager.hasSystemFeature(
                    PackageManager.FEATURE_PICTURE_IN_PICTURE,
                )
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }

        // The safe cast makes a click do nothing when the host is not PlayerActivity, although the
        // button is hidden in that case anyway.
        pipButton.setOnClickListener {
            (context as? PlayerActivity)?.startPiPMode()
        }
        fullscreenButton.visibility = if (isPlayerActivity) View.VISIBLE else View.GONE

        // Replays the last cached values, now that the view, binding and config are all available.
        createAdditionalControls(isLoggedIn, isPremium, features)
        // Created after every button is set up; this assignment is what makes hideControls usable.
        controlsVisibility =
            AVVPlayerControlVisibilityV2(view as ViewGroup, controls, 500L, 3000L)
    }

    /**
     * Looks up each widget by id and hands it to the library binding with the skin; the fullscreen
     * and play/pause buttons each receive a pair of drawables, one for each of the two states.
     */
    private fun bindControls(controlBinding: PlayerControlBinding, view: View, skin: Skin) {
        val castButton = view.findViewById<MediaRouteButton>(R.id.castButton)
        val timeBar = view.findViewById<AVVTimebar>(R.id.timeBar)
        val duration = view.findViewById<TextView>(R.id.duration)
        val position = view.findViewById<TextView>(R.id.position)
        val fastForwardButton = view.findViewById<ImageView>(R.id.fastForwardButton)
        val rewindButton = view.findViewById<ImageView>(R.id.rewindButton)
        val fullscreenButton = view.findViewById<ImageView>(R.id.fullscreenButton)
        val playPauseButton = view.findViewById<ImageView>(R.id.playPauseButton)
        val subtitleOptionsTitle = view.findViewById<TextView>(R.id.subtitleOptionsTitle)
        val subtitleOptionContainer = view.findViewById<LinearLayout>(R.id.subtitleOptions)

        controlBinding.bindChromecastButton(castButton)
        controlBinding.bindTimeBar(timeBar, skin)
        controlBinding.bindDurationView(duration, skin)
        controlBinding.bindPositionView(position, skin)
        controlBinding.bindFastForwardButton(fastForwardButton, skin)
        controlBinding.bindRewindButton(rewindButton, skin)
        controlBinding.bindFullscreenButton(
            fullscreenButton,
            ag.obraria.avvplayer.R.drawable.ic_avv_fullscreen_enter,
            ag.obraria.avvplayer.R.drawable.ic_avv_fullscreen_exit,
            skin,
        )
        controlBinding.bindPlayPauseButton(
            playPauseButton,
            ag.obraria.avvplayer.R.drawable.ic_avv_play,
            ag.obraria.avvplayer.R.drawable.ic_avv_pause,
            skin,
        )
        controlBinding.bindSubtitleSelectionView(
            subtitleOptionsTitle,
            subtitleOptionContainer,
            ag.obraria.avvplayer.R.layout.avv_item_language,
            skin,
        )
    }

    override fun onKeyDown(
        keyCode: Int,
        keyEvent: KeyEvent?,
        mediaControllable: MediaControllable,
        config: AVVConfig?,
    ) {
        // Key events are not handled by this overlay.
    }

    /**
     * The subtitle container is shown only when the tracks include at least one subtitle track;
     * after that, the base class's own track handling runs.
     */
    override fun onTracksChanged(tracks: AVVTracks) {
        val subtitleContainer =
            getView()?.findViewById<View>(R.id.subTitleContainer)
        // getView may be null before the layout is inflated, and the safe call then skips the
        // visibility change.
        subtitleContainer?.visibility =
            if (tracks.subtitleTracks.isNotEmpty()) View.VISIBLE else View.GONE
        super.onTracksChanged(tracks)
    }

    fun hideControls() {
        controlsVisibility.hideControlImmediately()
    }

    /**
     * Always stores the arguments, but forwards them to the app's UI delegate only when the view,
     * binding and config are all non-null; otherwise they wait for bindControls to replay them.
     */
    fun createAdditionalControls(
        isLoggedIn: Boolean,
        isPremium: Boolean,
        features: List<PremiumFeatures.Feature>,
    ) {
        this.isLoggedIn = isLoggedIn
        this.isPremium = isPremium
        this.features = features
        val view = getView()
        // Mutable fields are copied into locals so that the null check below can smart-cast them.
        val controlBinding = this.controlBinding
        val config = this.config
        if (view != null && controlBinding != null && config != null) {
            context.getApp().playerUiDelegate.createAdditionalControls(
                view,
                controlBinding,
                config,
                isLoggedIn,
                isPremium,
                features,
            )
        }
    }
}

package ag.obraria.avvplayer.player.controls

import ag.obraria.avvplayer.config.AVVConfig
import ag.obraria.avvplayer.player.chromecast.CastButtonAvailability
import ag.obraria.avvplayer.player.controls.listeners.TrackSelectionListenerImpl
import ag.obraria.avvplayer.player.controls.progress.MediaProgressUIValues
import ag.obraria.avvplayer.player.controls.progress.MediaProgressUiUpdateListener
import ag.obraria.avvplayer.player.controls.progress.ProgressPresentation
import ag.obraria.avvplayer.player.controls.ui.DurationLabelTextView
import ag.obraria.avvplayer.player.feature.AVVFeatureType
import ag.obraria.avvplayer.player.mediasession.MediaControllable
import ag.obraria.avvplayer.player.mediasession.MediaPlaybackState
import ag.obraria.avvplayer.player.modes.ModeControllable
import ag.obraria.avvplayer.player.modes.PlayerMode
import ag.obraria.avvplayer.player.skin.Skin
import ag.obraria.avvplayer.player.states.AVVPlayerState
import ag.obraria.avvplayer.player.states.AVVStateObserver
import ag.obraria.avvplayer.player.tracks.AVVSubtitleTrack
import ag.obraria.avvplayer.player.tracks.AVVTracks
import ag.obraria.avvplayer.player.ui.view.AVVTimebar

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.media3.ui.TimeBar
import androidx.mediarouter.app.MediaRouteButton

import com.google.android.gms.cast.framework.CastButtonFactory

/**
 * Binds the views of the control overlay to the playing media: they control it, and show its
 * progress, state, mode and tracks.
 */
class PlayerControlBinding internal constructor(
    private val mediaControllable: MediaControllable,
    private val modeControllable: ModeControllable,
    val config: AVVConfig,
    private val featureOverlay: (AVVFeatureType) -> Unit
) : MediaProgressUiUpdateListener, AVVStateObserver {

    val progressPresentation = ProgressPresentation(this).apply {
        distributionType = config.streamMetaData.distributionType
        streamStartDate = config.streamMetaData.date
    }

    private var values: MediaProgressUIValues? = null
    private var timeBar: AVVTimebar? = null
    private var durationLabel: DurationLabelTextView? = null
    private var positionView: TextView? = null
    private var playPause: Triple<ImageView, Int, Int>? = null
    private var fullscreen: Triple<ImageView, Int, Int>? = null
    private var subtitleViews: Triple<TextView, LinearLayout, Int>? = null

    fun bindChromecastButton(castButton: MediaRouteButton?) {
        castButton ?: return
        castButton.visibility = View.GONE
        if (!CastButtonAvailability(config).isAvailable()) return
        try {
            CastButtonFactory.setUpMediaRouteButton(castButton.context.applicationContext, castButton)
            castButton.visibility = View.VISIBLE
        } catch (e: Exception) {
            // no cast framework on this device
        } catch (e: LinkageError) {
        }
    }

    fun bindTimeBar(timeBar: AVVTimebar?, skin: Skin) {
        timeBar ?: return
        this.timeBar = timeBar
        timeBar.setPlayedColor(skin.getColors().slider.graphicalColor)
        timeBar.setScrubberColor(skin.getColors().slider.graphicalColor)
        timeBar.addListener(object : TimeBar.OnScrubListener {
            override fun onScrubStart(timeBar: TimeBar, position: Long) = progressPresentation.onScrubMove(position)
            override fun onScrubMove(timeBar: TimeBar, position: Long) = progressPresentation.onScrubMove(position)
            override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
                if (!canceled) mediaControllable.seekTo(position)
            }
        })
    }

    fun bindDurationView(duration: TextView?, skin: Skin) {
        duration ?: return
        durationLabel = DurationLabelTextView(duration, skin).apply {
            listener = ag.obraria.avvplayer.player.controls.ui.LiveIndicatorClickListener { mediaControllable.seekToLive() }
        }
    }

    fun bindPositionView(position: TextView?, skin: Skin) {
        position ?: return
        positionView = position
        position.setTextColor(skin.getColors().label.graphicalColor)
    }

    fun bindFastForwardButton(button: ImageView?, skin: Skin) {
        button ?: return
        button.setColorFilter(skin.getColors().iconButtonPrimary.graphicalColor)
        button.setOnClickListener { mediaControllable.fastForward(values?.getSkipForwardMs(SKIP_MS) ?: SKIP_MS) }
    }

    fun bindRewindButton(button: ImageView?, skin: Skin) {
        button ?: return
        button.setColorFilter(skin.getColors().iconButtonPrimary.graphicalColor)
        button.setOnClickListener { mediaControllable.rewind(values?.getSkipBackwardsMs(SKIP_MS) ?: SKIP_MS) }
    }

    fun bindFullscreenButton(button: ImageView?, enterDrawable: Int, exitDrawable: Int, skin: Skin) {
        button ?: return
        fullscreen = Triple(button, enterDrawable, exitDrawable)
        button.setColorFilter(skin.getColors().iconButtonPrimary.graphicalColor)
        button.setOnClickListener { modeControllable.toggleMode() }
        showMode(modeControllable.getCurrentMode())
    }

    fun bindPlayPauseButton(button: ImageView?, playDrawable: Int, pauseDrawable: Int, skin: Skin) {
        button ?: return
        playPause = Triple(button, playDrawable, pauseDrawable)
        button.setColorFilter(skin.getColors().iconButtonPrimary.graphicalColor)
        button.setOnClickListener { if (mediaControllable.isPlaying()) mediaControllable.pause() else mediaControllable.play() }
        showPlaying(mediaControllable.isPlaying())
    }

    fun bindSubtitleSelectionView(title: TextView?, container: LinearLayout?, itemLayout: Int, skin: Skin) {
        if (title == null || container == null) return
        title.setTextColor(skin.getColors().label.graphicalColor)
        subtitleViews = Triple(title, container, itemLayout)
    }

    fun showFeatureOverlay(featureType: AVVFeatureType) = featureOverlay(featureType)

    /**
     * One row per subtitle track and one to switch them off; a click selects the track.
     */
    fun onTracksChanged(tracks: AVVTracks) {
        val (_, container, itemLayout) = subtitleViews ?: return
        container.removeAllViews()
        val selection = TrackSelectionListenerImpl(mediaControllable)
        val off = AVVSubtitleTrack("Off", null, tracks.subtitleTracks.none { it.selected }, -1, -1)
        (listOf(off) + tracks.subtitleTracks).forEach { track ->
            val item = LayoutInflater.from(container.context).inflate(itemLayout, container, false)
            (item as? TextView ?: item.findViewById(android.R.id.text1))?.text = track.label
            item.isSelected = track.selected
            item.setOnClickListener { selection.onTrackSelected(track) }
            container.addView(item)
        }
    }

    override fun onMediaProgressUiUpdate(values: MediaProgressUIValues, isScrubbing: Boolean) {
        this.values = values
        timeBar?.apply {
            setDuration(values.getTimeBarDuration())
            setBufferedPosition(values.getTimeBarBuffer())
            if (!isScrubbing) setPosition(values.getTimeBarProgress())
        }
        durationLabel?.onDurationUpdate(values.getReadableDuration(), values.getLiveIndicatorState())
        positionView?.text = values.getReadablePosition()
    }

    override fun onStateChanged(state: AVVPlayerState) {
        when (state) {
            is MediaPlaybackState -> showPlaying(state == MediaPlaybackState.PLAYING || state == MediaPlaybackState.BUFFERING)
            is PlayerMode -> showMode(state)
        }
    }

    private fun showPlaying(playing: Boolean) {
        playPause?.let { (button, play, pause) -> button.setImageResource(if (playing) pause else play) }
    }

    private fun showMode(mode: PlayerMode) {
        fullscreen?.let { (button, enter, exit) -> button.setImageResource(if (mode == PlayerMode.INLINE) enter else exit) }
    }

    companion object {
        private const val SKIP_MS = 10000L
    }
}

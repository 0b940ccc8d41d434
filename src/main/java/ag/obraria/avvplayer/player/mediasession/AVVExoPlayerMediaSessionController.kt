/*
 * Wraps one ExoPlayer. prepare loads the media item with its DRM and start position, and
 * Player.Listener callbacks become deduplicated states, errors and track lists. A main-thread loop
 * reports progress until release, and a Unix timestamp start waits for the timeline to know its
 * wall-clock start.
 */
package ag.obraria.avvplayer.player.mediasession

import ag.obraria.avvplayer.player.drm.AVVDrmData
import ag.obraria.avvplayer.player.drm.provider.DrmProviderFactory
import ag.obraria.avvplayer.player.error.AVVError
import ag.obraria.avvplayer.player.playbackoptions.PlayPosition
import ag.obraria.avvplayer.player.playbackoptions.PlayPositionType
import ag.obraria.avvplayer.player.states.AVVPlayerState
import ag.obraria.avvplayer.player.states.StateError
import ag.obraria.avvplayer.player.tracks.AVVAudioTrack
import ag.obraria.avvplayer.player.tracks.AVVBitrateTrack
import ag.obraria.avvplayer.player.tracks.AVVSubtitleTrack
import ag.obraria.avvplayer.player.tracks.AVVTracks

import android.content.Context
import android.os.Handler
import android.os.Looper

import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.ExoPlayer

/**
 * Plays the stream on this device with ExoPlayer and reports its states, progress and tracks.
 */
class AVVExoPlayerMediaSessionController(
    context: Context,
    private val playbackData: AVVMediaSessionPlaybackData,
    private val drmData: AVVDrmData,
    private val autoPlay: Boolean,
    override val mediaSessionControllerListener: MediaSessionControllerListener,
    private val tracksListener: (AVVTracks) -> Unit = {}
) : MediaSessionController, Player.Listener {

    override val type = MediaSessionControllerType.EXOPLAYER

    // Created together with the controller and public, so callers can reach the player directly.
    val exoPlayer: ExoPlayer = ExoPlayer.Builder(context).build()

    private var active = false
    // True from prepare until release; progress reports are skipped while false.
    private var prepared = false
    // playWhenReady as it was when the activity paused, so resuming restarts only what was meant
    // to play.
    private var wasPlayingBeforePause = false
    // A Unix timestamp start that waits for a timeline window with a known start time.
    private var pendingUnixTimeStampMs: Long? = null
    // The last state passed on, so repeated callbacks that map to the same state are reported
    // once.
    private var lastState: AVVPlayerState? = null
    private val handler = Handler(Looper.getMainLooper())
    // Reports progress and reschedules itself every PROGRESS_INTERVAL_MS on the main looper until
    // release removes it.
    private val progressUpdate = object : Runnable {
        override fun run() {
            reportProgress()
            handler.postDelayed(this, PROGRESS_INTERVAL_MS)
        }
    }

    init {
        exoPlayer.addListener(this)
    }

    // Sets the item and start position before prepare so playback begins there. The DRM
    // configuration comes from the provider the factory picks for drmData.provider and may be
    // null.
    override fun prepare(listener: MediaSessionControllerPreparedListener) {
        val item = MediaItem.Builder()
            .setUri(playbackData.mediaUrl)
            .setDrmConfiguration(DrmProviderFactory().createDrmProvider(drmData.provider).drmConfiguration(drmData, playbackData.drmToken))
            .build()
        exoPlayer.setMediaItem(item)
        val initialPlayPosition = playbackData.initialPlayPosition
        // A timestamp cannot become a position before the window start is known, so
        // onTimelineChanged does that seek.
        if (initialPlayPosition.type == PlayPositionType.UNIX_TIMESTAMP_MS) {
            pendingUnixTimeStampMs = initialPlayPosition.value
        } else {
            seekToPlayPosition(initialPlayPosition)
        }
        exoPlayer.playWhenReady = autoPlay
        exoPlayer.prepare()
        prepared = true
        // Posted rather than run, so the first progress report comes on a later pass of the main
        // loop, after the prepared listener.
        handler.post(progressUpdate)
        listener.onMediaSessionControllerPrepared(this)
    }

    override fun onPlaybackStateChanged(playbackState: Int) = reportState()

    override fun onIsPlayingChanged(isPlaying: Boolean) = reportState()

    // Clears the pending timestamp before seeking, so later timeline changes never seek again; a
    // window without a start time keeps it waiting.
    override fun onTimelineChanged(timeline: androidx.media3.common.Timeline, reason: Int) {
        val pending = pendingUnixTimeStampMs ?: return
        if (timeline.isEmpty) return
        val window = timeline.getWindow(exoPlayer.currentMediaItemIndex, androidx.media3.common.Timeline.Window())
        if (window.windowStartTimeMs != C.TIME_UNSET) {
            pendingUnixTimeStampMs = null
            seekToUnixTimeStamp(pending)
        }
    }

    // Errors go straight to the listener as StateError without passing the lastState check.
    override fun onPlayerError(error: PlaybackException) {
        val avvError = if (error is ExoPlaybackException) AVVError.create(error) else AVVError.create(error)
        mediaSessionControllerListener.onControllerStateChange(this, StateError(avvError))
    }

    // Rebuilds all three lists on each change and leaves out unsupported tracks. Each track keeps
    // its group and track index so select can find it again, and labels fall back from label to
    // language to empty.
    override fun onTracksChanged(tracks: Tracks) {
        val audio = mutableListOf<AVVAudioTrack>()
        val subtitles = mutableListOf<AVVSubtitleTrack>()
        val bitrates = mutableListOf<AVVBitrateTrack>()
        tracks.groups.forEachIndexed { groupIndex, group ->
            for (i in 0 until group.length) {
                if (!group.isTrackSupported(i)) continue
                val format = group.getTrackFormat(i)
                val label = format.label ?: format.language ?: ""
                when (group.type) {
                    C.TRACK_TYPE_AUDIO -> audio.add(AVVAudioTrack(label, format.language, group.isTrackSelected(i), groupIndex, i))
                    C.TRACK_TYPE_TEXT -> subtitles.add(AVVSubtitleTrack(label, format.language, group.isTrackSelected(i), groupIndex, i))
                    // Video tracks carry their bitrate, with the height as label; a height of 720
                    // gives "720p".
                    C.TRACK_TYPE_VIDEO -> bitrates.add(AVVBitrateTrack(format.bitrate, "${format.height}p", group.isTrackSelected(i), groupIndex, i))
                }
            }
        }
        tracksListener(AVVTracks(audio, subtitles, bitrates))
    }

    private fun reportState() {
        val state = when (exoPlayer.playbackState) {
            Player.STATE_BUFFERING -> MediaPlaybackState.BUFFERING
            // Ready splits on isPlaying: ready but not playing reports PAUSED.
            Player.STATE_READY -> if (exoPlayer.isPlaying) MediaPlaybackState.PLAYING else MediaPlaybackState.PAUSED
            Player.STATE_ENDED -> MediaPlaybackState.ENDED
            else -> MediaPlaybackState.IDLE
        }
        if (state != lastState) {
            lastState = state
            mediaSessionControllerListener.onControllerStateChange(this, state)
        }
    }

    // Duration is 0 and the timestamp -1 when unknown; otherwise the timestamp is window start
    // plus position, e.g. 10000 + 2500 = 12500. restorePosition follows each tick.
    private fun reportProgress() {
        if (!prepared) return
        val window = exoPlayer.currentTimeline.takeUnless { it.isEmpty }?.getWindow(exoPlayer.currentMediaItemIndex, androidx.media3.common.Timeline.Window())
        val unixTimeStampMs = window?.windowStartTimeMs?.takeIf { it != C.TIME_UNSET }?.plus(exoPlayer.currentPosition) ?: -1L
        val duration = exoPlayer.duration.takeIf { it != C.TIME_UNSET } ?: 0L
        playbackData.restorePosition = PlayPosition.absolute(exoPlayer.currentPosition, java.util.concurrent.TimeUnit.MILLISECONDS)
        mediaSessionControllerListener.onMediaSessionControllerProgressChanged(
            this, exoPlayer.currentPosition, exoPlayer.bufferedPosition, duration, unixTimeStampMs, exoPlayer.isCurrentMediaItemLive
        )
    }

    override fun isPlaying() = exoPlayer.isPlaying

    override fun play() = exoPlayer.play()

    override fun pause() = exoPlayer.pause()

    override fun replay() {
        exoPlayer.seekTo(0)
        exoPlayer.play()
    }

    // Non-positive values do nothing, and the result stops at 0: position 3000 minus 10000 seeks
    // to 0.
    override fun rewind(rewindMs: Long) {
        if (rewindMs > 0) exoPlayer.seekTo((exoPlayer.currentPosition - rewindMs).coerceAtLeast(0))
    }

    override fun fastForward(fastForwardMs: Long) {
        // Goes through seekTo, so it stops at the duration: 55000 + 10000 with duration 60000
        // seeks to 60000.
        if (fastForwardMs > 0) seekTo(exoPlayer.currentPosition + fastForwardMs)
    }

    override fun seekTo(positionMs: Long) {
        val duration = exoPlayer.duration
        // Clamped to 0 through duration when the duration is known; otherwise it is only kept from
        // going below 0.
        exoPlayer.seekTo(if (duration != C.TIME_UNSET) positionMs.coerceIn(0, duration) else positionMs.coerceAtLeast(0))
    }

    override fun seekToPercentage(percentage: Double) {
        val duration = exoPlayer.duration
        // Duration 120000 at 25 percent seeks to 30000; with an unknown duration the call does
        // nothing.
        if (duration != C.TIME_UNSET) seekTo((duration / 100.0 * percentage).toLong())
    }

    override fun seekToUnixTimeStamp(unixTimeStampMs: Long) {
        val window = exoPlayer.currentTimeline.takeUnless { it.isEmpty }?.getWindow(exoPlayer.currentMediaItemIndex, androidx.media3.common.Timeline.Window())
        val start = window?.windowStartTimeMs ?: C.TIME_UNSET
        // The position is the timestamp minus the window start: start 10000 and timestamp 25000
        // seek to 15000. With no window or no start, there is no seek.
        if (start != C.TIME_UNSET) seekTo(unixTimeStampMs - start)
    }

    override fun seekToLive() {
        // Ignored for media that is not live.
        if (exoPlayer.isCurrentMediaItemLive) exoPlayer.seekToDefaultPosition()
    }

    override fun seekToPlayPosition(playPosition: PlayPosition) {
        when (playPosition.type) {
            // Absolute positions skip the clamping in seekTo; UNSET leaves the position as it is.
            PlayPositionType.ABSOLUTE_POSITION_MS -> exoPlayer.seekTo(playPosition.value)
            PlayPositionType.UNIX_TIMESTAMP_MS -> seekToUnixTimeStamp(playPosition.value)
            PlayPositionType.LIVE -> exoPlayer.seekToDefaultPosition()
            PlayPositionType.UNSET -> Unit
        }
    }

    // The indices come from the track objects built in onTracksChanged.
    override fun switchAudio(languageTrack: AVVAudioTrack) = select(C.TRACK_TYPE_AUDIO, languageTrack.groupIndex, languageTrack.trackIndex)

    override fun switchSubtitle(languageTrack: AVVSubtitleTrack) = select(C.TRACK_TYPE_TEXT, languageTrack.groupIndex, languageTrack.trackIndex)

    override fun switchVideoQuality(bitrateTrack: AVVBitrateTrack) = select(C.TRACK_TYPE_VIDEO, bitrateTrack.groupIndex, bitrateTrack.trackIndex)

    /**
     * A group index of -1 clears the choice: no subtitles, or automatic quality and audio.
     */
    private fun select(trackType: Int, groupIndex: Int, trackIndex: Int) {
        // Earlier overrides of this type are cleared first, so at most one remains.
        val builder = exoPlayer.trackSelectionParameters.buildUpon().clearOverridesOfType(trackType)
        if (groupIndex < 0) {
            // Only text gets disabled; audio and video are enabled with no override, leaving the
            // choice to the player.
            builder.setTrackTypeDisabled(trackType, trackType == C.TRACK_TYPE_TEXT)
        } else {
            // An index missing from the current groups leaves the parameters unchanged.
            val group = exoPlayer.currentTracks.groups.getOrNull(groupIndex) ?: return
            builder.setTrackTypeDisabled(trackType, false)
                .setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, trackIndex))
        }
        exoPlayer.trackSelectionParameters = builder.build()
    }

    // Remembers playWhenReady before pausing, and onActivityResumed plays again only if it was
    // set.
    override fun onActivityPaused() {
        wasPlayingBeforePause = exoPlayer.playWhenReady
        exoPlayer.pause()
    }

    override fun onActivityResumed() {
        if (wasPlayingBeforePause) exoPlayer.play()
    }

    override fun onActivityDestroyed() = release()

    override fun release() {
        // Stops the progress loop before releasing, so no tick reads a released player.
        handler.removeCallbacks(progressUpdate)
        prepared = false
        exoPlayer.removeListener(this)
        exoPlayer.release()
    }

    override fun setActive(isActive: Boolean) {
        active = isActive
    }

    override fun isActive() = active

    override fun isPrepared() = prepared

    companion object {
        private const val PROGRESS_INTERVAL_MS = 500L
    }
}

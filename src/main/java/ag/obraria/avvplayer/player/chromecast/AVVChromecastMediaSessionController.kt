/*
 * Plays one media item on a Chromecast receiver through the current cast session's
 * RemoteMediaClient and reports playback state, progress and errors to a
 * MediaSessionControllerListener. Call prepare first. It registers the status callback and the
 * cast error listener and subscribes the message channels. It then joins media already running on
 * the receiver with the same media id, or fetches cast credentials and loads the item with
 * metadata and start options. Status callbacks turn receiver player states into playback states
 * and switch progress forwarding from AVVCastConnection on or off. Seeks go through
 * AVVCastConnection, and release undoes the registrations and cancels a pending credentials
 * request.
 */
package ag.obraria.avvplayer.player.chromecast

import ag.obraria.avvplayer.config.AVVConfig
import ag.obraria.avvplayer.player.chromecast.connection.AVVCastConnection
import ag.obraria.avvplayer.player.chromecast.connection.AVVCastErrorListener
import ag.obraria.avvplayer.player.chromecast.connection.AVVCastMediaProgress
import ag.obraria.avvplayer.player.chromecast.connection.AVVCastMediaProgressListener
import ag.obraria.avvplayer.player.chromecast.credentials.GetCastCredentialsUseCase
import ag.obraria.avvplayer.player.error.AVVError
import ag.obraria.avvplayer.player.mediasession.AVVMediaSessionPlaybackData
import ag.obraria.avvplayer.player.mediasession.AVVStreamType
import ag.obraria.avvplayer.player.mediasession.MediaPlaybackState
import ag.obraria.avvplayer.player.mediasession.MediaSessionController
import ag.obraria.avvplayer.player.mediasession.MediaSessionControllerListener
import ag.obraria.avvplayer.player.mediasession.MediaSessionControllerPreparedListener
import ag.obraria.avvplayer.player.mediasession.MediaSessionControllerType
import ag.obraria.avvplayer.player.playbackoptions.PlayPosition
import ag.obraria.avvplayer.player.playbackoptions.PlayPositionType
import ag.obraria.avvplayer.player.states.AVVPlayerState
import ag.obraria.avvplayer.player.states.StateError
import ag.obraria.avvplayer.player.tracks.AVVAudioTrack
import ag.obraria.avvplayer.player.tracks.AVVBitrateTrack
import ag.obraria.avvplayer.player.tracks.AVVSubtitleTrack
import ag.obraria.avvplayer.util.AVVDateUtil
import ag.obraria.avvplayer.util.AVVLog

import android.net.Uri

import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadOptions
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.images.WebImage

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

import org.json.JSONObject

/**
 * midPlaybackSwitchToCC chooses where playback starts: restorePosition when set,
 * initialPlayPosition otherwise.
 */
class AVVChromecastMediaSessionController constructor(
    private val playbackData: AVVMediaSessionPlaybackData,
    private val midPlaybackSwitchToCC: Boolean,
    override val mediaSessionControllerListener: MediaSessionControllerListener,
    private val getCastCredentialsUseCase: GetCastCredentialsUseCase,
    val config: AVVConfig
) :
    MediaSessionController,
    AVVCastMediaProgressListener,
    AVVCastErrorListener {

    /**
     * Only written by setActive and read by isActive; nothing else in this class depends on it.
     */
    private var isControllerActive: Boolean = false
    /**
     * Becomes true as soon as a load or join has been issued, without waiting for the receiver to
     * confirm, and false again on release.
     */
    private var isPrepared: Boolean = false
    override val type: MediaSessionControllerType =
        MediaSessionControllerType.CHROMECAST
    private val chromecastConfig = config.casting.chromecast

    /**
     * Key in the cast media metadata under which our media id is stored
     */
    private val videoIdKey: String = "id"
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
    private val castContext = CastContext.getSharedInstance()
    /**
     * Session and client are read once at construction, so a session started later is not picked
     * up; when they are null, load and join return without ever calling the prepared listener.
     */
    private val castSession: CastSession? =
        castContext?.sessionManager?.currentCastSession
    private val remoteMediaClient: RemoteMediaClient? = castSession?.remoteMediaClient
    /**
     * Maps receiver player states to playback states and ties progress forwarding to them, so
     * progress is forwarded only while the receiver reports PLAYING.
     */
    private val remoteMediaClientListener = object : RemoteMediaClient.Callback() {
        // Starts at -1, a value no receiver state uses, so the first real status is always
        // dispatched.
        private var lastPlayerState = -1
        override fun onStatusUpdated() {
            // A missing media status is treated as player state -1, which matches no branch below.
            val playerState: Int = remoteMediaClient?.mediaStatus?.playerState ?: -1
            val idleReason: Int = remoteMediaClient?.mediaStatus?.idleReason
                ?: MediaStatus.IDLE_REASON_NONE

            // Repeated updates with an unchanged player state are dropped, e.g. PLAYING then
            // PLAYING gives one stateChange; a change of idle reason alone while IDLE is also
            // dropped.
            if (lastPlayerState == playerState) {
                return
            }
            lastPlayerState = playerState
            when (playerState) {
                MediaStatus.PLAYER_STATE_PLAYING -> {
                    stateChange(MediaPlaybackState.PLAYING)
                    startSendingProgressUpdates()
                }

                MediaStatus.PLAYER_STATE_PAUSED -> {
                    stateChange(MediaPlaybackState.PAUSED)
                    stopSendingProgressUpdates()
                }

                MediaStatus.PLAYER_STATE_BUFFERING -> {
                    stateChange(MediaPlaybackState.BUFFERING)
                    stopSendingProgressUpdates()
                }

                MediaStatus.PLAYER_STATE_IDLE -> {
                    // Only the finished idle reason counts as ENDED; any other idle reason is
                    // reported as IDLE.
                    if (idleReason == MediaStatus.IDLE_REASON_FINISHED) {
                        stateChange(MediaPlaybackState.ENDED)
                    } else {
                        stateChange(MediaPlaybackState.IDLE)
                    }

                    stopSendingProgressUpdates()
                }
            }

            super.onStatusUpdated()
        }
    }

    /**
     * Turns the start PlayPosition into load options; Long.MIN_VALUE in the play position marks
     * the start-date case so both checks below agree.
     */
    private fun buildMediaOptions(
        credentials: String?
    ): MediaLoadOptions {
        val playPosition = determinePlayPosition()
        var playPositionMillisToStartFrom = -1L
        var startDateMillisToStartFrom = -1L

        when (playPosition.type) {
            PlayPositionType.ABSOLUTE_POSITION_MS -> playPositionMillisToStartFrom =
                playPosition.value

            PlayPositionType.UNIX_TIMESTAMP_MS -> {
                startDateMillisToStartFrom = playPosition.value
                // marks that the start date, not a play position, decides where to start
                playPositionMillisToStartFrom = Long.MIN_VALUE
            }
            // For LIVE and UNSET both values stay -1, so the last check passes and -1 is handed to
            // setPlayPosition.
            PlayPositionType.LIVE -> Unit
            PlayPositionType.UNSET -> Unit
        }
        val mediaCustomData = buildCustomData(chromecastConfig)

        // A timestamp of 0 still passes because the check is >= 0, and it is sent to the receiver
        // as an ISO date string under "startDate".
        if (startDateMillisToStartFrom >= 0 && playPositionMillisToStartFrom == Long.MIN_VALUE) {
            mediaCustomData.put(
                "startDate",
                AVVDateUtil.createISODateFromUnixTimestamp(startDateMillisToStartFrom)
            )
        }
        mediaCustomData.put("analyticsEnabled", config.analytics.enabled)

        // Autoplay makes the receiver start on its own once loading finishes, which then arrives
        // as a PLAYING status.
        val builder = MediaLoadOptions.Builder()
            .setAutoplay(true)
            .setCredentials(credentials)
            .setCustomData(mediaCustomData)

        // Example: ABSOLUTE_POSITION_MS with value 30000 leaves the start date at -1, so the play
        // position is set to 30000.
        if (startDateMillisToStartFrom < 0
            && playPositionMillisToStartFrom != Long.MIN_VALUE
        ) {
            builder.setPlayPosition(playPositionMillisToStartFrom)
        }

        return builder.build()
    }

    private fun determinePlayPosition(): PlayPosition {
        return if (midPlaybackSwitchToCC) {
            playbackData.restorePosition
        } else {
            playbackData.initialPlayPosition
        }
    }

    /**
     * Custom data always carries appName and forceMediaUrl; videoConfigUrl is added only when
     * forceMediaUrl is false and a config URL exists.
     */
    private fun buildCustomData(
        chromecastConfig: Chromecast
    ): JSONObject {
        val customData = JSONObject()
        customData.put(
            "appName",
            "Android App"
        )

        customData.put(
            "forceMediaUrl",
            chromecastConfig.forceMediaUrl
        );

        customData.put(
            "forceMediaUrl",
            chromecastConfig.forceMediaUrl
        );

        if (!chromecastConfig.forceMediaUrl) {
            if (chromecastConfig.configUrl != null) {
                customData.put(
                    "videoConfigUrl",
                    chromecastConfig.configUrl
                );
            }
        }

        return customData;
    }

    /**
     * The media id stored under videoIdKey is read back by isVideoPlayingOnCastAlready to
     * recognise this item on the receiver; null title or subtitle become empty strings, and each
     * extra is added as a string entry.
     */
    private fun buildMediaInfo(): MediaInfo {
        val mediaMetadata = MediaMetadata().apply {
            putInt(
                videoIdKey,
                playbackData.mediaId
            )
            putString(
                MediaMetadata.KEY_SUBTITLE,
                playbackData.subTitle ?: ""
            )
            putString(
                MediaMetadata.KEY_TITLE,
                playbackData.title ?: ""
            )
            playbackData.image?.let {
                addImage(WebImage(Uri.parse(it)))
            }
            playbackData.extras.forEach {
                putString(
                    it.key,
                    it.value
                )
            }
        }

        // The content type is always the HLS playlist type, and the stream type is live or
        // buffered depending on playbackData.streamType.
        val mediaInfoBuilder = MediaInfo.Builder(playbackData.mediaUrl)
            .setStreamType(
                if (isLiveStream()) MediaInfo.STREAM_TYPE_LIVE else MediaInfo.STREAM_TYPE_BUFFERED
            )
            .setContentType("application/x-mpegURL")
            .setMetadata(mediaMetadata)

        return mediaInfoBuilder.build()
    }

    private fun isLiveStream() = playbackData.streamType == AVVStreamType.LIVE

    /**
     * Registers this controller on the shared AVVCastConnection so onCastMediaProgressUpdate
     * starts receiving progress.
     */
    private fun startSendingProgressUpdates() {
        AVVCastConnection.instance.addMediaProgressListener(this)
    }

    private fun stopSendingProgressUpdates() {
        AVVCastConnection.instance.removeMediaProgressListener(this)
    }

    override fun isPlaying(): Boolean {
        return remoteMediaClient?.isPlaying ?: false
    }

    /**
     * The callback and error listener are registered before any load, so the statuses and errors
     * caused by the load reach this controller.
     */
    override fun prepare(listener: MediaSessionControllerPreparedListener) {

        remoteMediaClient?.registerCallback(remoteMediaClientListener)
        AVVCastConnection.instance.addCastErrorListener(this)

        castSession?.run {
            AVVCastConnection.instance.subscribeMessageChannels(this)
        }

        // Matching media already on the receiver is joined rather than reloaded, which avoids
        // restarting it.
        if (isVideoPlayingOnCastAlready(remoteMediaClient)) {
            joinMediaSessionOnRemoteMediaClient(listener)
        } else {
            // Credentials are fetched on the io scheduler and handled on the main thread; the
            // subscription is kept so release can cancel it.
            compositeDisposable.add(getCastCredentialsUseCase()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // An empty credentials string is passed on as null.
                    if (it.isNotEmpty()) {
                        loadMediaSessionOnRemoteMediaClient(
                            it, listener
                        )
                    } else {
                        loadMediaSessionOnRemoteMediaClient(
                            null, listener
                        )
                    }
                }, {
                    // Failures that are not an AVVError are reported as a chromecast error.
                    if (it is AVVError) {
                        stateChange(StateError(it))
                    } else {
                        stateChange(
                            StateError(
                                AVVError.create(
                                    AVVError.Type.ChromecastError
                                )
                            )
                        )
                    }
                }))

        }
    }

    /**
     * Every state change is forwarded with this controller as its source.
     */
    private fun stateChange(state: AVVPlayerState) {
        mediaSessionControllerListener.onControllerStateChange(this, state)
    }

    override fun onActivityPaused() {
        AVVLog.d(javaClass.simpleName, "chromecast mediasessions actvitiy paused")

    }

    override fun onActivityResumed() {
        AVVLog.d(javaClass.simpleName, "chromecast mediasessions actvitiy resumed")

    }

    /**
     * Destroying the activity releases the cast registrations held by this controller.
     */
    override fun onActivityDestroyed() {
        release()
    }

    /**
     * The prepared listener is called right after the load request is issued, not when the
     * receiver finishes loading.
     */
    private fun loadMediaSessionOnRemoteMediaClient(
        credentials: String?,
        listener: MediaSessionControllerPreparedListener
    ) {
        if (castSession == null) {
            return
        }

        remoteMediaClient?.load(
            buildMediaInfo(),
            buildMediaOptions(credentials)
        )

        isPrepared = true
        listener.onMediaSessionControllerPrepared(this)
    }

    /**
     * Reports PLAYING or PAUSED from the client's current isPlaying, starting or stopping progress
     * forwarding to match.
     */
    private fun joinMediaSessionOnRemoteMediaClient(listener: MediaSessionControllerPreparedListener) {
        if (castSession == null) {
            return
        }

        remoteMediaClient?.run {
            if (isPlaying) {
                stateChange(MediaPlaybackState.PLAYING)
                startSendingProgressUpdates()
            } else {
                stateChange(MediaPlaybackState.PAUSED)
                stopSendingProgressUpdates()
            }
        }

        isPrepared = true
        listener.onMediaSessionControllerPrepared(this)
    }

    /**
     * True only when a client exists, its player is not IDLE and the id in its metadata equals
     * playbackData.mediaId; a null client gives a null id, which never equals the Int media id.
     */
    private fun isVideoPlayingOnCastAlready(remoteMediaClient: RemoteMediaClient?): Boolean {
        val isCCFree =
            (remoteMediaClient != null && remoteMediaClient.playerState == MediaStatus.PLAYER_STATE_IDLE)

        val metaData: MediaMetadata? = remoteMediaClient?.mediaInfo?.metadata
        val mediaIdOnCCMetaData = metaData?.getInt(videoIdKey)

        val isCorrectAsset = mediaIdOnCCMetaData == playbackData.mediaId

        return !isCCFree && isCorrectAsset
    }

    override fun play() {
        remoteMediaClient?.play()
    }

    override fun pause() {
        remoteMediaClient?.pause()
    }

    override fun replay() {
        seekTo(0)
        // The comparison with false holds only for a non-null client, so the smart-cast play call
        // after it cannot run on null.
        if (remoteMediaClient?.hasMediaSession() == false) {
            remoteMediaClient.play()
        }
    }

    /**
     * clear rather than dispose leaves the CompositeDisposable usable, so prepare can be called
     * again after release.
     */
    override fun release() {
        remoteMediaClient?.unregisterCallback(remoteMediaClientListener)
        AVVCastConnection.instance.removeCastErrorListener(this)
        isPrepared = false
        stopSendingProgressUpdates()
        compositeDisposable.clear()
    }

    override fun rewind(rewindMs: Long) {
        // Zero or negative amounts are ignored; the same holds for fastForward.
        if (rewindMs <= 0) {
            return
        }

        AVVCastConnection.instance.seekBackward(rewindMs)
    }

    override fun fastForward(fastForwardMs: Long) {
        if (fastForwardMs <= 0) {
            return
        }

        AVVCastConnection.instance.seekForward(fastForwardMs)

    }

    override fun seekTo(positionMs: Long) {
        AVVCastConnection.instance.seekTo(positionMs)
    }

    /**
     * Example: a duration of 600000 and a percentage of 25.0 give 600000 / 100 * 25.0 = 150000 ms.
     */
    override fun seekToPercentage(percentage: Double) {
        val positionMs = (AVVCastConnection.instance.currentCastProgress.duration / 100 * percentage)
            .toLong()
        AVVCastConnection.instance.seekTo(positionMs)
    }

    override fun seekToUnixTimeStamp(unixTimeStampMs: Long) {
        AVVCastConnection.instance.seekToUnixTimestamp(unixTimeStampMs)
    }

    /**
     * The live edge is requested as Long.MAX_VALUE; for non-live streams the call does nothing.
     */
    override fun seekToLive() {
        if (isLiveStream()) {
            seekTo(Long.MAX_VALUE)
        }
    }

    /**
     * UNSET leaves the position unchanged.
     */
    override fun seekToPlayPosition(playPosition: PlayPosition) {
        when (playPosition.type) {
            PlayPositionType.UNIX_TIMESTAMP_MS -> seekToUnixTimeStamp(playPosition.value)
            PlayPositionType.ABSOLUTE_POSITION_MS -> seekTo(playPosition.value)
            PlayPositionType.LIVE -> seekToLive()

            // do nothing
            PlayPositionType.UNSET -> Unit
        }
    }

    /**
     * Track switching is not supported here; the audio, subtitle and quality calls do nothing.
     */
    override fun switchAudio(languageTrack: AVVAudioTrack) {
    }

    override fun switchSubtitle(languageTrack: AVVSubtitleTrack) {
    }

    override fun switchVideoQuality(bitrateTrack: AVVBitrateTrack) {
    }

    override fun setActive(isActive: Boolean) {
        isControllerActive = isActive
    }

    override fun isActive() = isControllerActive
    override fun isPrepared() = isPrepared

    /**
     * The progress listener's second argument is always 0 and its fourth is always -1L; live is
     * taken from the progress update, not from playbackData.
     */
    override fun onCastMediaProgressUpdate(progress: AVVCastMediaProgress) {
        mediaSessionControllerListener.onMediaSessionControllerProgressChanged(
            this,
            progress.currentPosition,
            0,
            progress.duration,
            -1L,
            progress.streamType == AVVStreamType.LIVE
        )
    }

    override fun onCastError(code: Int) {
        // error code 1 signals a failed heartbeat validation
        if (code == 1) {
            stateChange(
                StateError(
                    AVVError.create(
                        AVVError.Type.HeartbeatValidationError
                    )
                )
            )
        } else {
            // Any other code is kept in the ChromecastError so the listener can tell the receiver
            // errors apart.
            stateChange(
                StateError(
                    AVVError.create(
                        AVVError.Type.ChromecastError,
                        code
                    )
                )
            )
        }
    }
}

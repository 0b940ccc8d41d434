/*
 * Runs one playback session at a time as a chain of asynchronous steps: config load and licence
 * check, then preview, resume choice, stream url resolution, and finally ExoPlayer preparation
 * with optional ads, heartbeat and cast hand-off. Every RxJava step does its work on the io
 * scheduler and comes back to the main thread. All steps share one CompositeDisposable that
 * releaseMediaSession clears, so a new setup or a failure cuts off any steps still pending.
 * Playback commands and controller callbacks always go through activeController, which picks a
 * running cast session over the local player. Failures end in a full release followed by an error
 * layer whose retry runs setup again with the saved source.
 */
package ag.obraria.avvplayer.player

import ag.obraria.avvplayer.authorization.GetTokenHeaderUseCase
import ag.obraria.avvplayer.authorization.GetTokenHeaderUseCaseStub
import ag.obraria.avvplayer.authorization.TokenPurpose
import ag.obraria.avvplayer.config.AVVConfig
import ag.obraria.avvplayer.config.AVVConfigAdaptationCallback
import ag.obraria.avvplayer.config.AVVPlayerConfigConvertible
import ag.obraria.avvplayer.player.advertisement.AVVAdManager
import ag.obraria.avvplayer.player.advertisement.AVVAdvertisementListener
import ag.obraria.avvplayer.player.advertisement.AdGroup
import ag.obraria.avvplayer.player.advertisement.AdState
import ag.obraria.avvplayer.player.advertisement.ima.AVVDefaultAdvertisementOverlay
import ag.obraria.avvplayer.player.analytics.AVVAnalyticsDelegate
import ag.obraria.avvplayer.player.analytics.AnalyticsCreator
import ag.obraria.avvplayer.player.chromecast.AVVChromecastMediaSessionController
import ag.obraria.avvplayer.player.chromecast.CastButtonAvailability
import ag.obraria.avvplayer.player.chromecast.connection.AVVCastConnection
import ag.obraria.avvplayer.player.chromecast.connection.AVVCastConnectionListener
import ag.obraria.avvplayer.player.chromecast.credentials.GetCastCredentialsByCredentialsPathUseCase
import ag.obraria.avvplayer.player.controls.AVVDefaultControlOverlayDelegate
import ag.obraria.avvplayer.player.controls.PlayerControlBinding
import ag.obraria.avvplayer.player.endscreen.AVVDefaultEndScreenOverlay
import ag.obraria.avvplayer.player.endscreen.EndScreenFlow
import ag.obraria.avvplayer.player.error.AVVDefaultErrorOverlay
import ag.obraria.avvplayer.player.error.AVVError
import ag.obraria.avvplayer.player.feature.AVVFeatureOverlayCallback
import ag.obraria.avvplayer.player.feature.AVVFeatureOverlayDelegate
import ag.obraria.avvplayer.player.feature.AVVFeatureType
import ag.obraria.avvplayer.player.licencing.LicenceCheck
import ag.obraria.avvplayer.player.mediasession.AVVExoPlayerMediaSessionController
import ag.obraria.avvplayer.player.mediasession.AVVMediaSessionPlaybackData
import ag.obraria.avvplayer.player.mediasession.AVVStreamType
import ag.obraria.avvplayer.player.mediasession.MediaControllable
import ag.obraria.avvplayer.player.mediasession.MediaPlaybackState
import ag.obraria.avvplayer.player.mediasession.MediaSessionController
import ag.obraria.avvplayer.player.mediasession.MediaSessionControllerListener
import ag.obraria.avvplayer.player.mediasession.MediaSessionControllerPreparedListener
import ag.obraria.avvplayer.player.mediasession.heartbeat.AVVHeartbeatManager
import ag.obraria.avvplayer.player.modes.AVVModeManager
import ag.obraria.avvplayer.player.modes.ModeControllable
import ag.obraria.avvplayer.player.modes.PlayerMode
import ag.obraria.avvplayer.player.playbackoptions.PlayPosition
import ag.obraria.avvplayer.player.playbackoptions.PlayPositionPrefs
import ag.obraria.avvplayer.player.preview.AVVDefaultPreviewOverlay
import ag.obraria.avvplayer.player.preview.AVVPreviewOverlayDelegate
import ag.obraria.avvplayer.player.preview.PreviewFlow
import ag.obraria.avvplayer.player.resume.AVVDefaultResumeOverlay
import ag.obraria.avvplayer.player.resume.ResumeStreamPositionFlow
import ag.obraria.avvplayer.player.skin.Skin
import ag.obraria.avvplayer.player.states.AVVPlayerState
import ag.obraria.avvplayer.player.states.AVVStateObservable
import ag.obraria.avvplayer.player.states.AVVStateObserver
import ag.obraria.avvplayer.player.states.InitState
import ag.obraria.avvplayer.player.states.StateError
import ag.obraria.avvplayer.player.tracks.AVVAudioTrack
import ag.obraria.avvplayer.player.tracks.AVVBitrateTrack
import ag.obraria.avvplayer.player.tracks.AVVSubtitleTrack
import ag.obraria.avvplayer.player.ui.AVVPlayerView
import ag.obraria.avvplayer.player.ui.OverlayType
import ag.obraria.avvplayer.player.watermark.AVVDefaultWatermarkOverlay
import ag.obraria.avvplayer.streamurlproviding.AVVStreamUrlProviderFactory
import ag.obraria.avvplayer.streamurlproviding.AVVStreamUrlProviderResult
import ag.obraria.avvplayer.streamurlproviding.StreamUrlAdaptation
import ag.obraria.avvplayer.streamurlproviding.impl.streamaccess.AVVStreamUrlProviderStreamAccess
import ag.obraria.avvplayer.util.AVVLog

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup

import com.google.android.gms.cast.framework.CastSession

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The video player. [setup] loads a stream's config, checks the player licence, shows preview
 * and resume choice, resolves the stream url, starts the heartbeat and plays with ExoPlayer (or
 * on a connected cast receiver). Observers hear each [AVVPlayerState] on the main thread.
 */
class AVVPlayer internal constructor(
    private val context: Context,
    playerContainer: ViewGroup?,
    private val controlOverlay: AVVDefaultControlOverlayDelegate?,
    analyticsDelegates: List<AVVAnalyticsDelegate>,
    private val featureOverlay: AVVFeatureOverlayDelegate?,
    previewOverlay: AVVPreviewOverlayDelegate?
) : MediaSessionControllerListener, AVVCastConnectionListener {

    /**
     * The single state stream for the player. It is shared with the mode manager and the control
     * binding, and every change is funnelled through changeState.
     */
    private val stateObservable = AVVStateObservable()
    val playerView = AVVPlayerView(context)
    private val analytics = AnalyticsCreator(analyticsDelegates)
    /**
     * Falls back to the default preview overlay when the caller supplied none.
     */
    private val previewOverlay: AVVPreviewOverlayDelegate = previewOverlay ?: AVVDefaultPreviewOverlay()
    private val skin = Skin()
    /**
     * Holds every pending async step. releaseMediaSession clears it instead of disposing it, so
     * the same container stays usable for the next setup.
     */
    private val disposables = CompositeDisposable()

    /**
     * Remembered so that the error overlay's retry can start the same stream again.
     */
    private var configSource: AVVPlayerConfigConvertible? = null
    /**
     * The adaptation callback and token use case are replaced on each setup and reused when the
     * end screen starts a next stream or the error overlay retries.
     */
    private var adaptationCallback = AVVConfigAdaptationCallback()
    private var tokenHeaderUseCase: GetTokenHeaderUseCase = GetTokenHeaderUseCaseStub()
    /**
     * Set after adaptation and never reset by releaseMediaSession, so it keeps the last loaded
     * config until a new one arrives.
     */
    private var config: AVVConfig? = null
    /**
     * Keeps the restore position and stream data needed for cast hand-off and for progress
     * updates.
     */
    private var playbackData: AVVMediaSessionPlaybackData? = null
    private var exoController: AVVExoPlayerMediaSessionController? = null
    private var castController: MediaSessionController? = null
    private var heartbeatManager: AVVHeartbeatManager? = null
    private var previewFlow: PreviewFlow? = null
    private var endScreenFlow: EndScreenFlow? = null
    private var adManager: AVVAdManager? = null
    private var controlBinding: PlayerControlBinding? = null

    /**
     * The initial mode follows whether a container was given: without a container the player
     * starts in PRESENTATION mode, otherwise in INLINE mode.
     */
    private val modeManager = AVVModeManager(
        context,
        if (playerContainer == null) PlayerMode.PRESENTATION else PlayerMode.INLINE,
        playerContainer, playerView, stateObservable, this, this
    )

    /**
     * The cast controller wins only while it reports itself active. Otherwise the local controller
     * is used, which is null before play has run.
     */
    private val activeController: MediaSessionController?
        get() = castController?.takeIf { it.isActive() } ?: exoController

    /**
     * Every command is forwarded to the current controller and silently does nothing when there is
     * none, for example during preview.
     */
    private val mediaControls = object : MediaControllable {
        override fun isPlaying() = activeController?.isPlaying() ?: false
        override fun play() { activeController?.play() }
        override fun pause() { activeController?.pause() }
        override fun replay() { activeController?.replay() }
        override fun rewind(rewindMs: Long) { activeController?.rewind(rewindMs) }
        override fun fastForward(fastForwardMs: Long) { activeController?.fastForward(fastForwardMs) }
        override fun seekTo(positionMs: Long) { activeController?.seekTo(positionMs) }
        override fun seekToPercentage(percentage: Double) { activeController?.seekToPercentage(percentage) }
        override fun seekToUnixTimeStamp(unixTimeStampMs: Long) { activeController?.seekToUnixTimeStamp(unixTimeStampMs) }
        override fun seekToLive() { activeController?.seekToLive() }
        override fun seekToPlayPosition(playPosition: PlayPosition) { activeController?.seekToPlayPosition(playPosition) }
        override fun switchAudio(languageTrack: AVVAudioTrack) { activeController?.switchAudio(languageTrack) }
        override fun switchSubtitle(languageTrack: AVVSubtitleTrack) { activeController?.switchSubtitle(languageTrack) }
        override fun switchVideoQuality(bitrateTrack: AVVBitrateTrack) { activeController?.switchVideoQuality(bitrateTrack) }
    }

    /**
     * Joins the process-wide cast connection so that receivers connecting later are heard. The
     * listener is removed again in destroy.
     */
    init {
        modeManager.setPlayerViewToContainer()
        AVVCastConnection.getInstance().attach(context)
        AVVCastConnection.getInstance().addCastConnectionListener(this)
    }

    fun addStateObserver(observer: AVVStateObserver) = stateObservable.addStateObserver(observer)

    fun removeStateObserver(observer: AVVStateObserver) = stateObservable.removeStateObserver(observer)

    fun controlMode(): ModeControllable = modeManager

    fun controlMedia(): MediaControllable = mediaControls

    /**
     * Loads and plays the stream of [configConvertible]; an earlier stream is released first.
     */
    fun setup(
        configConvertible: AVVPlayerConfigConvertible,
        adaptationCallback: AVVConfigAdaptationCallback = AVVConfigAdaptationCallback(),
        tokenHeaderUseCase: GetTokenHeaderUseCase = GetTokenHeaderUseCaseStub()
    ) {
        // Releasing first clears pending subscriptions, so a config load still running for an
        // earlier stream cannot deliver into this one.
        releaseMediaSession()
        configSource = configConvertible
        this.adaptationCallback = adaptationCallback
        this.tokenHeaderUseCase = tokenHeaderUseCase
        changeState(InitState.CONFIG_LOADING)
        disposables.add(
            configConvertible.toConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap { config ->
                    adaptationCallback.adaptConfig(config)
                    // Stored before the licence check completes, so failWith and the cast code can
                    // see this config even if the check later fails.
                    this.config = config
                    changeState(InitState.CONFIG_LOADED)
                    // The check completes without a value, and toSingleDefault then passes the
                    // config downstream. Any error in the check goes to fail.
                    LicenceCheck(context).check(config.licence)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .toSingleDefault(config)
                }
                .subscribe({ config ->
                    changeState(InitState.LICENCE_VALID)
                    // Analytics are created only after the licence is valid, so a failed check
                    // never creates them.
                    analytics.createAnalyticsWhenConfigIsLoaded(context, null, config)
                    showWatermark(config)
                    // From here on the chain moves through callbacks rather than Rx: preview leads
                    // to resume, resume to resolveStream, and resolveStream to play.
                    startPreview(config)
                }, { fail(it) })
        )
    }

    private fun showWatermark(config: AVVConfig) {
        if (config.watermark.enabled) {
            playerView.addLayer(OverlayType.WATERMARK, AVVDefaultWatermarkOverlay().onCreateView(context, playerView, config.watermark))
        }
    }

    private fun startPreview(config: AVVConfig) {
        previewFlow = PreviewFlow(config, previewOverlay, object : PreviewFlow.Adapter {
            override val parentView: ViewGroup get() = playerView
            override fun onPreviewViewCreated(previewView: View) {
                playerView.addLayer(OverlayType.PREVIEW, previewView)
                // the preview is what shows until the stream starts, so observers hear it as prepared
                changeState(InitState.CONFIG_PREPARED)
            }
            override fun onRemovePreviewView() = playerView.removeLayer(OverlayType.PREVIEW)
            // Once the preview has finished, the resume choice is offered next.
            override fun onPreviewFinished() = startResume(config)
        }).also { it.create() }
    }

    private fun startResume(config: AVVConfig) {
        ResumeStreamPositionFlow(context, config, AVVDefaultResumeOverlay(), object : ResumeStreamPositionFlow.Adapter {
            override val parentView: ViewGroup get() = playerView
            override fun onResumeViewCreated(resumeView: View) = playerView.addLayer(OverlayType.RESUME, resumeView)
            override fun onRemoveResumeView() = playerView.removeLayer(OverlayType.RESUME)
            // The chosen position becomes the restore position of the playback data built in play.
            override fun onPlayPositionChosen(playPosition: PlayPosition) = resolveStream(config, playPosition)
        }).create()
    }

    private fun resolveStream(config: AVVConfig, playPosition: PlayPosition) {
        val info = config.streamUrlProviderInfo
        // The factory picks the implementation by info.type. Only the StreamAccess type is
        // registered here.
        val provider = AVVStreamUrlProviderFactory()
            .apply { add("StreamAccess", AVVStreamUrlProviderStreamAccess::class.java) }
            .createStreamUrlProvider(info.type)
        // Request data is copied only into StreamAccess providers. Other provider types keep their
        // own request data.
        if (provider.type == "StreamAccess") provider.requestData = info.requestData
        // Token headers are fetched first and merged into the provider's request headers before
        // the url is requested, so the url call carries them. subscribeOn makes both calls run on
        // the io scheduler.
        disposables.add(
            tokenHeaderUseCase(TokenPurpose.StreamAccess)
                .flatMap { headers ->
                    provider.requestData.headers.putAll(headers)
                    provider.streamUrl(info.data)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ play(config, it, playPosition) }, { fail(it) })
        )
    }

    private fun play(config: AVVConfig, result: AVVStreamUrlProviderResult, playPosition: PlayPosition) {
        // A result without a Main url ends the session with StreamAccessStreamNotFound before any
        // player is built.
        val streamUrl = result.getStreamUrl(AVVStreamUrlProviderResult.Type.Main)
            ?: return fail(AVVError.create(AVVError.Type.StreamAccessStreamNotFound))
        // The main url is adapted to the config before it is used for anything.
        val url = StreamUrlAdaptation(streamUrl).adaptTo(config)
        changeState(InitState.STREAM_URL_PROVIDED)
        // The heartbeat starts before the player is built and runs independently of it.
        startHeartbeat(config)
        val metaData = config.streamMetaData
        val data = AVVMediaSessionPlaybackData(
            config.videoId, url, metaData.streamType, playPosition,
            metaData.title, metaData.subTitle, metaData.image.ifEmpty { null }, drmToken = result.drmToken
        )
        playbackData = data
        val ads = config.advertisement
        // Pre-rolls count only when ads are enabled and the pre-roll list is not empty.
        val hasPreRolls = ads.enabled && ads.ads.preRolls.isNotEmpty()
        // The fourth argument is false exactly when pre-rolls will play first. The track callback
        // keeps the control overlay's track menus current.
        val controller = AVVExoPlayerMediaSessionController(context, data, config.drmData, !hasPreRolls, this) { tracks ->
            controlOverlay?.onTracksChanged(tracks)
        }
        controller.setActive(true)
        exoController = controller
        // Attaches the new player to the visible video view.
        playerView.videoView.player = controller.exoPlayer
        analytics.notifyAnalyticsWhenStreamUrlIsProvided(context, controller.exoPlayer, config, url)
        createControls(config)
        // The ad manager listens to the player's events. Its mid-roll listener only pauses and
        // resumes the content and runs nothing afterwards.
        if (ads.enabled) {
            adManager = AVVAdManager(ads, playerView, AVVDefaultAdvertisementOverlay()).also { manager ->
                controller.exoPlayer.addListener(manager)
                manager.midRollListener = contentPausingAdListener { }
            }
        }
        // After preparation the mid-roll timer starts, either once the pre-rolls are done or at
        // once. Without an ad manager neither happens.
        controller.prepare(object : MediaSessionControllerPreparedListener {
            override fun onMediaSessionControllerPrepared(controller: MediaSessionController) {
                changeState(InitState.CONFIG_PREPARED)
                if (hasPreRolls) {
                    adManager?.startPreRolls(contentPausingAdListener { adManager?.startMidRollAdTimer() })
                } else {
                    adManager?.startMidRollAdTimer()
                }
            }
        })
        // When a receiver is already connected as the stream starts, playback is handed over at
        // once, with midPlayback set to false.
        if (castController == null && AVVCastConnection.getInstance().isConnected()) startCasting(midPlayback = false)
    }

    /**
     * Pauses the content while an ad plays and goes on with it afterwards.
     */
    private fun contentPausingAdListener(afterAds: () -> Unit) = object : AVVAdvertisementListener {
        // Every state other than STARTED resumes the content and runs afterAds, so afterAds runs
        // once for each such state reported.
        override fun onAdStateChanged(adState: AdState) {
            if (adState.state == AdState.State.STARTED) {
                mediaControls.pause()
            } else {
                mediaControls.play()
                afterAds()
            }
        }

        // When a group has no ads, the flow goes straight on and the content is left untouched.
        override fun onNoAdsForGroup(group: AdGroup) = afterAds()
    }

    private fun startHeartbeat(config: AVVConfig) {
        // With the heartbeat disabled no manager exists, so releaseMediaSession has nothing to
        // cancel.
        if (!config.heartbeat.enabled) return
        val manager = AVVHeartbeatManager(config.heartbeat)
        heartbeatManager = manager
        // A HeartbeatInit token is fetched first, then each heartbeat emission is logged. A
        // heartbeat error fails the whole player.
        disposables.add(
            tokenHeaderUseCase(TokenPurpose.HeartbeatInit)
                .flatMapObservable { headers -> manager.start(tokenHeader = headers) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ AVVLog.d(TAG, "heartbeat $it") }, { fail(it) })
        )
    }

    private fun createControls(config: AVVConfig) {
        // Without a control overlay there is no binding, so progress updates are dropped and
        // feature overlays are never requested.
        val overlay = controlOverlay ?: return
        val binding = PlayerControlBinding(mediaControls, modeManager, config) { showFeatureOverlay(config, it) }
        controlBinding = binding
        // The binding observes player states until releaseMediaSession removes it.
        stateObservable.addStateObserver(binding)
        playerView.addLayer(OverlayType.CONTROLS, overlay.createControlView(playerView, binding, skin))
    }

    private fun showFeatureOverlay(config: AVVConfig, featureType: AVVFeatureType) {
        // Without a feature overlay, feature requests from the controls are ignored.
        val overlay = featureOverlay ?: return
        val view = overlay.onCreateFeatureView(playerView, featureType, config, object : AVVFeatureOverlayCallback {
            override fun closeFeatureOverlay() = playerView.removeLayer(OverlayType.FEATURE)
        })
        playerView.addLayer(OverlayType.FEATURE, view)
    }

    private fun showEndScreen(config: AVVConfig) {
        // A disabled end screen leaves the player idle at the end of the stream.
        if (!config.endScreen.enabled) return
        endScreenFlow = EndScreenFlow(config, AVVDefaultEndScreenOverlay(), object : EndScreenFlow.Adapter {
            override val parentView: ViewGroup get() = playerView
            override fun onEndScreenViewCreated(endScreenView: View) = playerView.addLayer(OverlayType.ENDSCREEN, endScreenView)
            override fun onPlayStream(config: AVVPlayerConfigConvertible?) {
                // A next stream is set up with the current adaptation callback and token use case.
                // A null config is ignored.
                config?.let { setup(it, adaptationCallback, tokenHeaderUseCase) }
            }
            override fun onRemoveEndScreenView() = playerView.removeLayer(OverlayType.ENDSCREEN)
            override fun onReplayStream() = mediaControls.replay()
        }).also { it.create() }
    }

    private fun fail(throwable: Throwable) {
        AVVLog.e(TAG, "failed: $throwable")
        // Errors that are not AVVError are wrapped, so observers and analytics always receive an
        // AVVError.
        failWith(StateError(throwable as? AVVError ?: AVVError.create(throwable)))
    }

    /**
     * Stops playback, shows the error and tells the observers.
     */
    fun failWith(state: StateError) {
        // Null only if no config has ever loaded, so a load failure in a later setup is reported
        // with the previous stream's config.
        val config = this.config
        releaseMediaSession()
        config?.let { analytics.notifyAnalyticsWhenAVVPlayerFailed(context, null, it, state.error) }
        // Added after the release, which removes all layers, so the error layer is the only one
        // left showing. Its retry runs setup again from configSource.
        playerView.addLayer(
            OverlayType.ERROR,
            AVVDefaultErrorOverlay().onCreateErrorView(playerView, state.error, skin) {
                configSource?.let { setup(it, adaptationCallback, tokenHeaderUseCase) }
            }
        )
        // Observers are told last, once the error layer is already in place.
        changeState(state)
    }

    private fun changeState(state: AVVPlayerState) {
        AVVLog.d(TAG, "state $state")
        stateObservable.changeState(state)
    }

    override fun onControllerStateChange(controller: MediaSessionController, state: AVVPlayerState) {
        // Callbacks from a controller that is not currently active are dropped, for example the
        // local player's callbacks while casting.
        if (controller != activeController) return
        // A controller error tears down the whole session through failWith.
        if (state is StateError) return failWith(state)
        changeState(state)
        // At the end of the stream, post-rolls play first when an ad manager exists, and the end
        // screen shows after them. Otherwise the end screen shows at once.
        if (state == MediaPlaybackState.ENDED) {
            val config = config ?: return
            val manager = adManager
            if (manager != null) {
                manager.startPostRolls(contentPausingAdListener { showEndScreen(config) })
            } else {
                showEndScreen(config)
            }
        }
    }

    override fun onMediaSessionControllerProgressChanged(
        controller: MediaSessionController,
        progressMs: Long,
        bufferProgressMs: Long,
        durationMs: Long,
        unixTimeStampMs: Long,
        isLive: Boolean
    ) {
        if (controller != activeController) return
        // Live or VOD is taken from the controller's flag. When no playback data exists, the
        // restore position defaults to the start.
        controlBinding?.progressPresentation?.onMediaProgressChanged(
            progressMs, bufferProgressMs, durationMs, unixTimeStampMs,
            if (isLive) AVVStreamType.LIVE else AVVStreamType.VOD,
            playbackData?.restorePosition ?: PlayPosition.fromStart()
        )
    }

    /**
     * Called from a controller, it releases the entire session, not only that controller.
     */
    override fun release() = releaseMediaSession()

    override fun onCastApplicationConnected(session: CastSession, castDeviceName: String) {
        // Hands over mid-stream only when local playback exists and no cast session is running
        // yet.
        if (exoController != null && castController == null) startCasting(midPlayback = true)
    }

    override fun onCastApplicationDisconnected(castSession: CastSession) {
        // castController is nulled before release, so activeController switches back to the local
        // player and any further cast callbacks fail the active check.
        val cast = castController ?: return
        castController = null
        cast.release()
        exoController?.let {
            // The local player returns to the stored restore position, not to where the receiver
            // stopped, and then resumes playing.
            playbackData?.let { data -> it.seekToPlayPosition(data.restorePosition) }
            it.play()
        }
    }

    /**
     * Hands playback over to the connected cast receiver when the config allows casting.
     */
    private fun startCasting(midPlayback: Boolean) {
        // Casting needs both a loaded config and built playback data, and the config must make the
        // cast button available.
        val config = config ?: return
        val data = playbackData ?: return
        if (!CastButtonAvailability(config).isAvailable()) return
        // The local player is paused so that audio does not play on both devices.
        exoController?.pause()
        val cast = AVVChromecastMediaSessionController(
            data, midPlayback, this,
            GetCastCredentialsByCredentialsPathUseCase(config.heartbeat, config.casting.chromecast), config
        )
        // Assigned before setActive, so activeController starts returning the cast controller as
        // soon as it reports itself active.
        castController = cast
        cast.setActive(true)
        cast.prepare(object : MediaSessionControllerPreparedListener {
            override fun onMediaSessionControllerPrepared(controller: MediaSessionController) = Unit
        })
    }

    private fun savePlayPosition() {
        val config = config ?: return
        val controller = exoController ?: return
        // Positions are saved only for VOD streams with progress tracking enabled, and only from
        // the local player, not from a cast session.
        if (config.playbackOptions.trackProgressEnabled && config.streamMetaData.streamType == AVVStreamType.VOD) {
            PlayPositionPrefs.save(context, config.videoId, controller.exoPlayer.currentPosition)
        }
    }

    private fun releaseMediaSession() {
        // Cleared first so that pending steps cannot go on building the session while it is torn
        // down.
        disposables.clear()
        // Runs before the player is released because it reads the player's current position.
        savePlayPosition()
        // The cancel call runs outside the disposables, so the clear above does not stop it. Its
        // result and any error are ignored.
        heartbeatManager?.cancel()?.subscribeOn(Schedulers.io())?.subscribe({}, {})
        heartbeatManager = null
        adManager?.destroy()
        adManager = null
        previewFlow?.dispose()
        previewFlow = null
        // The end screen flow is only paused and then dropped.
        endScreenFlow?.onActivityPaused()
        endScreenFlow = null
        castController?.release()
        castController = null
        exoController?.let {
            analytics.notifyAnalyticsWhenMediaSessionIsReleased(it.exoPlayer)
            // The view is detached from the player before the player is released.
            playerView.videoView.player = null
            it.release()
        }
        exoController = null
        controlBinding?.let { stateObservable.removeStateObserver(it) }
        controlBinding = null
        controlOverlay?.destroyControlView()
        // Every layer type is removed, including the watermark and any error layer.
        OverlayType.values().forEach { playerView.removeLayer(it) }
    }

    fun onActivityResume() {
        activeController?.onActivityResumed()
        previewFlow?.onActivityResumed()
        endScreenFlow?.onActivityResumed()
        adManager?.resume()
    }

    fun onActivityPause() {
        // Saves the position before the controller pauses, so leaving the activity keeps the
        // latest position.
        savePlayPosition()
        activeController?.onActivityPaused()
        previewFlow?.onActivityPaused()
        endScreenFlow?.onActivityPaused()
        adManager?.pauseMidRollAdTimer()
    }

    fun onActivityDestroy() = destroy()

    /**
     * Releases everything; the player can be set up again afterwards.
     */
    fun destroy() {
        // Releases the session, tells analytics, releases the mode manager and stops listening for
        // cast changes.
        releaseMediaSession()
        analytics.notifyAnalyticsWhenPlayerIsDestroyed()
        modeManager.release()
        AVVCastConnection.getInstance().removeCastConnectionListener(this)
    }

    fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The preview overlay receives keys only while its layer is shown. The control overlay
        // always receives them, and neither result is used.
        if (playerView.getLayer(OverlayType.PREVIEW) != null) previewOverlay.onKeyDown(keyCode, event)
        controlOverlay?.onKeyDown(keyCode, event, mediaControls, config)
        // Back is consumed only in presentation mode, and only when that mode is not the only one
        // allowed. It then returns the player to its previous mode.
        if (keyCode == KeyEvent.KEYCODE_BACK && modeManager.getCurrentMode() == PlayerMode.PRESENTATION &&
            !modeManager.presentationModeOnly()) {
            modeManager.exitPresentationMode()
            return true
        }
        return false
    }

    companion object {
        private const val TAG = "Player"
    }
}

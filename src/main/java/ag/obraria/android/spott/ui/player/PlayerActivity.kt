/*
 * Plays either a single video or a channel's current program inside a player built through the
 * app's UI and setup delegates, and gates playback on payment or login. onCreate restores the
 * video, event, channel and EPG flag from saved state or the intent and builds the player;
 * onPostCreate and every later trigger (new intent, clicks, playback end, login results, channel
 * refresh) go through setup, which prefers the channel over the video. startChannel picks the
 * content to play and schedules a channel refetch that calls setup again, so channel playback
 * keeps polling. startVideo builds PlayerData off the main thread and then either shows a
 * no-access view or configures the player. The backStackLost and onNewIntent flags change how
 * stop, finish and resume behave after picture-in-picture or a new intent.
 */
package ag.obraria.android.spott.ui.player

import ag.obraria.android.spott.R
import ag.obraria.android.spott.analytics.InAppAnalytics
import ag.obraria.android.spott.analytics.PiwikAnalytics
import ag.obraria.android.spott.analytics.YouboraVideoAnalytics
import ag.obraria.android.spott.api.model.Channel
import ag.obraria.android.spott.api.model.Config
import ag.obraria.android.spott.api.model.SingleContent
import ag.obraria.android.spott.api.model.TranslationsData
import ag.obraria.android.spott.api.model.Video
import ag.obraria.android.spott.io.PlayerConfigChangedCallback
import ag.obraria.android.spott.settings.LanguageSettings
import ag.obraria.android.spott.settings.PortalSettings
import ag.obraria.android.spott.ui.activity.MainActivity
import ag.obraria.android.spott.ui.base.BaseActivity
import ag.obraria.android.spott.ui.listener.OnChannelClickListener
import ag.obraria.android.spott.ui.user.login.LoginActivity
import ag.obraria.android.spott.ui.user.product.ProductsActivity
import ag.obraria.android.spott.ui.user.register.RegisterActivity
import ag.obraria.android.spott.ui.video.OnVideoClickListener
import ag.obraria.avvplayer.config.AVVConfig
import ag.obraria.avvplayer.config.AVVConfigUrl
import ag.obraria.avvplayer.player.AVVPlayer
import ag.obraria.avvplayer.player.AVVPlayerBuilder
import ag.obraria.avvplayer.player.chromecast.connection.AVVCastConnection
import ag.obraria.avvplayer.player.chromecast.connection.AVVCastConnectionListener
import ag.obraria.avvplayer.player.error.AVVError
import ag.obraria.avvplayer.player.mediasession.MediaPlaybackState
import ag.obraria.avvplayer.player.modes.PlayerMode
import ag.obraria.avvplayer.player.states.AVVPlayerState
import ag.obraria.avvplayer.player.states.AVVStateObserver
import ag.obraria.avvplayer.player.states.StateError

import android.app.PictureInPictureParams
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.Rational
import android.view.MenuItem
import android.view.WindowManager

import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf

import com.google.android.gms.cast.framework.CastSession

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.BiConsumer
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.joda.time.DateTime

/**
 * Also receives video and channel clicks from its views, player state changes, cast connection
 * events and player config changes.
 */
class PlayerActivity : BaseActivity(), OnVideoClickListener, OnChannelClickListener,
    AVVStateObserver, AVVCastConnectionListener, PlayerConfigChangedCallback {

    companion object {

        /**
         * The event extra may be null; startVideo later shows it only if it contains the playing
         * video.
         */
        fun start(context: Context, video: Video, event: Video.Event? = null) {
            val intent = Intent(context, PlayerActivity::class.java)
            intent.putExtra("video", video)
            intent.putExtra("event", event)
            context.startActivity(intent)
        }

        /**
         * fromEpg decides later whether a non-stream live program is started at an offset from its
         * start time.
         */
        fun start(context: Context, channel: Channel, fromEpg: Boolean) {
            val intent = Intent(context, PlayerActivity::class.java)
            intent.putExtra("channel", channel)
            intent.putExtra("fromEpg", fromEpg)
            context.startActivity(intent)
        }
    }

    private lateinit var view: PlayerView
    /**
     * Built in onCreate; being lateinit, any use before that throws.
     */
    private lateinit var player: AVVPlayer
    /**
     * Set to null in onDestroy, so calls through it after that do nothing.
     */
    private var playerControlsOverlay: OTTPlayerControlsOverlay? = null

    /**
     * Each disposable tracks the latest request of its kind; setup disposes the video and channel
     * ones before starting new ones.
     */
    private var videoPreAccessPageDisposable: Disposable? = null
    private var videoDisposable: Disposable? = null
    private var channelDisposable: Disposable? = null

    private var video: Video? = null
    private var event: Video.Event? = null
    /**
     * When set, setup plays the channel and ignores video, which then only records the content
     * already started.
     */
    private var channel: Channel? = null
    private var fromEpg: Boolean = false

    /**
     * Set when picture-in-picture is left and never cleared in this class, so from then on onStop
     * and finish remove the whole task.
     */
    private var backStackLost = false
    /**
     * Set only by onNewIntent, so the next onResume skips onActivityResume because setup already
     * restarted playback; onResume clears it again.
     */
    private var onNewIntent = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AVVCastConnection.getInstance().addCastConnectionListener(this)

        view = app.playerUiDelegate.create(this)

        setContentView(view.view())

        // Saved state wins over the intent for video and event. Channel and fromEpg read the
        // intent only when there is no saved state at all.
        video = savedInstanceState?.getSerializable("video") as Video?
            ?: intent.getSerializableExtra("video") as Video?
        event = savedInstanceState?.getSerializable("event") as Video.Event?
            ?: intent.getSerializableExtra("event") as Video.Event?
        channel = if (savedInstanceState != null) savedInstanceState.getSerializable("channel") as Channel?
            else intent.getSerializableExtra("channel") as Channel?
        fromEpg = savedInstanceState?.getBoolean("fromEpg") ?: intent.getBooleanExtra("fromEpg", false)

        // The channel is rebuilt from its id alone and video is cleared, so setup takes the
        // channel branch and startChannel starts its content fresh.
        channel?.let {
            channel = Channel(it.id)
            video = null
        }

        playerControlsOverlay = OTTPlayerControlsOverlay(this)

        AVVPlayerBuilder(this)
            .setPlayerContainer(view.playerContainer())
            .setControlOverlay(checkNotNull(playerControlsOverlay))
            .setAnalyticsHandlers(mutableListOf(YouboraVideoAnalytics()))
            .also {
                // Lets the setup delegate adjust the builder before the player is built.
                app.playerSetupDelegate.applyPlayerSetup(it)
            }.also {
                player = it.build()
            }

        // onStateChanged reacts to PlayerMode and MediaPlaybackState changes.
        player.addStateObserver(this)

        // action bar
        createToolbar()

        PiwikAnalytics(this).onPlayerStart()
    }

    /**
     * The flag is set first so the onResume that follows does not resume the player on top of the
     * new setup.
     */
    override fun onNewIntent(intent: Intent?) {
        onNewIntent = true
        super.onNewIntent(intent)
        // Any missing extra becomes null or false, so a video intent clears the channel and a
        // channel intent clears the video.
        video = intent?.getSerializableExtra("video") as? Video
        channel = intent?.getSerializableExtra("channel") as? Channel
        event = intent?.getSerializableExtra("event") as? Video.Event
        fromEpg = intent?.getBooleanExtra("fromEpg", false) ?: false
        setup()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // The view gets its own onCreate here, and playback first starts in the setup call that
        // follows.
        view.onCreate(savedInstanceState)

        setup()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Same keys as the intent extras, read back in onCreate.
        outState.putSerializable("video", video)
        outState.putSerializable("channel", channel)
        outState.putSerializable("event", event)
        outState.putBoolean("fromEpg", fromEpg)
    }

    override fun onResume() {
        super.onResume()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Skipped while in picture-in-picture and after a new intent.
        if (!onNewIntent && !isInPiPMode()) {
            player.onActivityResume()
        }
        onNewIntent = false
    }

    override fun onStop() {
        super.onStop()
        // Pauses on every stop.
        player.onActivityPause()

        // if the back stack was lost after leaving PiP, remove the whole task
        if (backStackLost && !isFinishing) {
            finishAndRemoveTask()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Only request code 3001 is handled here; result codes not listed below are ignored, and
        // other request codes go to the superclass.
        if (requestCode == 3001) {
            when (resultCode) {
                40001,
                40003 -> {
                    // Reloads playback unless an sku or the startProductsAfterSuccess flag came
                    // back, in which case the products screen opens with the returned extras.
                    val startProductsAfterSuccess = data?.extras?.getBoolean("startProductsAfterSuccess") ?: false
                    val sku = data?.extras?.getString("sku")
                    if (sku == null && !startProductsAfterSuccess) {
                        setup(true)
                    } else {
                        // An empty bundle stands in when the result carried no extras.
                        val extras = data?.extras ?: bundleOf()
                        ProductsActivity.start(this, extras)
                    }
                }
                40002 -> {
                    LoginActivity.start(this)
                }
                40004 -> {
                    setup(true)
                }
                50001 -> {
                    val extras = data?.extras ?: bundleOf()
                    ProductsActivity.start(this, extras)
                }
                50002 -> {
                    val extras = data?.extras ?: bundleOf()
                    LoginActivity.start(this, extras)
                }
                50003 -> {
                    val extras = data?.extras ?: bundleOf()
                    RegisterActivity.start(this, null, extras)
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        // The observer is removed before the player is destroyed, and pending requests are
        // disposed so their callbacks no longer touch the view or player.
        view.onDestroy()
        player.removeStateObserver(this)
        player.onActivityDestroy()

        AVVCastConnection.getInstance().removeCastConnectionListener(this)

        videoDisposable?.dispose()
        videoDisposable = null
        channelDisposable?.dispose()
        channelDisposable = null
        videoPreAccessPageDisposable?.dispose()
        videoPreAccessPageDisposable = null
        playerControlsOverlay = null

        super.onDestroy()
    }

    override fun finish() {
        // After picture-in-picture was left, the task is removed and MainActivity is started in a
        // fresh task instead of returning to an earlier screen.
        if (backStackLost) {
            finishAndRemoveTask()
            startActivity(Intent.makeRestartActivityTask(ComponentName(this, MainActivity::class.java)))
        } else {
            super.finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up button behaves like finish, including the backStackLost handling.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean,
                                               newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        // Only leaving picture-in-picture is handled here; startPiPMode updates the view when
        // entering.
        if (!isInPictureInPictureMode) {
            backStackLost = true
            view.onPiPModeChanged(isInPictureInPictureMode)
        }
    }

    override fun onConfigLoaded(config: Config) {
        view.onConfigLoaded(config)
    }

    override fun onTranslationsLoaded(data: TranslationsData) {
        view.onTranslationsLoaded(data)
    }

    private fun createToolbar() {
        // Layouts without a toolbar simply skip the action bar.
        val toolbar = findViewById<Toolbar>(R.id.toolbar) ?: return
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""
    }

    private fun isInPiPMode() =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            && packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            isInPictureInPictureMode
        } else {
            false
        }

    /**
     * reloadChannel clears video, so startChannel restarts the channel content even when the id
     * matches the one playing.
     */
    fun setup(reloadChannel: Boolean = false) {
        channelDisposable?.dispose()
        videoDisposable?.dispose()

        if (reloadChannel && channel != null) {
            video = null
        }

        val tempChannel = channel
        val tempVideo = video
        // With neither a channel nor a video set, nothing is started and both pending requests
        // stay disposed.
        when {
            tempChannel != null -> startChannel(tempChannel)
            tempVideo != null -> startVideo(tempVideo)
        }
    }

    /**
     * Chooses the currently playing item if live, else the next item if live, else the channel's
     * fallback content.
     */
    private fun startChannel(channel: Channel) {
        val liveVideo = channel.currentlyPlaying
        val nextVideo = channel.nextPlaying

        var seekTo = 0L
        val video = when {
            liveVideo?.isLive == true -> {
                // Offset in seconds from the program start: with now at 1,000,600 s and startUnix
                // at 1,000,000, playback starts 600 s in. Streams and non-EPG starts begin at 0.
                seekTo = if (fromEpg && !liveVideo.content.isStream) {
                    // calculate the time difference from the beginning
                    DateTime.now().millis / 1000 - liveVideo.startUnix
                } else {
                    0L
                }
                liveVideo.content
            }
            nextVideo?.isLive == true -> {
                seekTo = if (fromEpg && !nextVideo.content.isStream) {
                    // calculate the time difference from the beginning
                    DateTime.now().millis / 1000 - nextVideo.startUnix
                } else {
                    0L
                }
                nextVideo.content
            }
            else -> {
                channel.fallbackBaseConfigEventContent
            }
        }

        // The view is updated on every refresh, even when the content does not change.
        view.onChannelChanged(channel)
        var postponetime = 0L
        video?.also {
            // Playback restarts only when the chosen content differs by id, so a refresh that
            // finds the same program leaves it playing; channel content runs with seek and
            // progress controls disabled and endScreenEnabled false.
            if (this.video == null || this.video?.id != it.id) {
                this.video = it
                startVideo(it, true, seekTo, false)
            }
            // With content found, the next refetch waits 60 seconds; without it, the refetch runs
            // without delay.
            postponetime = 60L
        }

        // delayError is true, so a failure also waits for the delay; on failure the previous
        // channel is kept. Either way setup runs again and schedules the next refetch.
        channelDisposable = app.api.getChannel(channel.id).delay(postponetime, TimeUnit.SECONDS, true)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(BiConsumer<Channel?, Throwable?> { channel, _ ->
                this.channel = channel ?: this.channel
                setup()
            })
    }

    /**
     * endScreenEnabled null and seekTo 0 are passed through unchanged to the setup delegate's
     * config callback.
     */
    private fun startVideo(
        video: Video,
        disableControls: Boolean = false,
        seekTo: Long = 0L,
        endScreenEnabled: Boolean? = null
    ) {
        val unrestrictedAccess = app.unrestrictedAccess.value
        PiwikAnalytics(this).onVideoStart(video, unrestrictedAccess)
        view.onVideoChanged(video)
        // The event is shown only if one of its contents has this video's id; otherwise the view
        // receives null.
        view.onEventChanged(event.takeIf { it?.content?.any { it.id == video.id } == true }, video)
        // Removes any no-access view from an earlier video while the new data loads.
        view.playerOverlayContainer()?.removeAllViews()

        videoDisposable = playerData(video, disableControls)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<PlayerData> { playerData ->
                val currentUnrestrictedAccess = app.unrestrictedAccess.value
                view.playerOverlayContainer()?.removeAllViews()

                // Analytics, extra controls and player setup run only if access is granted.
                runIfNoAccessHandled(currentUnrestrictedAccess, video, playerData) {
                    val settings = InAppAnalytics(this)
                    if (video.isStream) settings.onStreamStarted() else settings.onVODStarted()

                    playerControlsOverlay?.createAdditionalControls(
                        playerData.isLoggedIn,
                        playerData.isPremium,
                        playerData.features
                    )

                    // The auth token, premium flag, features and seek offset reach the player
                    // through the delegate's config callback; the token header use case also gets
                    // the channel and EPG flag.
                    player.setup(
                        playerData.config,
                        app.playerSetupDelegate.getConfigRequestDataCallback(playerData.authToken, playerData.isPremium, playerData.features, seekTo, endScreenEnabled, this),
                        app.playerSetupDelegate.getTokenHeaderUseCase(this, channel, fromEpg, video)
                    )
                }
            }, Consumer<Throwable> { it.printStackTrace() })
    }

    /**
     * Calls noAccessHandled when access is unrestricted or the video's payment type is satisfied;
     * otherwise fails the player and shows the delegate's no-access view.
     */
    private fun runIfNoAccessHandled(
        unrestrictedAccess: Boolean,
        video: Video,
        playerData: PlayerData,
        noAccessHandled: () -> Unit
    ) {
        if (!unrestrictedAccess) {
            // Pay needs isPremium, Registration needs a login; no payment info or any other type
            // is allowed.
            val accessApproved = when (video.payment?.type()) {
                Video.Payment.Type.Pay -> {
                    val premium = playerData.isPremium
                    premium
                }
                Video.Payment.Type.Registration -> {
                    val loggedIn = playerData.isLoggedIn
                    loggedIn
                }
                else -> {
                    true
                }
            }

            if (!accessApproved) {
                // Failing the player stops whatever was playing before the no-access view covers
                // it.
                player.failWith(StateError(AVVError.create(Exception("Video Changed"))))
                view.playerOverlayContainer()?.let { parent ->
                    app.playerSetupDelegate.getNoAccessView(this, parent, video, playerData.isLoggedIn, playerData.isPremium).let {
                        // Being clickable, the view consumes touches instead of passing them to
                        // the player beneath.
                        it.isClickable = true
                        parent.addView(it)
                    }
                }
            } else {
                noAccessHandled()
            }
        } else {
            noAccessHandled()
        }
    }

    /**
     * Runs on the io scheduler and blocks on each user call; every call falls back to a default on
     * error, so these calls never fail the Single.
     */
    private fun playerData(video: Video, disableControls: Boolean): Single<PlayerData> =
        Single.create<PlayerData> { emitter ->
            if (emitter.isDisposed) return@create
            // Seek, progress bar and time are turned off together when controls are disabled.
            val configUrlBuilder = PlayerConfigUrlBuilder(app.playerSetupDelegate.configUrl(app.baseUrl(), video.id))
                .portal(PortalSettings.getPortalName(app))
                .language(LanguageSettings.getLanguage(app))
                .enableSeekForward(!disableControls)
                .enableSeekBehind(!disableControls)
                .enableProgressBar(!disableControls)
                .enableTime(!disableControls)
                .autoplay(true)

            var authToken = ""
            var isPremium = false
            var features: List<PremiumFeature> = listOf()
            var isLoggedIn = false

            // Only EPG starts send an access mode.
            val accessMode = if (fromEpg) "epg" else null
            val channelId = channel?.id

            app.unrestrictedAccess.value.let { unrestrictedAccess ->
                app.userProvider?.let { userProvider ->
                    val tempIsLoggedIn = userProvider.isLoggedIn().onErrorReturnItem(false).blockingGet()
                    isLoggedIn = tempIsLoggedIn
                    // User id, token and features are fetched only for logged-in users or
                    // unrestricted access; otherwise the token stays empty and isPremium false.
                    if (tempIsLoggedIn || unrestrictedAccess) {
                        configUrlBuilder.user(userProvider.getPlayerUserId().onErrorReturnItem("").blockingGet())
                        authToken = userProvider.playerAuthorizationToken(video.id, accessMode, channelId, unrestrictedAccess).onErrorReturnItem("").blockingGet()
                        // A non-empty token alone marks the user as premium.
                        isPremium = authToken.isNotEmpty()
                        features = userProvider.getPremiumFeatures().onErrorReturnItem(listOf()).blockingGet()
                    }
                }

                // Checked again after the blocking calls, so a disposed request emits nothing.
                if (emitter.isDisposed) return@create
                // The delegate adds its own parameters before the URL is built.
                app.playerSetupDelegate.applyConfigParams(configUrlBuilder)
                val config = AVVConfigUrl(configUrlBuilder.build())
                if (!emitter.isDisposed) emitter.onSuccess(PlayerData(config, authToken, isLoggedIn, isPremium, features))
            }
        }

    override fun onVideoClick(video: Video) {
        videoPreAccessPageDisposable?.dispose()
        // Any earlier check is disposed so only the latest click acts.
        videoPreAccessPageDisposable = app.videoPreAccessPage.hasPreAccessPage(video)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Boolean> {
                // Switches to single-video mode: the channel and EPG flag are cleared before
                // setup.
                this.video = video
                this.channel = null
                this.fromEpg = false
                view.onChannelChanged(null)
                if (it) {
                    // When a pre-access page exists, this activity closes and the page opens
                    // instead of playing.
                    finish()
                    app.videoPreAccessPage.startPreAccessPage(this, video)
                } else {
                    setup()
                }
            }, Consumer<Throwable> {
                it.printStackTrace()
            })
    }

    override fun onChannelClick(channel: Channel, fromEpg: Boolean) {
        // Clearing video makes startChannel start the channel's content even if a video with the
        // same id was playing.
        video = null
        this.channel = channel
        this.fromEpg = fromEpg
        setup()
    }

    override fun onStateChanged(state: AVVPlayerState) {
        when (state) {
            is PlayerMode -> {
                requestedOrientation = when (state) {
                    // Inline mode returns to the starting orientation; presentation mode forces
                    // sensor landscape.
                    PlayerMode.INLINE -> getInitialScreenOrientation()
                    PlayerMode.PRESENTATION -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                }
            }
            is MediaPlaybackState -> {
                if (state == MediaPlaybackState.ENDED) {
                    // For a channel this restarts its current content through startChannel; for a
                    // single video with no channel, setup finds nothing and playback stops.
                    video = null
                    setup()
                }
            }
        }
    }

    fun startPiPMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            && packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
            && !isInPictureInPictureMode) {

            // Presentation mode is left first so the window enters picture-in-picture from the
            // inline layout.
            if (player.controlMode().getCurrentMode() != PlayerMode.INLINE) {
                player.controlMode().exitPresentationMode()
            }

            playerControlsOverlay?.hideControls()

            view.onPiPModeChanged(true)

            // Uses the container's current pixel size, e.g. 1080 by 608 gives a 1080:608 window.
            val aspectRatio = Rational(view.playerContainer().width, view.playerContainer().height)
            enterPictureInPictureMode(PictureInPictureParams.Builder().setAspectRatio(aspectRatio).build())
        }

    }

    override fun onPlayerConfigChanged(config: AVVConfig) {
        // When the player switches to another video id, the content is fetched and handled like a
        // click, including the pre-access check and clearing the channel.
        if (video == null || config.getVideoId() != video?.id) {
            // Kept in the base class's disposables rather than a field of its own.
            disposables.add(app.api.getSingleContent(config.getVideoId()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<SingleContent> {
                    onVideoClick(it.data)
                }, Consumer<Throwable> {
                    it.printStackTrace()
                }))
        }
    }

    fun seekTo(positionMs: Long) {
        // Position in milliseconds, passed straight to the player.
        player.controlMedia().seekTo(positionMs)
    }

    fun seekToUnixTimeStamp(unixTimeStampMs: Long) {
        player.controlMedia().seekToUnixTimeStamp(unixTimeStampMs)
    }

    override fun onCastApplicationConnected(session: CastSession, castDeviceName: String) {
        // Video analytics stop while casting and start again on disconnect.
        app.youboraPlugin.adapter?.fireStop()
    }

    override fun onCastApplicationDisconnected(castSession: CastSession) {
        app.youboraPlugin.adapter?.fireStart()
    }
}

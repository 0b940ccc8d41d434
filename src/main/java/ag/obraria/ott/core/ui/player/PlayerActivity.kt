/*
 * Plays either a single video or a live EPG channel in one AVVPlayer, which is built in onCreate
 * and pointed at new content by setup(). A positive channelId sends setup() down the channel path.
 * There it fetches the channel, and startChannel picks the current, next or fallback video and
 * schedules a repeat of setup(). Otherwise setup() fetches the video for videoId. startVideo then
 * builds player data off the main thread through playerData and either shows a no-access view or
 * passes the config to the player. Intents, saved state, clicks and playback end all rewrite the
 * shared target fields, and the player's state callbacks drive orientation, analytics events and
 * moving to the next item.
 */
package ag.obraria.ott.core.ui.player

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
import ag.obraria.avvplayer.player.states.InitState
import ag.obraria.avvplayer.player.states.StateError
import ag.obraria.ott.api.domain.content.OttEpgChannel
import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.api.domain.content.video.OttVideoDistributionType
import ag.obraria.ott.api.domain.content.video.OttVideoPayment
import ag.obraria.ott.core.UserEventLoggedInResultCode
import ag.obraria.ott.core.UserEventLoggedOutResultCode
import ag.obraria.ott.core.UserEventPurchaseValidatedResultCode
import ag.obraria.ott.core.UserEventRegisteredResultCode
import ag.obraria.ott.core.UserRequestCode
import ag.obraria.ott.core.UserStartLoginResultCode
import ag.obraria.ott.core.UserStartProductsResultCode
import ag.obraria.ott.core.UserStartRegisterResultCode
import ag.obraria.ott.core.R
import ag.obraria.ott.core.isLive
import ag.obraria.ott.core.startUnix
import ag.obraria.ott.core.analytics.InAppAnalytics
import ag.obraria.ott.core.analytics.PiwikAnalytics
import ag.obraria.ott.core.analytics.YouboraVideoAnalytics
import ag.obraria.ott.core.api.model.PremiumFeatures
import ag.obraria.ott.core.api.model.TranslationsData
import ag.obraria.ott.core.io.CustomAnalyticsMetricCallback
import ag.obraria.ott.core.io.PlayerConfigChangedCallback
import ag.obraria.ott.core.settings.LanguageSettings
import ag.obraria.ott.core.settings.PortalSettings
import ag.obraria.ott.core.ui.activity.MainActivity
import ag.obraria.ott.core.ui.base.BaseActivity
import ag.obraria.ott.core.ui.listener.OnChannelClickListener
import ag.obraria.ott.core.ui.user.login.LoginActivity
import ag.obraria.ott.core.ui.user.product.ProductsActivity
import ag.obraria.ott.core.ui.user.register.RegisterActivity
import ag.obraria.ott.core.ui.video.OnVideoClickListener

import android.app.PictureInPictureParams
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.util.Rational
import android.view.MenuItem
import android.view.WindowManager

import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf

import com.google.android.gms.cast.framework.CastSession

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.rx3.rxSingle

import org.joda.time.DateTime

class PlayerActivity : BaseActivity(),
    OnVideoClickListener,
    OnChannelClickListener,
    AVVStateObserver,
    AVVCastConnectionListener,
    PlayerConfigChangedCallback,
    CustomAnalyticsMetricCallback {
    /**
     * Launch helpers; the extra keys they write are the same keys onCreate and onNewIntent read
     * back.
     */
    companion object {
        /**
         * A positive eventId is later handed to the view as the event; a value of 0 or less
         * becomes null.
         */
        fun start(
            context: Context,
            videoId: Int,
            eventId: Int
        ) {
            val intent = Intent(context, PlayerActivity::class.java)
            intent.putExtra("videoId", videoId)
            intent.putExtra("eventId", eventId)
            context.startActivity(intent)
        }

        /**
         * Leaves out eventId, so it reads back as 0 and the view gets no event.
         */
        fun start(context: Context, videoId: Int) {
            val intent = Intent(context, PlayerActivity::class.java)
            intent.putExtra("videoId", videoId)
            context.startActivity(intent)
        }

        /**
         * Only the channel's id and name travel in the intent; setup() fetches the channel itself
         * again through the API.
         */
        fun start(context: Context, channel: OttEpgChannel, fromEpg: Boolean) {
            val intent = Intent(context, PlayerActivity::class.java)
            intent.putExtra("channelId", channel.id)
            intent.putExtra("channelName", channel.name)
            intent.putExtra("fromEpg", fromEpg)
            context.startActivity(intent)
        }
    }

    /**
     * Created in onCreate and reused for every video this activity plays; setup() only re-targets
     * it.
     */
    private lateinit var player    : AVVPlayer
    private lateinit var view      : PlayerView
    /**
     * Holds the video fetch from setup() and is then overwritten by the playerData subscription in
     * startVideo.
     */
    private var videoDisposable    : Disposable? = null
    /**
     * Holds the channel fetch from setup() and is then replaced by the refresh timer started in
     * startChannel, so setup() cancels whichever is pending.
     */
    private var channelDisposable  : Disposable? = null
    private var videoPreAccessPageDisposable: Disposable? = null
    /**
     * Cached current video; setup() reuses it when its id equals videoId, and code sets it to null
     * to force a fresh fetch.
     */
    private var video              : OttVideo? = null
    /**
     * 0 means unset, because every read uses 0 as the default.
     */
    private var videoId            : Int = 0
    /**
     * Any value above 0 switches setup() to channel mode and is sent as the channel parameter for
     * authorization.
     */
    private var channelId         : Int = 0
    private var channelName       : String = ""
    private var eventId            : Int = 0
    private var fromEpg            : Boolean = false

    private var playerControlsOverlay: OTTPlayerControlsOverlay? = null
    /**
     * Set by onNewIntent so that the following onResume skips player.onActivityResume, since
     * setup() is already re-targeting the player; onResume clears it again.
     */
    private var onNewIntent = false
    /**
     * Becomes true once picture-in-picture is left; after that onStop and finish() tear down the
     * whole task instead of just this activity.
     */
    private var backStackLost: Boolean = false
    private val youboraVideoAnalytics = YouboraVideoAnalytics(this)

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results of the user flows (login, register, products) are handled here; every other
        // request code goes to the default handling.
        if (requestCode == UserRequestCode) {
            when (resultCode) {
                UserEventLoggedInResultCode, UserEventRegisteredResultCode -> {
                    // Extras are forwarded to ProductsActivity only when they carry an sku or ask
                    // for startProductsAfterSuccess; otherwise they are dropped and no product
                    // screen opens.
                    var extras = data?.extras
                    extras?.let {
                        if (it.getString("sku") == null && !it.getBoolean("startProductsAfterSuccess")) {
                            extras = null
                        }
                    }
                    extras?.let { ProductsActivity.start(this, it) }
                    // Reload with reloadChannel set, so that in channel mode the cached video is
                    // dropped and fetched again with the new login state.
                    setup(true)
                }
                UserEventLoggedOutResultCode -> {
                    LoginActivity.start(this)
                }
                UserEventPurchaseValidatedResultCode -> {
                    // A validated purchase changes access, so the current target is set up again
                    // and its payment check runs anew.
                    setup(true)
                }
                UserStartLoginResultCode -> {
                    // A missing extras bundle is replaced by an empty one, so the target screen
                    // always receives a bundle.
                    val extras = data?.extras ?: bundleOf()
                    LoginActivity.start(this, extras)
                }
                UserStartRegisterResultCode -> {
                    val extras = data?.extras ?: bundleOf()
                    RegisterActivity.start(this, null, extras)
                }
                UserStartProductsResultCode -> {
                    val extras = data?.extras ?: bundleOf()
                    ProductsActivity.start(this, extras)
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered here and removed in onDestroy; it feeds the cast connect and disconnect
        // callbacks below.
        AVVCastConnection.getInstance().addCastConnectionListener(this)

        view = app.playerUiDelegate.create(this)

        setContentView(view.view())

        // Saved state takes priority over the launching intent, so after recreation the last
        // target is restored rather than the first one.
        videoId = savedInstanceState?.getInt("videoId") ?: intent.getIntExtra("videoId", 0)
        eventId = savedInstanceState?.getInt("eventId") ?: intent.getIntExtra("eventId", 0)
        channelId = savedInstanceState?.getInt("channelId") ?: intent.getIntExtra("channelId", 0)
        channelName = savedInstanceState?.getString("channelName") ?: intent.getStringExtra("channelName") ?: ""
        fromEpg = savedInstanceState?.getBoolean("fromEpg") ?: intent.getBooleanExtra("fromEpg", false)

        // Channel mode never starts from a cached video.
        if (channelId > 0) {
            video = null
        }

        playerControlsOverlay = OTTPlayerControlsOverlay(this)

        // The controls overlay and the Youbora handler are passed to the player, and the setup
        // delegate may change the builder before build() is called.
        val builder = AVVPlayerBuilder(this)
            .setPlayerContainer(view.playerContainer())
            .setControlOverlay(playerControlsOverlay!!)
            .setAnalyticsHandlers(
                mutableListOf(
                    youboraVideoAnalytics,
                )
            )

        app.playerSetupDelegate.applyPlayerSetup(builder)

        player = builder.build()
        // Player states arrive in onStateChanged for the whole lifetime of the activity, until
        // onDestroy removes this observer.
        player.addStateObserver(this)

        createToolbar()

        PiwikAnalytics(this).onPlayerStart()
    }

    /**
     * Takes every target field from the new intent alone, with no saved state involved, and clears
     * the cached video so setup() fetches fresh content.
     */
    override fun onNewIntent(intent: Intent) {
        onNewIntent = true

        super.onNewIntent(intent)

        videoId = intent.getIntExtra("videoId", 0)
        eventId = intent.getIntExtra("eventId", 0)
        channelId = intent.getIntExtra("channelId", 0)
        channelName = intent.getStringExtra("channelName") ?: ""
        fromEpg = intent.getBooleanExtra("fromEpg", false)
        video = null

        setup()
    }

    /**
     * The first setup() runs here, after view.onCreate, instead of in onCreate.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        view.onCreate(savedInstanceState)

        setup()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // These keys match the ones onCreate reads back.
        outState.putSerializable("videoId", videoId)
        outState.putSerializable("channelId", channelId)
        outState.putSerializable("eventId", eventId)
        outState.putString("channelName", channelName)
        outState.putBoolean("fromEpg", fromEpg)
    }

    override fun onResume() {
        super.onResume()

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // While in picture-in-picture, the player is not resumed again.
        if (!onNewIntent && !isInPiPMode) {
            player.onActivityResume()
        }

        onNewIntent = false
    }

    override fun onStop() {
        super.onStop()

        // The player is paused on every stop.
        player.onActivityPause()

        // After picture-in-picture was left, stopping the activity removes the whole task unless a
        // finish is already in progress.
        if (backStackLost && !isFinishing) {
            finishAndRemoveTask()
        }
    }

    private val isInPiPMode get() = packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) && isInPictureInPictureMode

    /**
     * The state observer is removed before the player is destroyed, and every pending load held in
     * these fields is disposed.
     */
    override fun onDestroy() {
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
        // Once the back stack is lost, the task is removed and MainActivity is started as the root
        // of a new task, so the user lands on the main screen.
        if (backStackLost) {
            finishAndRemoveTask()
            startActivity(Intent.makeRestartActivityTask(ComponentName(this, MainActivity::class.java)))
        } else {
            super.finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow goes through finish(), so the backStackLost rule applies to it as
        // well.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)

        // Only leaving picture-in-picture is handled here; entering it is reported to the view in
        // startPiPMode.
        if (!isInPictureInPictureMode) {
            backStackLost = true
            view.onPiPModeChanged(isInPictureInPictureMode)
        }
    }

    override fun onTranslationsLoaded(data: TranslationsData) {
        view.onTranslationsLoaded(data)
    }

    private fun createToolbar() {
        // The toolbar is optional in the layout; when present, it shows an up arrow and an empty
        // title.
        findViewById<Toolbar>(R.id.toolbar)?.also { toolbar ->
            setSupportActionBar(toolbar)

            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
                title = ""
            }
        }
    }

    /**
     * Pending channel and video loads are disposed first, so that a late response for an old
     * target cannot start playback.
     */
    private fun setup(reloadChannel: Boolean = false) {
        channelDisposable?.dispose()
        videoDisposable?.dispose()

        if (reloadChannel && channelId > 0) {
            video = null
        }

        if (channelId > 0) {
            // The API call is a suspend function, wrapped into a Single.
            channelDisposable = rxSingle { app.api3.getEpgChannel(channelId) }
                    .observeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { channel ->
                            startChannel(channel)
                        },
                        {
                            it.printStackTrace()
                        }
                    )
        } else {
            // In video mode, the cached video is reused without a fetch when its id equals
            // videoId.
            val v = video
            if (v != null && v.id == videoId) {
                startVideo(v)
            } else {
                // When the cached video differs, its id wins over videoId. For example, if
                // onVideoClick cached video 42 while videoId was 7, videoId becomes 42 and video
                // 42 is fetched.
                if (v != null) {
                    videoId = v.id
                }

                videoDisposable = rxSingle { app.api3.getVideo(videoId) }
                        .observeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            startVideo(it)
                        }, {
                            it.printStackTrace()
                        })
            }
        }
    }

    /**
     * Picks what to play: the current program if it is live, otherwise the next program if it is
     * live, otherwise the channel's fallback video.
     */
    private fun startChannel(channel: OttEpgChannel) {
        var video: OttVideo?
        var seekTo = 0L

        val current = channel.currentlyPlaying
        val next = channel.nextPlaying

        if (current?.isLive == true) {
            val v = current.video

            // Seek offset in seconds from the program start, used only when opened from the EPG
            // and when the video is not of the Live distribution type. For example, a time now of
            // 1000 and a startUnix of 400 give 600.
            if (fromEpg && v?.distributionType != OttVideoDistributionType.Live) {
                seekTo = DateTime.now().millis / 1000 - current.startUnix
            }

            video = current.video
        } else if (next?.isLive == true) {
            val v = next.video

            if (fromEpg && v?.distributionType != OttVideoDistributionType.Live) {
                seekTo = DateTime.now().millis / 1000 - next.startUnix
            }

            video = next.video
        } else {
            video = channel.fallbackVideo
        }

        view.onChannelChanged(channel)

        // Delay in seconds before setup() runs again: 0 when there is no video, 60 otherwise.
        val time: Long = if (video == null) {
            0
        } else {
            // Only a change of video triggers a fetch and restart; the same video keeps playing
            // across refreshes.
            if (this.video == null || this.video!!.id != video.id) {
                val id = video.id
                this.video = null

                disposables.add(
                    rxSingle { app.api3.getVideo(id) }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            this.video = it
                            // Channel playback starts with seeking and progress controls turned
                            // off, the computed seek offset applied and the end screen disabled.
                            startVideo(this.video!!, true, seekTo, false)
                        }, {
                            it.printStackTrace()
                        })
                )
            }

            60
        }

        // Trigger EPG update
        channelDisposable = Observable.just(Unit)
            .delay(time, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                setup()
            }, {
                // Nothing
            })
    }

    /**
     * Updates analytics and the view right away, then decides between playing and blocking once
     * playerData has resolved.
     */
    private fun startVideo(video: OttVideo, disableControls: Boolean = false, seekTo: Long = 0L, endScreenEnabled: Boolean? = null) {
        val unrestrictedAccess = app.unrestrictedAccess.value

        PiwikAnalytics(this).onVideoStart(video, unrestrictedAccess)

        app.customAnalytics?.onVideoStart(video)

        view.onVideoChanged(video)
        // Event ids of 0 or less are passed to the view as null.
        view.onEventChanged(if (eventId <= 0) null else eventId, video)
        // The overlay is cleared now and again when the data arrives, so a no-access view from the
        // previous video never stays on screen.
        view.playerOverlayContainer()?.removeAllViews()

        // playerData makes blocking calls, so it is subscribed on the io scheduler.
        videoDisposable = playerData(video, disableControls)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Unrestricted access is read again when the data arrives, not taken from the
                // start of the call.
                val u = app.unrestrictedAccess.value
                view.playerOverlayContainer()?.removeAllViews()

                // Blocked only without unrestricted access, and only when a Pay video lacks
                // premium or a Register video lacks a login. For example, a Register video while
                // logged out is blocked, and a Pay video with an empty token is blocked.
                if ((!u && ((video.payment is OttVideoPayment.Pay && !it.isPremium) || ((video.payment is OttVideoPayment.Register) && !it.isLoggedIn)))) {
                    // Puts the player into an error state, which onStateChanged answers with
                    // view.onPlayerPrepared.
                    player.failWith(StateError(AVVError.create(Exception("Video Changed"))))

                    view.playerOverlayContainer()?.let { container ->
                        val view = app.playerSetupDelegate.getNoAccessView(
                            this@PlayerActivity,
                            container,
                            video,
                            it.isLoggedIn,
                            it.isPremium
                        )
                        // Clickable, so that touches on the no-access view do not reach the player
                        // beneath it.
                        view.isClickable = true
                        container.addView(view)
                    }
                } else {
                    val analytics = InAppAnalytics(this)
                    if (video.distributionType == OttVideoDistributionType.Live) {
                        analytics.onStreamStarted()
                    } else {
                        analytics.onVODStarted()
                    }
                    // The extra controls are built from the user's entitlements before the player
                    // is set up.
                    playerControlsOverlay?.createAdditionalControls(it.isLoggedIn, it.isPremium, it.features)
                    // The request-data callback carries the seek offset and end-screen choice, and
                    // the token header gets the channel id only in channel mode.
                    player.setup(
                        it.config,
                        app.playerSetupDelegate.getConfigRequestDataCallback(it.authToken, it.isPremium, it.features, seekTo, endScreenEnabled, this),
                        app.playerSetupDelegate.getTokenHeaderUseCase(this, if (channelId > 0) channelId else null, fromEpg, video)
                    )
                }
            }, {
                it.printStackTrace()
            })
    }

    /**
     * Runs blocking user-provider calls, so it must stay off the main thread; the isDisposed
     * checks skip the remaining work and the emit once the subscriber has gone.
     */
    private fun playerData(video: OttVideo, disableControls: Boolean): Single<PlayerData> = Single.create<PlayerData> {
        if (it.isDisposed) {
            return@create
        }

        val url = app.playerSetupDelegate.configUrl(app.baseUrl(), video.id)

        // For channel playback, seeking, the progress bar and the time display are all turned off;
        // autoplay is always on.
        val builder = PlayerConfigUrlBuilder(url)
            .portal(PortalSettings.getPortalName(app))
            .language(LanguageSettings.getLanguage(app))
            .enableSeekForward(!disableControls)
            .enableSeekBehind(!disableControls)
            .enableProgressBar(!disableControls)
            .enableTime(!disableControls)
            .autoplay(true)

        var authorizationToken = ""
        var isLoggedIn = false
        var features = listOf<PremiumFeatures.Feature>()
        var hasAuthorization = false

        val epgParam = if (fromEpg) "epg" else null
        val channelParam = if (channelId > 0) channelId else null
        val unrestrictedAccess = app.unrestrictedAccess.value

        // Without a user provider, the result stays logged out with an empty token and no
        // features.
        app.userProvider?.also { p ->
            isLoggedIn = p.isLoggedIn().onErrorReturnItem(false).blockingGet()

            // With unrestricted access, the user id and token are fetched even when the user is
            // not logged in.
            if (isLoggedIn || unrestrictedAccess) {
                builder.user(p.getPlayerUserId().onErrorReturnItem("").blockingGet())
                authorizationToken = p.playerAuthorizationToken(video.id, epgParam, channelParam, unrestrictedAccess)
                    .onErrorReturnItem("")
                    .blockingGet()

                // A failed token call returns an empty string, which leaves hasAuthorization
                // false.
                hasAuthorization = authorizationToken.isNotEmpty()

                features = p.getPremiumFeatures().onErrorReturnItem(listOf()).blockingGet()
            }
        }

        if (it.isDisposed) {
            return@create
        }

        // The delegate can add parameters before the config URL is built.
        app.playerSetupDelegate.applyConfigParams(video, builder)
        val configUrl = AVVConfigUrl(builder.build())

        if (it.isDisposed) {
            return@create
        }

        // A non-empty authorization token marks the user as premium
        it.onSuccess(
            PlayerData(
                configUrl,
                authorizationToken,
                isLoggedIn,
                hasAuthorization,
                features
            )
        )
    }

    /**
     * Checks for a pre-access page before switching. Either way the activity then moves to video
     * mode for the clicked video.
     */
    override fun onVideoClick(video: OttVideo) {
        videoPreAccessPageDisposable?.dispose()

        videoPreAccessPageDisposable = app.videoPreAccessPage.hasPreAccessPage(video)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Clearing the channel fields makes setup() take the video path, where the cached
                // video sets videoId.
                this.video = video
                this.channelId = 0
                this.channelName = ""
                this.fromEpg = false

                view.onChannelChanged(null)

                // When a pre-access page exists, this activity finishes and that page is shown
                // instead of playback.
                if (it) {
                    finish()
                    app.videoPreAccessPage.startPreAccessPage(this, video)
                } else {
                    setup()
                }
            }, {
                it.printStackTrace()
            })
    }

    /**
     * Switches to channel mode; setup() disposes the pending loads and fetches the channel.
     */
    override fun onChannelClick(channel: OttEpgChannel, fromEpg: Boolean) {
        video = null
        channelId = channel.id
        channelName = channel.name
        this.fromEpg = fromEpg

        setup()
    }

    override fun onStateChanged(state: AVVPlayerState) {
        when (state) {
            is InitState -> {
                when (state) {
                    // A prepared config and a player error both tell the view that the player is
                    // ready, so it can leave its loading state.
                    InitState.CONFIG_PREPARED -> {
                        view.onPlayerPrepared()
                    }
                    else -> { }
                }
            }
            is PlayerMode -> {
                // Inline mode brings back the initial orientation; presentation mode forces
                // landscape that follows the sensor.
                val orientation = when (state) {
                    PlayerMode.INLINE -> {
                        youboraVideoAnalytics.videoAdapter?.fireEvent("PlayerMode_INLINE")
                        initialScreenOrientation
                    }
                    PlayerMode.PRESENTATION -> {
                        youboraVideoAnalytics.videoAdapter?.fireEvent("PlayerMode_PRESENTATION")
                        SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    }
                }
                requestedOrientation = orientation
            }
            is MediaPlaybackState -> {
                when (state) {
                    MediaPlaybackState.BUFFERING -> {
                        youboraVideoAnalytics.videoAdapter?.fireEvent("MediaPlaybackState_BUFFERING")
                    }
                    // When playback ends, the cached video is dropped and setup() runs again. In
                    // channel mode this picks the program now on; in video mode the video for
                    // videoId is fetched and started again.
                    MediaPlaybackState.ENDED -> {
                        this.video = null
                        setup()
                    }
                    else -> { }
                }
            }
            is StateError -> {
                view.onPlayerPrepared()
            }
        }
    }

    fun startPiPMode() {
        // Runs only on devices with the picture-in-picture feature and when not already in it;
        // presentation mode is left first so the window shows the inline player.
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) && !isInPictureInPictureMode) {
            if (player.controlMode().getCurrentMode() != PlayerMode.INLINE) {
                player.controlMode().exitPresentationMode()
            }

            playerControlsOverlay?.hideControls()

            view.onPiPModeChanged(true)

            val width = view.playerContainer().width
            val height = view.playerContainer().height
            // The window's aspect ratio comes from the container's size, for example 1920 by 1080
            // gives 16:9.
            val aspectRatio = Rational(width, height)
            val pictureInPictureParams = PictureInPictureParams.Builder()
                .setAspectRatio(aspectRatio)
                .build()

            enterPictureInPictureMode(pictureInPictureParams)
        }
    }

    override fun onPlayerConfigChanged(config: AVVConfig) {
        // When the player reports a config for a different video than the cached one, that video
        // is fetched and routed through onVideoClick; with no cached video nothing happens.
        if (video == null || config.videoId != video!!.id) {
            if (video != null) {
                disposables.add(
                    rxSingle { app.api3.getVideo(config.videoId) }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            onVideoClick(it)
                        }, {
                            it.printStackTrace()
                        })
                )
            }
        }
    }

    /**
     * Position in milliseconds, passed on to the player.
     */
    fun seekTo(positionMs: Long) {
        player.controlMedia().seekTo(positionMs)
    }

    fun seekToUnixTimeStamp(unixTimeStampMs: Long) {
        player.controlMedia().seekToUnixTimeStamp(unixTimeStampMs)
    }

    /**
     * Casting takes over playback, so the local Youbora session is stopped; disconnecting joins
     * and starts a new one.
     */
    override fun onCastApplicationConnected(session: CastSession, castDeviceName: String) {
        youboraVideoAnalytics.videoAdapter?.playerAdapter?.fireStop()
    }

    override fun onCastApplicationDisconnected(castSession: CastSession) {
        youboraVideoAnalytics.videoAdapter?.playerAdapter?.run {
            fireJoin()
            fireStart()
        }
    }

    /**
     * Empty in video mode, since onVideoClick clears it.
     */
    override val epgChannelName: String get() = channelName
}

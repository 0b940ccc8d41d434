/*
 * Shows one promoted video with its title and description inside a module list, and embeds a
 * player in the item's container. bind rebuilds the player and takes the module's first content
 * video, hiding the whole item when there is none. onViewAttached then builds the player data on
 * an io thread and sets up the player on the main thread. currentPlayingVideo records which video
 * the player was set up with, so a repeated attach skips the setup; bind and unbind clear it. The
 * lifecycle overrides pass pause, resume and destroy on to the player.
 */
package ag.obraria.android.spott.ui.module.item.singlepromotion

import ag.obraria.android.spott.R
import ag.obraria.android.spott.api.model.Module
import ag.obraria.android.spott.api.model.PremiumFeature
import ag.obraria.android.spott.api.model.Video
import ag.obraria.android.spott.databinding.ModuleSinglePromotionBinding
import ag.obraria.android.spott.getApp
import ag.obraria.android.spott.io.PlayerConfigChangedCallback
import ag.obraria.android.spott.settings.LanguageSettings
import ag.obraria.android.spott.settings.PortalSettings
import ag.obraria.android.spott.ui.module.item.ModuleViewHolder
import ag.obraria.android.spott.ui.player.OTTGetTokenUseCase
import ag.obraria.android.spott.ui.player.OTTPlayerControlsOverlay
import ag.obraria.android.spott.ui.player.PlayerConfigUrlBuilder
import ag.obraria.android.spott.ui.player.PlayerData
import ag.obraria.android.spott.util.OTTLog
import ag.obraria.avvplayer.config.AVVConfig
import ag.obraria.avvplayer.config.AVVConfigAdaptationCallback
import ag.obraria.avvplayer.config.AVVConfigUrl
import ag.obraria.avvplayer.player.AVVPlayer
import ag.obraria.avvplayer.player.AVVPlayerBuilder

import android.view.View
import android.view.ViewGroup

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.BiConsumer
import io.reactivex.rxjava3.schedulers.Schedulers

class ModuleSinglePromotionViewHolder(parent: ViewGroup) :
    ModuleViewHolder<Module.SinglePromotion>(parent, R.layout.module_single_promotion),
    PlayerConfigChangedCallback {

    /**
     * Bound to the itemView inflated from the layout passed to the superclass.
     */
    private val binding = ModuleSinglePromotionBinding.bind(itemView)
    private val app = parent.context.getApp()

    // In the bind method we will set up the player
    private var player: AVVPlayer? = null

    private var playerControlsOverlay: OTTPlayerControlsOverlay? = null

    private var autoplay: Boolean = false

    /**
     * Video the player was last set up with. onViewAttached compares it with video to avoid
     * repeating the setup, and bind and unbind clear it so the next attach sets up again.
     */
    private var currentPlayingVideo: Video? = null

    private var video: Video? = null

    /**
     * Bind the items in the module to the view holder
     * - player
     * - title
     * - description
     *
     * @param module The ModuleSinglePromotion that needs to get binded
     */
    override fun bind(module: Module.SinglePromotion) {
        OTTLog.d("", "module with id ${module.id} of type ${module.type} binds to viewholder ${this.javaClass.simpleName}")
        // A recycled holder can be rebound to a new module, so the previous player is destroyed
        // before a new one is built.
        player?.destroy()
        currentPlayingVideo = null

        // A new overlay is created on each bind; its extra controls are added only after the
        // player data arrives in onViewAttached.
        playerControlsOverlay = OTTPlayerControlsOverlay(itemView.context)

        val builder = AVVPlayerBuilder
            .Builder(itemView.context)
            .setPlayerContainer(binding.playerContainer)
            .setControlOverlay(playerControlsOverlay!!)

        // The delegate may apply further setup to the builder before build is called.
        itemView.context.getApp().playerSetupDelegate.applyPlayerSetup(builder)
        player = builder.build()
        autoplay = module.autoplay
        // Only the first content entry is shown; empty content leaves video null.
        video = module.content.firstOrNull()
        if (video == null) {
            itemView.visibility = View.GONE
        } else {
            itemView.visibility = View.VISIBLE
            binding.title.text = video?.title()
            binding.description.text = video?.description()
        }
        // Text visibility follows showText, independent of whether a video exists.
        binding.textContainer.visibility = if (module.showText) View.VISIBLE else View.GONE
    }

    override fun unbind() {
        super.unbind()
        // With this cleared, the next attach sets the player up again for the same video.
        currentPlayingVideo = null
        player?.destroy()
    }

    override fun onViewAttached() {
        super.onViewAttached()
        player?.onActivityResume()
        // A local copy of the mutable property allows a smart cast after the null check.
        val video = video

        // Attaching twice to the same video after a successful setup skips the second one. If no
        // player data arrived, currentPlayingVideo stays null and the next attach retries.
        if (video != null && currentPlayingVideo != video) {
            // Clearing disposes any pending fetch from an earlier attach, so only the latest
            // result reaches the player.
            compositeDisposable.clear()
            compositeDisposable.add(
                playerData(
                    video,
                    premiumVideo = false,
                    autoplay = autoplay
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        BiConsumer { playerData, _ ->
                            if (playerData != null) currentPlayingVideo = video
                            // On error the BiConsumer gets a null value, so nothing is set up and
                            // currentPlayingVideo stays unchanged.
                            playerData?.run {
                                playerControlsOverlay?.createAdditionalControls(
                                    isLoggedIn = isLoggedIn,
                                    isPremium = isPremium,
                                    features = features
                                )
                                // This holder is passed as the PlayerConfigChangedCallback, and
                                // the returned callback is cast to AVVConfigAdaptationCallback.
                                player?.setup(
                                    config,
                                    app.playerSetupDelegate.getConfigRequestDataCallback(
                                        authToken,
                                        isPremium,
                                        features,
                                        0L,
                                        null,
                                        this@ModuleSinglePromotionViewHolder
                                    ) as AVVConfigAdaptationCallback,
                                    OTTGetTokenUseCase(itemView.context, null, false, video)
                                )
                            }
                        }
                    )
            )
        }
    }

    override fun onPlayerConfigChanged(config: AVVConfig) {
    }

    override fun onViewDetached() {
        super.onViewDetached()
        // Detaching pauses the player; onViewAttached resumes it.
        player?.onActivityPause()
    }

    override fun onPause() {
        super.onPause()
        player?.onActivityPause()
    }

    override fun onResume() {
        super.onResume()
        player?.onActivityResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        player?.onActivityDestroy()
    }

    /**
     * Makes blocking calls on the user provider, so it must run off the main thread; here it is
     * subscribed on io. Disposal is checked before and after the work so that a cleared
     * subscription gets no result.
     */
    private fun playerData(video: Video, premiumVideo: Boolean, autoplay: Boolean) = Single.create<PlayerData> { e ->
        if (e.isDisposed) return@create
        // onViewAttached passes premiumVideo = false, so seeking, the progress bar and the time
        // are all enabled.
        val playerConfigUrlBuilder = PlayerConfigUrlBuilder(
            app.playerSetupDelegate.configUrl(
                baseUrl = app.baseUrl(),
                videoId = video.id
            )
        )
            .portal(PortalSettings.getPortalName(app))
            .language(LanguageSettings.getLanguage(app))
            .enableSeekForward(!premiumVideo)
            .enableSeekBehind(!premiumVideo)
            .enableProgressBar(!premiumVideo)
            .enableTime(!premiumVideo)
            .autoplay(autoplay)
        var features = listOf<PremiumFeature>()
        var token = ""
        var isLoggedIn = false
        var isPremium = false
        // With no user provider, the defaults stay in place: not logged in, an empty token, not
        // premium and no features.
        app.userProvider?.let { userProvider ->
            isLoggedIn =
                userProvider.isLoggedIn().onErrorReturnItem(false).blockingGet()
            if (isLoggedIn) {
                playerConfigUrlBuilder.user(
                    userProvider.getUserData().map { user -> user.id }
                        .onErrorReturnItem("").blockingGet()
                )
                token = userProvider.playerAuthorizationToken(video.id, null, null, false).onErrorReturnItem("")
                    .blockingGet()
                // An empty token, including the error fallback, makes isPremium false.
                isPremium = token.isNotEmpty()
                features = userProvider.getPremiumFeatures().onErrorReturnItem(listOf())
                    .blockingGet()
            }
        }
        if (e.isDisposed) return@create
        // Delegate parameters are applied after the user parameters and before the URL is built.
        app.playerSetupDelegate.applyConfigParams(playerConfigUrlBuilder)
        val config = AVVConfigUrl(playerConfigUrlBuilder.build())
        if (e.isDisposed) return@create
        e.onSuccess(PlayerData(config, token, isLoggedIn, isPremium, features))
    }
}

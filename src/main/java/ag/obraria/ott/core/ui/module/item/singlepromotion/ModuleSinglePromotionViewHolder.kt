/*
 * Shows one promoted video with an embedded player inside a module row. bind destroys any previous
 * player, builds a fresh one with its controls overlay and sets the title and description.
 * onViewAttached then builds the player data on an IO thread through playerData and sets up the
 * player on the main thread. currentPlayingVideo is shared between these steps, so an attach for
 * the already loaded video starts no new load, and unbind clears it. Pause, resume, detach and
 * destroy are forwarded to the player.
 */
package ag.obraria.ott.core.ui.module.item.singlepromotion

import ag.obraria.avvplayer.config.AVVConfig
import ag.obraria.avvplayer.config.AVVConfigUrl
import ag.obraria.avvplayer.player.AVVPlayer
import ag.obraria.avvplayer.player.AVVPlayerBuilder
import ag.obraria.ott.api.domain.module.OttModule
import ag.obraria.ott.core.R
import ag.obraria.ott.core.api.model.PremiumFeatures
import ag.obraria.ott.core.api.model.Video
import ag.obraria.ott.core.databinding.ModuleSinglePromotionBinding
import ag.obraria.ott.core.getApp
import ag.obraria.ott.core.io.PlayerConfigChangedCallback
import ag.obraria.ott.core.settings.LanguageSettings
import ag.obraria.ott.core.settings.PortalSettings
import ag.obraria.ott.core.ui.module.item.ModuleViewHolder
import ag.obraria.ott.core.ui.player.OTTPlayerControlsOverlay
import ag.obraria.ott.core.ui.player.PlayerConfigUrlBuilder
import ag.obraria.ott.core.ui.player.PlayerData
import ag.obraria.ott.core.util.OTTLog

import android.view.View
import android.view.ViewGroup

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

class ModuleSinglePromotionViewHolder(parent: ViewGroup) :
    ModuleViewHolder(parent, R.layout.module_single_promotion), PlayerConfigChangedCallback {

    private val binding: ModuleSinglePromotionBinding = ModuleSinglePromotionBinding.bind(itemView)

    /**
     * Recreated on every bind; lifecycle calls do nothing while it is null.
     */
    private var player: AVVPlayer? = null
    private var video: Video? = null
    private var autoplay: Boolean = false
    /**
     * Video whose player setup was last requested; compared with video on attach to skip reloading
     * the same item.
     */
    private var currentPlayingVideo: Video? = null

    private var playerControlsOverlay: OTTPlayerControlsOverlay? = null

    private val app = parent.context.getApp()

    override fun bind(module: OttModule) {
        OTTLog.d(
            "",
            "module with id ${module.id} of type ${module.type} " +
                    "binds to viewholder ${this::class.java.simpleName}"
        )

        // A recycled holder is bound again, so the old player is destroyed before a new one
        // replaces it.
        player?.let {
            it.destroy()
        }

        // A new overlay per bind, so controls added by createAdditionalControls for an earlier
        // bind are not carried over.
        this.playerControlsOverlay = OTTPlayerControlsOverlay(itemView.context)

        player = AVVPlayerBuilder(itemView.context)
            .setPlayerContainer(binding.playerContainer as ViewGroup)
            .setControlOverlay(playerControlsOverlay!!)
            .also {
                // The app-wide delegate configures the builder before build, so its setup applies
                // to this player.
                itemView.context.getApp().playerSetupDelegate.applyPlayerSetup(it)
            }
            .build()

        if (video == null) {
            itemView.visibility = View.GONE
        } else {
            itemView.visibility = View.VISIBLE
            binding.title.text = video?.title()
            binding.description.text = video?.description()
        }
        // A module without settings, or with showTitle unset, hides the title and description.
        val showContent = module.settings?.showTitle ?: false
        binding.textContainer.visibility = if (showContent) View.VISIBLE else View.GONE
    }

    override fun unbind() {
        super.unbind()
        // Cleared so the next onViewAttached starts a new load even for the same video.
        currentPlayingVideo = null
        player?.destroy()
    }

    override fun onViewAttached() {
        super.onViewAttached()
        player?.onActivityResume()
        video?.let { video ->
            if (currentPlayingVideo != video) {
                // Cancels a load still running from an earlier attach, so only the latest result
                // sets up the player.
                compositeDisposable.clear()
                compositeDisposable.add(
                    playerData(video, false, autoplay)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { playerData, _ ->
                            currentPlayingVideo = video
                            // On error the BiConsumer receives a null value, so no extra controls
                            // are added and the player is not set up, but currentPlayingVideo is
                            // still set.
                            playerData?.let {
                                playerControlsOverlay?.createAdditionalControls(it.isLoggedIn, it.isPremium, it.features)
                                // The delegate's request-data callback gets this holder as its
                                // PlayerConfigChangedCallback.
                                player?.setup(
                                    it.config,
                                    app.playerSetupDelegate.getConfigRequestDataCallback(it.authToken, it.isPremium, it.features, 0L, null, this@ModuleSinglePromotionViewHolder)
                                )
                            }
                        }
                )
            }
        }
    }

    /**
     * Detaching only pauses; currentPlayingVideo stays set, so reattaching the same video resumes
     * without a new load.
     */
    override fun onViewDetached() {
        super.onViewDetached()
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

    // Builds the player config; the user state is fetched with blocking calls,
    // so this is meant to be subscribed on a background scheduler.
    private fun playerData(
        video: Video,
        disableControls: Boolean,
        autoplay: Boolean
    ): Single<PlayerData> =
        Single.create { emitter ->
            if (emitter.isDisposed) return@create
            // Every control flag is the inverse of disableControls, so passing false enables seek,
            // progress bar and time.
            val configUrl = PlayerConfigUrlBuilder(app.playerSetupDelegate.configUrl(
                app.baseUrl(),
                video.id))
                .portal(PortalSettings.getPortalName(app))
                .language(LanguageSettings.getLanguage(app))
                .enableSeekForward(!disableControls)
                .enableSeekBehind(!disableControls)
                .enableProgressBar(!disableControls)
                .enableTime(!disableControls)
                .autoplay(autoplay)

            // Defaults kept when there is no user provider or the user is not logged in: not
            // logged in, not premium, no features.
            var isLoggedIn: Boolean = false
            var isPremium: Boolean = false
            var features = emptyList<PremiumFeatures.Feature>()
            var authorizationToken: String = ""
            app.userProvider?.let { userProvider ->
                isLoggedIn = userProvider.isLoggedIn().onErrorReturnItem(false).blockingGet()
                if (isLoggedIn) {
                    val userId = userProvider.getUserData()
                        .map { it.id }
                        .onErrorReturnItem("")
                        .blockingGet()
                    configUrl.user(userId)
                    authorizationToken =
                        userProvider.playerAuthorizationToken(
                            video.id,
                            null,
                            null,
                            false
                        ).onErrorReturnItem("")
                            .blockingGet()
                    // Premium is inferred from getting a token; a failed token request leaves the
                    // user not premium.
                    isPremium = authorizationToken.isNotEmpty()

                    features =
                        userProvider.getPremiumFeatures()
                            .onErrorReturnItem(emptyList())
                            .blockingGet()
                }
            }

            // Checked again after the blocking calls, so a load cancelled meanwhile neither builds
            // a config nor emits.
            if (emitter.isDisposed) return@create

            val config = AVVConfigUrl(configUrl.build())

            if (emitter.isDisposed) return@create

            // Emits once with everything the subscriber in onViewAttached needs for the overlay
            // controls and player setup.
            emitter.onSuccess(
                PlayerData(
                    config,
                    authorizationToken,
                    isLoggedIn,
                    isPremium,
                    features
                )
            )
        }

    override fun onPlayerConfigChanged(config: AVVConfig) {
    }
}

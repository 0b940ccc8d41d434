/*
 * Gives the default player setup: the player-settings URL, the premium feature overlay, the config
 * request callback, the view shown when access is denied, and the token header source. Subclasses
 * can override useApi3 to switch URL paths, or any other open member. The no-access view takes its
 * labels from TranslationManager's cached data and loads a 400x225 image with Picasso when the
 * video has one. Token headers always come from the stub use case, and applyConfigParams adds
 * nothing to the config URL.
 */
package ag.obraria.ott.core.io

import ag.obraria.avvplayer.authorization.GetTokenHeaderUseCase
import ag.obraria.avvplayer.authorization.GetTokenHeaderUseCaseStub
import ag.obraria.avvplayer.player.AVVPlayerBuilder
import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.core.api.model.Image
import ag.obraria.ott.core.api.model.PremiumFeatures
import ag.obraria.ott.core.databinding.OttPlayerNoAccessBinding
import ag.obraria.ott.core.ui.player.OTTPremiumFeatureOverlay
import ag.obraria.ott.core.ui.player.OttVideoConfigRequestDataCallback
import ag.obraria.ott.core.ui.player.PlayerActivity
import ag.obraria.ott.core.ui.player.PlayerConfigUrlBuilder
import ag.obraria.ott.core.ui.user.login.LoginActivity
import ag.obraria.ott.core.ui.user.product.ProductsActivity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.squareup.picasso.Picasso

open class DefaultPlayerSetup : PlayerSetupDelegate {

    /**
     * When true, configUrl builds the v3 path instead of the v2 one; it is false unless a subclass
     * overrides it.
     */
    open val useApi3: Boolean = false

    /**
     * With baseUrl "B" and videoId 42 this gives "B/api/v2/content/42/player-setting", or
     * "B/api/v3/contents/42/player-settings" when useApi3 is true; a trailing slash on baseUrl
     * would produce a double slash.
     */
    override fun configUrl(baseUrl: String, videoId: Int) = "$baseUrl/" +
            "${if (useApi3) "api/v3/contents" else "api/v2/content"}/" +
            "$videoId/${if (useApi3) "player-settings" else "player-setting"}"

    override fun applyPlayerSetup(builder: AVVPlayerBuilder) {
        builder.setFeatureOverlay(OTTPremiumFeatureOverlay())
    }

    override fun getConfigRequestDataCallback(
        authToken: String,
        isPremium: Boolean,
        features: List<PremiumFeatures.Feature>,
        seekTo: Long,
        endScreenEnabled: Boolean?,
        callback: PlayerConfigChangedCallback
    ): OttVideoConfigRequestDataCallback {
        return OttVideoConfigRequestDataCallback(
            authToken, true, features, seekTo, endScreenEnabled, callback
        )
    }

    override fun getNoAccessView(
        playerActivity: PlayerActivity,
        parent: ViewGroup,
        video: OttVideo,
        isLoggedIn: Boolean,
        isPremium: Boolean
    ): View {
        val binding =
            OttPlayerNoAccessBinding.inflate(LayoutInflater.from(playerActivity), parent, false)

        // Both labels stay null, and so show as empty text, until TranslationManager has loaded
        // its data.
        binding.info.text = TranslationManager.data?.get("app_player_overlay_info_label")
        binding.watchNow.text = TranslationManager.data?.get("app_player_overlay_button_title")

        binding.watchNow.setOnClickListener {
            // Logged-in users without premium go to the products screen; users who are not logged
            // in, and premium users, go to login.
            if (isLoggedIn && !isPremium) {
                ProductsActivity.start(playerActivity)
            } else {
                LoginActivity.start(playerActivity)
            }
        }
        (video.images[Image.Size._400x225.key] as String?)?.let { url ->
            Picasso.get().load(url).into(binding.image)
        }
        return binding.root
    }

    /**
     * Every argument is ignored, and a new stub is returned on each call.
     */
    override fun getTokenHeaderUseCase(
        context: Context,
        channel: Int?,
        fromEpg: Boolean,
        video: OttVideo
    ): GetTokenHeaderUseCase = GetTokenHeaderUseCaseStub()

    override fun applyConfigParams(video: OttVideo, builder: PlayerConfigUrlBuilder) = Unit
}

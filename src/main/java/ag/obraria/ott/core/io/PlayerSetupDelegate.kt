/*
 * Declares the hooks for customising player setup: the settings URL, extra builder setup, the
 * config request callback, the view shown when access is denied, the token header source and extra
 * config URL parameters. DefaultPlayerSetup implements every one of them.
 */
package ag.obraria.ott.core.io

import ag.obraria.avvplayer.authorization.GetTokenHeaderUseCase
import ag.obraria.avvplayer.player.AVVPlayerBuilder
import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.core.api.model.PremiumFeatures
import ag.obraria.ott.core.ui.player.OttVideoConfigRequestDataCallback
import ag.obraria.ott.core.ui.player.PlayerActivity
import ag.obraria.ott.core.ui.player.PlayerConfigUrlBuilder

import android.content.Context
import android.view.View
import android.view.ViewGroup

interface PlayerSetupDelegate {
    fun configUrl(baseUrl: String, videoId: Int): String
    fun applyPlayerSetup(builder: AVVPlayerBuilder)
    fun getConfigRequestDataCallback(
        authToken: String,
        isPremium: Boolean,
        features: List<PremiumFeatures.Feature>,
        seekTo: Long,
        endScreenEnabled: Boolean?,
        callback: PlayerConfigChangedCallback
    ): OttVideoConfigRequestDataCallback

    /**
     * isLoggedIn and isPremium let the returned view choose where its button leads.
     */
    fun getNoAccessView(
        playerActivity: PlayerActivity,
        parent: ViewGroup,
        video: OttVideo,
        isLoggedIn: Boolean,
        isPremium: Boolean
    ): View

    fun getTokenHeaderUseCase(
        context: Context,
        channel: Int?,
        fromEpg: Boolean,
        video: OttVideo
    ): GetTokenHeaderUseCase

    /**
     * Lets implementers add video-specific parameters to the config URL builder; the default adds
     * none.
     */
    fun applyConfigParams(video: OttVideo, builder: PlayerConfigUrlBuilder)
}

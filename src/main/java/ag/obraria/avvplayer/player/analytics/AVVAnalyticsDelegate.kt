package ag.obraria.avvplayer.player.analytics

import ag.obraria.avvplayer.config.AVVConfig
import ag.obraria.avvplayer.player.error.AVVError

import android.content.Context

import androidx.media3.exoplayer.ExoPlayer

import org.json.JSONObject

/**
 * An analytics integration. It is active for a config whose analytics hold a handler under its
 * [type]; that handler's data is handed to each call.
 */
interface AVVAnalyticsDelegate {
    val type: String

    fun createAnalyticsOnConfigLoaded(context: Context?, exoPlayer: ExoPlayer?, analyticsData: JSONObject, config: AVVConfig)

    fun createAnalyticsOnStreamUrlProvided(context: Context?, exoPlayer: ExoPlayer?, analyticsData: JSONObject, config: AVVConfig, streamUrl: String)

    fun destroyAnalyticsOnMediaSessionReleased(exoPlayer: ExoPlayer?)

    fun destroyAnalyticsOnPlayerDestroyed()

    fun onAVVError(context: Context?, exoPlayer: ExoPlayer?, analyticsData: JSONObject, error: AVVError)
}

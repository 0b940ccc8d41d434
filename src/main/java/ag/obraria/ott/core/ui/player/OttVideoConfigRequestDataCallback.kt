/*
 * Prepares a player configuration before playback. adaptConfig adds the auth token as an
 * authorization header to the stream URL request and to each casting and heartbeat request that
 * exists. It also sets the casting switch, the start position and the end screen flag, then passes
 * the adapted config to the callback. changeFeatureAccess denies a player feature for each premium
 * feature whose access is not granted.
 */
package ag.obraria.ott.core.ui.player

import ag.obraria.avvplayer.config.AVVConfig
import ag.obraria.avvplayer.config.AVVConfigAdaptationCallback
import ag.obraria.avvplayer.player.feature.AVVFeatureConfig
import ag.obraria.avvplayer.player.feature.AVVFeatureType
import ag.obraria.avvplayer.player.playbackoptions.PlayPosition
import ag.obraria.avvplayer.task.http.AVVPostRequestData
import ag.obraria.ott.core.api.model.PremiumFeatures
import ag.obraria.ott.core.io.PlayerConfigChangedCallback

import java.util.concurrent.TimeUnit

import org.json.JSONObject

open class OttVideoConfigRequestDataCallback(
    private val authToken: String,
    private val chromeCastEnabled: Boolean,
    val features: List<PremiumFeatures.Feature>,
    val seekTo: Long,
    val endScreenEnabled: Boolean?,
    private val callback: PlayerConfigChangedCallback
): AVVConfigAdaptationCallback() {

    override fun adaptConfig(config: AVVConfig) {
        config.streamUrlProviderInfo.requestData = AVVPostRequestData(
            headers = mutableMapOf("authorization" to authToken)
        )

        config.casting.chromecast.credentialsRequest?.apply {
            requestData = AVVPostRequestData(mutableMapOf("authorization" to authToken))
        }
        config.casting.chromecast.enabled = chromeCastEnabled

        // The initialize request sends the video id as "media" in its JSON body, while the
        // validation and cancel bodies stay empty. The initialize and cancel requests are skipped
        // when null, but the validation request is always set.
        config.heartbeat.initializeRequest?.apply {
            requestData = AVVPostRequestData(
                mutableMapOf("authorization" to authToken),
                JSONObject().apply {
                    put("media", config.videoId)
                }
            )
        }
        config.heartbeat.validationRequest.apply {
            requestData = AVVPostRequestData(
                mutableMapOf("authorization" to authToken),
                JSONObject()
            )
        }
        config.heartbeat.cancelRequest?.apply {
            requestData = AVVPostRequestData(
                mutableMapOf("authorization" to authToken),
                JSONObject()
            )
        }

        // Zero or a negative value means there is no resume point, so the player keeps its default
        // start. For example, 90 starts playback at 90 seconds.
        if (seekTo > 0L) {
            config.playbackOptions.playPosition = PlayPosition.absolute(seekTo, TimeUnit.SECONDS)
        }

        // A null value leaves the config's end screen setting as it was.
        endScreenEnabled?.also { enabled ->
            config.endScreen.enabled = enabled
        }

        config.analytics.enabled = true

        // The base adaptation runs after these changes and before the callback, so the listener
        // gets the config with both applied.
        super.adaptConfig(config)
        callback.onPlayerConfigChanged(config)
    }

    override fun changeFeatureAccess(featureConfig: AVVFeatureConfig) {
        features.forEach { feature ->
            if (!feature.access_granted) {
                // Unlisted names and granted features change nothing.
                when (feature.name) {
                    "advertisement" -> featureConfig.denyAccess(AVVFeatureType.FEWER_ADS)
                    "hd" -> featureConfig.denyAccess(AVVFeatureType.HD)
                    "dvr" -> featureConfig.denyAccess(AVVFeatureType.DVR)
                    "casting" -> featureConfig.denyAccess(AVVFeatureType.CASTING)
                }
            }
        }
    }
}

/*
 * Shows the cast button when Chromecast is enabled in config or any configured feature has type
 * CASTING.
 */
package ag.obraria.avvplayer.player.chromecast

import ag.obraria.avvplayer.config.AVVConfig
import ag.obraria.avvplayer.player.feature.AVVFeatureType

class CastButtonAvailability(
    val config: AVVConfig,
) {

    fun isAvailable(): Boolean {
        return config.casting.chromecast.enabled || config.featureConfig.features
            .firstOrNull {
                it.type == AVVFeatureType.CASTING

            } != null
    }
}

package ag.obraria.avvplayer.config

import ag.obraria.avvplayer.player.feature.AVVFeatureConfig

/**
 * Lets the app change a loaded config before the player uses it: request headers, start position,
 * which features the user may use.
 */
open class AVVConfigAdaptationCallback {

    open fun adaptConfig(config: AVVConfig) {
        changeFeatureAccess(config.featureConfig)
    }

    open fun changeFeatureAccess(featureConfig: AVVFeatureConfig) {
    }
}

/*
 * Reports whether a feature type is allowed; a type missing from the config counts as allowed.
 */
package ag.obraria.avvplayer.player.feature

class FeatureAccess(private val config: AVVFeatureConfig) {

    fun checkFeatureAccess(featureType: AVVFeatureType): Boolean {
        return config.features.firstOrNull { it.type == featureType }?.accessGranted ?: true
    }
}

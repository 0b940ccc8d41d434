/*
 * Reports the promo button available when at least one configured feature is denied.
 */
package ag.obraria.avvplayer.player.feature

class PromoButtonAvailability(val featureConfig: AVVFeatureConfig) {

    fun isAvailable(): Boolean {
        return featureConfig.features.any { it.accessGranted.not() }
    }
}

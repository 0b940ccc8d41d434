/*
 * Holds a mutable list of player features, each with an access flag, plus an optional URL. The
 * Builder collects features by type. Later grant, deny and remove calls change entries in place.
 * FeatureAccess and PromoButtonAvailability read that same list.
 */
package ag.obraria.avvplayer.player.feature

import ag.obraria.avvplayer.config.AVVConfigItem

class AVVFeatureConfig private constructor(
    val features : MutableList<AVVFeature>,
    val url : String?
)  : AVVConfigItem<AVVFeatureConfig> {

    class Builder {

        private var url : String? = null
        private val features = mutableListOf<AVVFeature>()

        /**
         * Passes the builder's own list instance, so features added to the builder after build
         * also appear in the built config.
         */
        fun build() = AVVFeatureConfig(features, url)

        fun url(url : String) = apply { this.url = url }

        fun addFeature(feature : AVVFeatureType) = apply {
            when(shouldNotAddFeature(feature)) {
                true -> return@apply
                false -> features.add(AVVFeature(feature))
            }
        }

        fun addFeature(feature : AVVFeatureType, accessGranted : Boolean) = apply {
            when(shouldNotAddFeature(feature)) {
                true -> return@apply
                false -> features.add(AVVFeature(feature, accessGranted))
            }
        }

        /**
         * Rejects UNKNOWN and any type already present, so each type appears at most once and the
         * first add for a type is the one kept.
         */
        private fun shouldNotAddFeature(feature : AVVFeatureType) : Boolean = (feature == AVVFeatureType.UNKNOWN) || features.any { it.type == feature }
    }

    fun grantAccess(type : AVVFeatureType) {
        // Does nothing if the type is not in the list.
        features.firstOrNull { it.type == type }?.accessGranted = true
    }

    fun denyAccess(type : AVVFeatureType) {
        features.firstOrNull { it.type == type }?.accessGranted = false
    }

    fun removeFeatureByType(type : AVVFeatureType) {
        features.find {
            it.type == type
        }?.let { feature ->
            features.remove(feature)
        }
    }
}

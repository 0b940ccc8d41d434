/*
 * Premium feature kinds, parsed from strings by fromString.
 */
package ag.obraria.avvplayer.player.feature

enum class AVVFeatureType {
    HD, DVR, CASTING, FEWER_ADS, UNKNOWN;

    companion object {
        /**
         * "hd", "dvr", "casting", "fewer_ads"/"fewerAds"; anything else is UNKNOWN.
         */
        fun fromString(value: String): AVVFeatureType {
            val key = value.replace("_", "").lowercase()
            // Matching ignores case and underscores on both sides, so "HD", "Hd" and "FEWERADS"
            // also match.
            return values().firstOrNull { it.name.replace("_", "").lowercase() == key } ?: UNKNOWN
        }
    }
}

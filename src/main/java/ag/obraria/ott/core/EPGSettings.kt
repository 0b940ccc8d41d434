package ag.obraria.ott.core

/**
 * Settings for the EPG
 */
object EPGSettings {
    /**
     * Defines a zoom level for the EPG.
     *
     * @param seconds Seconds that will determine how wide will be row for whole span of this zoom level.
     * @param periodWidthInDp Width of the whole timeline span of this zoom level in dp.
     */
    enum class ZoomLevel(val seconds: Int, val periodWidthInDp: Float) {
        Minutes60(60 * 60, 180f),
        Minutes15(15 * 60, 180f);

        /**
         * Both levels span 180 dp, so Minutes60 gives 180 / 3600 = 0.05 dp per second and
         * Minutes15 gives 0.2.
         */
        fun widthPerSecondInDp() = periodWidthInDp / seconds
    }
}

package ag.obraria.avvplayer.player.feature

/**
 * A premium feature of the stream and whether the user may use it.
 */
class AVVFeature(val type: AVVFeatureType, var accessGranted: Boolean = true)

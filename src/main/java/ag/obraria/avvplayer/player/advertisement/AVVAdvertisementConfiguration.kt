package ag.obraria.avvplayer.player.advertisement

import ag.obraria.avvplayer.config.AVVConfigItem

/**
 * The ads of a stream and how they may be controlled.
 */
class AVVAdvertisementConfiguration(
    var enabled: Boolean = false,
    val pauseEnabled: Boolean = false,
    val skipEnabled: Boolean = false,
    val skipTimer: Int = 0,
    val adTriggerUrl: String = "",
    val ads: Ads = Ads()
) : AVVConfigItem<AVVAdvertisementConfiguration> {

    class Ads(
        val preRolls: MutableList<AVVAdvertisement> = mutableListOf(),
        val midRolls: MutableList<AVVAdvertisement> = mutableListOf(),
        val postRolls: MutableList<AVVAdvertisement> = mutableListOf()
    )
}

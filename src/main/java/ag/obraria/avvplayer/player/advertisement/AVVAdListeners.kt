package ag.obraria.avvplayer.player.advertisement

/**
 * Told by the ad overlay how the ad it shows goes.
 */
interface AVVAdOverlayListener {
    fun onAdStart(group: AdGroup, ad: AVVAdvertisement)
    fun onAdFinish(group: AdGroup, ad: AVVAdvertisement)
    fun onAdError(group: AdGroup, ad: AVVAdvertisement)
}

/**
 * Told by the ad manager how a group of ads goes.
 */
interface AVVAdvertisementListener {
    fun onAdStateChanged(adState: AdState)
    fun onNoAdsForGroup(group: AdGroup)
}

/*
 * A listener that AVVStateObservable calls with each new player state.
 */
package ag.obraria.avvplayer.player.states

interface AVVStateObserver {
    fun onStateChanged(state: AVVPlayerState)
}

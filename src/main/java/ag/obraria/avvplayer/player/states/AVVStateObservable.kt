package ag.obraria.avvplayer.player.states

/**
 * Tells every added observer of each new state, in the order they were added.
 */
open class AVVStateObservable {
    private val observers = mutableListOf<AVVStateObserver>()

    var currentState: AVVPlayerState? = null
        private set

    fun addStateObserver(observer: AVVStateObserver) {
        if (!observers.contains(observer)) observers.add(observer)
    }

    fun removeStateObserver(observer: AVVStateObserver) {
        observers.remove(observer)
    }

    fun changeState(state: AVVPlayerState) {
        currentState = state
        observers.toList().forEach { it.onStateChanged(state) }
    }
}

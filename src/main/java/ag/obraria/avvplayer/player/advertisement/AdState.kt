package ag.obraria.avvplayer.player.advertisement

class AdState(val id: String, val group: AdGroup, val state: State) {
    enum class State { STARTED, FINISHED, ERROR }
}

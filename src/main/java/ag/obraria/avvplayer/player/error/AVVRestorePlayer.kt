package ag.obraria.avvplayer.player.error

/**
 * Starts the player again after an error.
 */
fun interface AVVRestorePlayer {
    fun restore()
}

/*
 * Commands and queries that switch the player between inline and presentation modes.
 */
package ag.obraria.avvplayer.player.modes

interface ModeControllable {
    fun toggleMode()
    fun enterPresentationMode()
    fun exitPresentationMode()
    fun getCurrentMode(): PlayerMode
    fun presentationModeOnly(): Boolean
}

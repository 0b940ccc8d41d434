/*
 * The callback passed to MediaSessionController.prepare, which is told which controller got
 * prepared.
 */
package ag.obraria.avvplayer.player.mediasession

interface MediaSessionControllerPreparedListener {
    fun onMediaSessionControllerPrepared(controller: MediaSessionController)
}

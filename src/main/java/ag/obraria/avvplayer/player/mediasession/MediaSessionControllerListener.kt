package ag.obraria.avvplayer.player.mediasession

import ag.obraria.avvplayer.player.states.AVVPlayerState

/**
 * Hears the states and progress of the media session controllers, and releases the session.
 */
interface MediaSessionControllerListener {
    fun onControllerStateChange(controller: MediaSessionController, state: AVVPlayerState)

    fun onMediaSessionControllerProgressChanged(
        controller: MediaSessionController,
        progressMs: Long,
        bufferProgressMs: Long,
        durationMs: Long,
        unixTimeStampMs: Long,
        isLive: Boolean
    )

    fun release()
}

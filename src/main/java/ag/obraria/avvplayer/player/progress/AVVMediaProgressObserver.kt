/*
 * Receives playback progress in milliseconds, along with the stream type and the position playback
 * should restore to.
 */
package ag.obraria.avvplayer.player.progress

import ag.obraria.avvplayer.player.mediasession.AVVStreamType
import ag.obraria.avvplayer.player.playbackoptions.PlayPosition

interface AVVMediaProgressObserver {
    fun onMediaProgressChanged(
        progressMs: Long,
        bufferProgressMs: Long,
        durationMs: Long,
        unixTimeStampMs: Long,
        streamType: AVVStreamType,
        restorePosition: PlayPosition
    )
}

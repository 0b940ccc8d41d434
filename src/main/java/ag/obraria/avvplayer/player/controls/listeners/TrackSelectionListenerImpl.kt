/*
 * Routes a selected track to the media controller by its runtime type: audio, subtitle and bitrate
 * tracks each go to their own switch call, and any other track type is ignored without error.
 */
package ag.obraria.avvplayer.player.controls.listeners

import ag.obraria.avvplayer.player.mediasession.MediaControllable
import ag.obraria.avvplayer.player.tracks.AVVAudioTrack
import ag.obraria.avvplayer.player.tracks.AVVBitrateTrack
import ag.obraria.avvplayer.player.tracks.AVVSubtitleTrack
import ag.obraria.avvplayer.player.tracks.AVVTrack

class TrackSelectionListenerImpl(val mediaControllable: MediaControllable) :
    TrackSelectionListener {

    override fun onTrackSelected(track: AVVTrack) {
        when (track) {
            is AVVAudioTrack -> mediaControllable.switchAudio(track)
            is AVVSubtitleTrack -> mediaControllable.switchSubtitle(track)
            is AVVBitrateTrack -> mediaControllable.switchVideoQuality(track)
            else -> { /* noop */
            }
        }
    }
}

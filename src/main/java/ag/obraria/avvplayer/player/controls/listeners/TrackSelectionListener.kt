/*
 * Receives the AVVTrack the user picked from a track selection.
 */
package ag.obraria.avvplayer.player.controls.listeners

import ag.obraria.avvplayer.player.tracks.AVVTrack

interface TrackSelectionListener {
    fun onTrackSelected(track: AVVTrack)
}

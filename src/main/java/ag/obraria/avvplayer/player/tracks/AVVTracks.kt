/*
 * The media's audio, subtitle and bitrate tracks, each defaulting to an empty list.
 */
package ag.obraria.avvplayer.player.tracks

class AVVTracks(
    val audioTracks: List<AVVAudioTrack> = emptyList(),
    val subtitleTracks: List<AVVSubtitleTrack> = emptyList(),
    val bitrateTracks: List<AVVBitrateTrack> = emptyList()
)

/*
 * Playback commands shared by controllers: play state, seeks by offset, position, percentage, Unix
 * timestamp, live edge or PlayPosition, and switches of the audio, subtitle and quality tracks.
 */
package ag.obraria.avvplayer.player.mediasession

import ag.obraria.avvplayer.player.playbackoptions.PlayPosition
import ag.obraria.avvplayer.player.tracks.AVVAudioTrack
import ag.obraria.avvplayer.player.tracks.AVVBitrateTrack
import ag.obraria.avvplayer.player.tracks.AVVSubtitleTrack

/**
 * Controls the playing media, on this device or on a cast receiver.
 */
interface MediaControllable {
    fun isPlaying(): Boolean
    fun play()
    fun pause()
    fun replay()
    fun rewind(rewindMs: Long)
    fun fastForward(fastForwardMs: Long)
    fun seekTo(positionMs: Long)
    fun seekToPercentage(percentage: Double)
    /**
     * Takes a wall-clock time in milliseconds, not a position within the media.
     */
    fun seekToUnixTimeStamp(unixTimeStampMs: Long)
    fun seekToLive()
    fun seekToPlayPosition(playPosition: PlayPosition)
    fun switchAudio(languageTrack: AVVAudioTrack)
    fun switchSubtitle(languageTrack: AVVSubtitleTrack)
    fun switchVideoQuality(bitrateTrack: AVVBitrateTrack)
}

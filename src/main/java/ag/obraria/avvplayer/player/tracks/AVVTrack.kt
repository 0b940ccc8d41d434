package ag.obraria.avvplayer.player.tracks

/**
 * A selectable track of the media: its group index and track index in the player's tracks.
 */
abstract class AVVTrack(
    val label: String,
    val language: String?,
    val selected: Boolean,
    internal val groupIndex: Int,
    internal val trackIndex: Int
)

class AVVAudioTrack(label: String, language: String?, selected: Boolean, groupIndex: Int, trackIndex: Int) :
    AVVTrack(label, language, selected, groupIndex, trackIndex)

/**
 * groupIndex -1 stands for "subtitles off".
 */
class AVVSubtitleTrack(label: String, language: String?, selected: Boolean, groupIndex: Int, trackIndex: Int) :
    AVVTrack(label, language, selected, groupIndex, trackIndex)

/**
 * groupIndex -1 stands for "automatic quality".
 */
class AVVBitrateTrack(val bitrate: Int, label: String, selected: Boolean, groupIndex: Int, trackIndex: Int) :
    AVVTrack(label, null, selected, groupIndex, trackIndex)

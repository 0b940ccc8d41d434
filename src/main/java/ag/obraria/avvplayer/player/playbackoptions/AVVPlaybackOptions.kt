package ag.obraria.avvplayer.player.playbackoptions

import ag.obraria.avvplayer.config.AVVConfigItem
import ag.obraria.avvplayer.player.metadata.AVVDate

/**
 * How playback starts: autoplay, the start position and whether progress is saved and offered
 * for resuming.
 */
class AVVPlaybackOptions(
    var autoPlay: Boolean = false,
    var playPosition: PlayPosition = PlayPosition.unset(),
    var trackProgressEnabled: Boolean = false,
    var resumeOptionSelectionEnabled: Boolean = false,
    var liveStreamStartDate: AVVDate? = null
) : AVVConfigItem<AVVPlaybackOptions>

package ag.obraria.avvplayer.player.endscreen

import ag.obraria.avvplayer.config.AVVConfigItem
import ag.obraria.avvplayer.player.endscreen.relatedvideo.AVVRelatedVideo

/**
 * The screen shown when the stream has ended: watch again, the related videos and a countdown to
 * the first of them.
 */
class AVVEndScreen(
    var enabled: Boolean = false,
    var countdown: Boolean = false,
    var countdownSeconds: Int = 10,
    val relatedVideos: List<AVVRelatedVideo> = emptyList()
) : AVVConfigItem<AVVEndScreen>

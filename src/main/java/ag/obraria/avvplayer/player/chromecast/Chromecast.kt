package ag.obraria.avvplayer.player.chromecast

import ag.obraria.avvplayer.config.AVVConfigItem
import ag.obraria.avvplayer.task.http.AVVRequestDef

/**
 * Casting of the stream: on or off, where the receiver's credentials come from, and whether the
 * receiver gets the media url or the config url.
 */
class Chromecast(
    var enabled: Boolean = false,
    var credentialsRequest: AVVRequestDef? = null,
    var forceMediaUrl: Boolean = false,
    var configUrl: String? = null
) : AVVConfigItem<Chromecast>

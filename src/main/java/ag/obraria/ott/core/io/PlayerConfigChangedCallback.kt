/*
 * Listener that receives the new AVVConfig when the player configuration changes.
 */
package ag.obraria.ott.core.io

import ag.obraria.avvplayer.config.AVVConfig

interface PlayerConfigChangedCallback {
    fun onPlayerConfigChanged(config: AVVConfig)
}

/*
 * Adds view placement, configuration handling and release to the mode commands.
 */
package ag.obraria.avvplayer.player.modes

import android.content.res.Configuration

interface ModeManager : ModeControllable {
    fun setPlayerViewToContainer()
    fun onConfigurationChanged(config: Configuration)
    fun release()
}

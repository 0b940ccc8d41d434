/*
 * Supplies the Cast receiver application id by reading playerCastId from the application returned
 * by getApp.
 */
package ag.obraria.ott.core.chromecast

import ag.obraria.avvplayer.player.chromecast.AVVCastOptionsProvider
import ag.obraria.ott.core.getApp
import android.content.Context

class ChromeCastOptionsProvider : AVVCastOptionsProvider() {
    override fun getReceiverApplicationId(context: Context): String {
        return context.getApp().playerCastId
    }
}

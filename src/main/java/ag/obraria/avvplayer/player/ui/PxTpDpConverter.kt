package ag.obraria.avvplayer.player.ui

import android.content.res.Resources

object PxTpDpConverter {
    /**
     * Pixels of this device's screen to density-independent pixels.
     */
    fun convert(px: Int): Int = (px / Resources.getSystem().displayMetrics.density).toInt()
}

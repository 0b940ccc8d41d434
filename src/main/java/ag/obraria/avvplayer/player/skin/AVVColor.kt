package ag.obraria.avvplayer.player.skin

import android.graphics.Color

/**
 * A colour of the player's skin, as an ARGB int.
 */
class AVVColor(val graphicalColor: Int) {
    companion object {
        val WHITE = AVVColor(Color.WHITE)
        val GREY = AVVColor(Color.GRAY)
        val ACCENT = AVVColor(Color.rgb(0xE5, 0x39, 0x35))
    }
}

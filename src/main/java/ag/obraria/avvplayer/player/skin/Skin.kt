package ag.obraria.avvplayer.player.skin

/**
 * The colours the player's controls and overlays are drawn in.
 */
class Skin(private val colors: Colors = Colors()) {

    fun getColors(): Colors = colors

    class Colors(
        val label: AVVColor = AVVColor.WHITE,
        val iconButtonPrimary: AVVColor = AVVColor.WHITE,
        val slider: AVVColor = AVVColor.ACCENT
    )
}

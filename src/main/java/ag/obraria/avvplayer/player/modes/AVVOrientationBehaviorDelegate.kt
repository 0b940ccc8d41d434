package ag.obraria.avvplayer.player.modes

import android.content.Context

/**
 * Decides how the player's mode follows the device's orientation.
 */
interface AVVOrientationBehaviorDelegate {
    fun onOrientationLandscape(context: Context, modeControllable: ModeControllable)
    fun onOrientationPortrait(context: Context, modeControllable: ModeControllable)
}

/*
 * On phones, turning to landscape enters presentation mode and turning to portrait leaves it.
 * Tablets, and managers limited to presentation mode, are left unchanged.
 */
package ag.obraria.avvplayer.player.modes

import ag.obraria.avvplayer.R

import android.content.Context

/**
 * This class is open, so subclasses can override either callback.
 */
open class DefaultOrientationBehavior : AVVOrientationBehaviorDelegate {

    override fun onOrientationLandscape(context: Context, modeControllable: ModeControllable) {
        // The avv_isTablet boolean resource decides whether the device counts as a tablet.
        if (!modeControllable.presentationModeOnly() && !context.resources.getBoolean(R.bool.avv_isTablet)) {
            modeControllable.enterPresentationMode()
        }
    }

    override fun onOrientationPortrait(context: Context, modeControllable: ModeControllable) {
        if (!modeControllable.presentationModeOnly() && !context.resources.getBoolean(R.bool.avv_isTablet)) {
            modeControllable.exitPresentationMode()
        }
    }

}

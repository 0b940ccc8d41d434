/*
 * Lets a host create the player view and add extra controls to it, using the control binding, the
 * player config and the viewer's login, premium and feature state.
 */
package ag.obraria.ott.core.ui.player

import ag.obraria.avvplayer.config.AVVConfig
import ag.obraria.avvplayer.player.controls.PlayerControlBinding
import ag.obraria.ott.core.api.model.PremiumFeatures

import android.content.Context
import android.view.View

interface PlayerUiDelegate {
    fun create(context: Context): PlayerView

    fun createAdditionalControls(
        rootView: View,
        controlBinding: PlayerControlBinding,
        playerConfig: AVVConfig,
        isLoggedIn: Boolean,
        isPremium: Boolean,
        features: List<PremiumFeatures.Feature>
    )
}

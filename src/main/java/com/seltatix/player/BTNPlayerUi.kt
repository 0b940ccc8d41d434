/*
 * Gives the player a BTNPlayerView for each create call and adds no extra controls.
 */
package com.seltatix.player

import ag.obraria.avvplayer.config.AVVConfig
import ag.obraria.avvplayer.player.controls.PlayerControlBinding
import ag.obraria.ott.core.api.model.PremiumFeatures
import ag.obraria.ott.core.ui.player.PlayerUiDelegate
import ag.obraria.ott.core.ui.player.PlayerView

import android.content.Context
import android.view.View

class BTNPlayerUi : PlayerUiDelegate {
    override fun create(context: Context): PlayerView {
        return BTNPlayerView(context)
    }

    /**
     * The empty body ignores every argument, including the login, premium and feature values.
     */
    override fun createAdditionalControls(
        view: View,
        controlBinding: PlayerControlBinding,
        config: AVVConfig,
        isLoggedIn: Boolean,
        isPremium: Boolean,
        features: List<PremiumFeatures.Feature>
    ) {
    }
}

/*
 * Creates the OTT player view and fills the additional-controls area with an HD quality button.
 * createAdditionalControls empties the container on every call, so repeated calls never stack
 * buttons. It leaves the container empty when the "hd" feature is present with access granted.
 */
package ag.obraria.android.spott.ui.player

import ag.obraria.android.spott.R
import ag.obraria.android.spott.api.model.PremiumFeatures
import ag.obraria.android.spott.databinding.OttPlayerAdditionalControlButtonsBinding
import ag.obraria.avvplayer.config.AVVConfig
import ag.obraria.avvplayer.player.controls.PlayerControlBinding
import ag.obraria.avvplayer.player.feature.AVVFeatureType
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class OTTPlayerUi : PlayerUiDelegate {

    override fun create(context: Context): PlayerView {
        return OTTPlayerView(context)
    }

    override fun createAdditionalControls(
        view: View,
        controlBinding: PlayerControlBinding,
        config: AVVConfig,
        isLoggedIn: Boolean,
        isPremium: Boolean,
        features: List<PremiumFeatures.Feature>
    ) {
        val controlButtonsContainer = view.findViewById<ViewGroup>(R.id.additionalButtonsContainer)
        controlButtonsContainer.removeAllViews()
        // Only the first feature named "hd" counts; with no such feature, or with access not
        // granted, the button is shown, so an empty feature list shows it.
        val feature = features.firstOrNull { it.name == "hd" }
        if (feature != null && feature.access_granted) {
            // HD access already granted
            return
        }
        val additionalControlButtons = LayoutInflater.from(view.context)
            .inflate(
                R.layout.ott_player_additional_control_buttons,
                controlButtonsContainer, false
            )
        val additionalControlButtonsBinding =
            OttPlayerAdditionalControlButtonsBinding.bind(additionalControlButtons)
        // The label comes from the config's custom user message "premiumQualityLabel"; a click
        // asks the binding to show the HD feature overlay.
        additionalControlButtonsBinding.hdButton.text =
            config.customUserMessages.getMessageByKey("premiumQualityLabel")
        additionalControlButtonsBinding.hdButton.setOnClickListener {
            controlBinding.showFeatureOverlay(AVVFeatureType.HD)
        }
        controlButtonsContainer.addView(additionalControlButtons)
    }
}

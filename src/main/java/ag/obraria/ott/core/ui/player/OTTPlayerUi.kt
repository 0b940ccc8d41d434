/*
 * Creates the app's player view and fills the additional-buttons container with an HD upsell
 * button when the user lacks HD access. Each call clears the container first, so repeated calls
 * never stack buttons.
 */
package ag.obraria.ott.core.ui.player

import ag.obraria.avvplayer.config.AVVConfig
import ag.obraria.avvplayer.player.controls.PlayerControlBinding
import ag.obraria.avvplayer.player.feature.AVVFeatureType
import ag.obraria.ott.core.R
import ag.obraria.ott.core.api.model.PremiumFeatures
import ag.obraria.ott.core.databinding.OttPlayerAdditionalControlButtonsBinding

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class OTTPlayerUi: PlayerUiDelegate {

    override fun create(context: Context): PlayerView = OTTPlayerView(context)

    override fun createAdditionalControls(view: View, controlBinding: PlayerControlBinding, config: AVVConfig, isLoggedIn: Boolean, isPremium: Boolean, features: List<PremiumFeatures.Feature>) {
        val additionalControlButtonsContainer = view.findViewById<ViewGroup>(R.id.additionalButtonsContainer)
        additionalControlButtonsContainer.removeAllViews()

        val hdFeature = features.firstOrNull { it.name == "hd" }
        // With an "hd" feature whose access_granted is true or null, the method returns and leaves
        // the container empty; when access_granted is false, or there is no "hd" entry at all, the
        // HD button is added.
        if (hdFeature != null && hdFeature.access_granted != false) return
        // Inflated without attaching so that the binding can be set up first; the view is added to
        // the container only at the end.
        val additionalControlButtons = LayoutInflater.from(view.context).inflate(R.layout.ott_player_additional_control_buttons, additionalControlButtonsContainer, false)
        val binding = OttPlayerAdditionalControlButtonsBinding.bind(additionalControlButtons)
        // The label text comes from the config's custom user messages under the key
        // "premiumQualityLabel".
        binding.hdButton.text = config.customUserMessages.getMessageByKey("premiumQualityLabel")
        binding.hdButton.setOnClickListener { controlBinding.showFeatureOverlay(AVVFeatureType.HD) }
        additionalControlButtonsContainer.addView(additionalControlButtons)
    }
}

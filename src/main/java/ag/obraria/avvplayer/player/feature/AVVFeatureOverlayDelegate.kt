package ag.obraria.avvplayer.player.feature

import ag.obraria.avvplayer.config.AVVConfig

import android.view.View
import android.view.ViewGroup

/**
 * Shows what a premium feature offers when the user asks for one they lack.
 */
interface AVVFeatureOverlayDelegate {
    fun onCreateFeatureView(
        parent: ViewGroup,
        requestedFeature: AVVFeatureType?,
        config: AVVConfig,
        callback: AVVFeatureOverlayCallback
    ): View
}

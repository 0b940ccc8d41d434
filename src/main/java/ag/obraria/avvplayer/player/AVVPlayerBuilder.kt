package ag.obraria.avvplayer.player

import ag.obraria.avvplayer.player.analytics.AVVAnalyticsDelegate
import ag.obraria.avvplayer.player.controls.AVVDefaultControlOverlayDelegate
import ag.obraria.avvplayer.player.feature.AVVFeatureOverlayDelegate
import ag.obraria.avvplayer.player.preview.AVVPreviewOverlayDelegate

import android.content.Context
import android.view.ViewGroup

/**
 * Puts an [AVVPlayer] together: where it shows, its controls, analytics and overlays.
 */
class AVVPlayerBuilder(private val context: Context) {
    private var playerContainer: ViewGroup? = null
    private var controlOverlay: AVVDefaultControlOverlayDelegate? = null
    private var analyticsHandlers: List<AVVAnalyticsDelegate> = emptyList()
    private var featureOverlay: AVVFeatureOverlayDelegate? = null
    private var previewOverlay: AVVPreviewOverlayDelegate? = null

    fun setPlayerContainer(container: ViewGroup) = apply { playerContainer = container }

    fun setControlOverlay(overlay: AVVDefaultControlOverlayDelegate) = apply { controlOverlay = overlay }

    fun setAnalyticsHandlers(handlers: List<AVVAnalyticsDelegate>) = apply { analyticsHandlers = handlers }

    fun setFeatureOverlay(overlay: AVVFeatureOverlayDelegate) = apply { featureOverlay = overlay }

    fun setCustomPreviewOverlay(overlay: AVVPreviewOverlayDelegate) = apply { previewOverlay = overlay }

    fun build(): AVVPlayer = AVVPlayer(context, playerContainer, controlOverlay, analyticsHandlers, featureOverlay, previewOverlay)
}

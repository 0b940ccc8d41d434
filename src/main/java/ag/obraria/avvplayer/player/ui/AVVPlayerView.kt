/*
 * Keeps the video surface as child 0 and inserts each overlay at the index given by its
 * OverlayType order. A sorted map tracks which view holds each layer.
 */
package ag.obraria.avvplayer.player.ui

import android.content.Context
import android.view.View
import android.widget.FrameLayout

import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView

/**
 * The player's view: the video surface and, over it, one layer per [OverlayType] in that order.
 */
class AVVPlayerView(context: Context) : FrameLayout(context) {

    val videoView: PlayerView = PlayerView(context).apply {
        // Turning useController off hides media3's built-in controls.
        useController = false
        resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
    }

    private val layers = sortedMapOf<OverlayType, View>()

    init {
        addView(videoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun addLayer(type: OverlayType, view: View) {
        // Removing first keeps one view per type and takes the old view out of the layout.
        removeLayer(type)
        layers[type] = view
        (view.parent as? android.view.ViewGroup)?.removeView(view)
        // The index counts the video view plus the layers of lower types; for example, adding
        // RESUME while WATERMARK and PREVIEW are present gives 1 + 2 = 3.
        val index = 1 + layers.headMap(type).size
        addView(view, index, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun removeLayer(type: OverlayType) {
        layers.remove(type)?.let { removeView(it) }
    }

    fun getLayer(type: OverlayType): View? = layers[type]
}

/*
 * Creates the view that shows a watermark inside the given parent.
 */
package ag.obraria.avvplayer.player.watermark

import android.content.Context
import android.view.View
import android.view.ViewGroup

interface AVVWatermarkOverlayDelegate {
    fun onCreateView(context: Context, parent: ViewGroup, watermark: AVVWaterMark): View
}

/*
 * Builds the watermark view by choosing one of four corner layouts from the watermark's position
 * and inflating it without attaching it to parent. If the URL is not empty, Picasso loads the
 * image into the view's watermark ImageView. Picasso fills the image asynchronously, so the
 * returned view may at first show no image.
 */
package ag.obraria.avvplayer.player.watermark

import ag.obraria.avvplayer.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.squareup.picasso.Picasso

class AVVDefaultWatermarkOverlay : AVVWatermarkOverlayDelegate {

    override fun onCreateView(context: Context, parent: ViewGroup, watermark: AVVWaterMark): View {
        val layout = getLayoutFromPosition(watermark.position)
        val view =
            LayoutInflater.from(context).inflate(layout, parent, false)

        // Use Picasso to load the image by URL into the watermark view
        if (watermark.imageUrl.isNotEmpty()) {
            Picasso.get().load(watermark.imageUrl).into(view.findViewById<ImageView>(R.id.watermark))
        }

        return view
    }

    /**
     * The when returns a value and has no else branch, so it must cover every Position value; a
     * new Position needs its own layout here.
     */
    private fun getLayoutFromPosition(position: AVVWaterMark.Position): Int {
        return when (position) {
            AVVWaterMark.Position.TopLeft -> {
                R.layout.avv_watermark_tl
            }
            AVVWaterMark.Position.TopRight -> {
                R.layout.avv_watermark_tr
            }
            AVVWaterMark.Position.BottomLeft -> {
                R.layout.avv_watermark_bl
            }
            AVVWaterMark.Position.BottomRight -> {
                R.layout.avv_watermark_br
            }
        }
    }
}

/*
 * Shows one related video's title and image in a recycled list row and reports a click on the row
 * as the selection of that video.
 */
package ag.obraria.avvplayer.player.endscreen.relatedvideo

import ag.obraria.avvplayer.R
import ag.obraria.avvplayer.player.endscreen.AVVEndscreenCallback

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

class RelatedVideoViewHolder(itemView: View, private val callback: AVVEndscreenCallback) :
    RecyclerView.ViewHolder(itemView) {

    fun bind(relatedVideo: AVVRelatedVideo) {
        itemView.findViewById<TextView>(R.id.relatedVideoTitle).text = relatedVideo.title
        // Rows are reused, so with no image any earlier Picasso load is cancelled and the old
        // picture cleared; otherwise it could appear here.
        if (relatedVideo.image.isNotEmpty()) {
            Picasso.get().load(relatedVideo.image).into(itemView.findViewById<ImageView>(R.id.relatedVideoImage))
        } else {
            Picasso.get().cancelRequest(itemView.findViewById<ImageView>(R.id.relatedVideoImage))
            itemView.findViewById<ImageView>(R.id.relatedVideoImage).setImageDrawable(null)
        }
        itemView.setOnClickListener { callback.selectRelatedVideo(relatedVideo) }
    }
}

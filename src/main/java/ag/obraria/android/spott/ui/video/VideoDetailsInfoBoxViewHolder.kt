/*
 * Binds one video's details into an info-box row: title, description, category text and a share
 * button. Views are found on first use and kept for later binds of the recycled holder. The
 * application object supplies the category text and the share link.
 */
package ag.obraria.android.spott.ui.video

import ag.obraria.android.spott.App
import ag.obraria.android.spott.R
import ag.obraria.android.spott.api.model.Video
import ag.obraria.android.spott.share
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class VideoDetailsInfoBoxViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.video_details_info_box, parent, false)
) {

    private val title by lazy { itemView.findViewById<TextView>(R.id.title) }
    private val description by lazy { itemView.findViewById<TextView>(R.id.description) }
    private val category by lazy { itemView.findViewById<TextView>(R.id.category) }
    private val shareButton by lazy { itemView.findViewById<View>(R.id.shareButton) }

    fun bind(video: Video) {
        val context: Context = itemView.context

        val app = context.applicationContext as App

        title.text = video.title()
        description.text = video.description()
        // An empty description is set to GONE, so it leaves no blank gap in the box.
        description.visibility = if (video.description().isEmpty()) View.GONE else View.VISIBLE

        category.text = app.moduleVideosUiDelegate.getCategoryString(video)

        // The link is built at bind time. A click shares it only when the view's context is an
        // Activity.
        val shareUrl = app.createEventShareUrl(video.id)
        shareButton.setOnClickListener {
            if (context is Activity) {
                share(shareUrl, context)
            }
        }
    }
}

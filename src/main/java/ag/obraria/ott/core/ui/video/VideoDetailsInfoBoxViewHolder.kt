/*
 * Binds one video's title, description, category and share action into an inflated info box. The
 * views are found lazily once per holder and reused on each bind. The category text and share link
 * come from the application object, so the application context must be App.
 */
package ag.obraria.ott.core.ui.video

import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.core.App
import ag.obraria.ott.core.R
import ag.obraria.ott.core.share

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.isGone
import androidx.recyclerview.widget.RecyclerView

class VideoDetailsInfoBoxViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.video_details_info_box, parent, false)
    ) {
    private val title by lazy { itemView.findViewById<TextView>(R.id.title) }
    private val description by lazy { itemView.findViewById<TextView>(R.id.description) }
    private val category by lazy { itemView.findViewById<TextView>(R.id.category) }
    private val shareButton by lazy { itemView.findViewById<View>(R.id.shareButton) }

    fun bind(video: OttVideo) {
        val context = itemView.context
        // If the application is not App, this cast throws ClassCastException.
        val app = context.applicationContext as App

        title.text = video.title
        description.text = video.description
        // An empty description hides the view completely instead of leaving a blank gap.
        description.isGone = video.description.isEmpty()
        category.text = app.moduleVideosUiDelegate.getCategoryString(video)

        // The URL is built at bind time, not when the button is clicked.
        val shareUrl = app.createEventShareUrl(video.id)
        shareButton.setOnClickListener {
            // Nothing happens on click unless the holder's context is an Activity.
            if (context is Activity) {
                shareUrl.share(context)
            }
        }
    }
}

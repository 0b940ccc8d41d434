/*
 * Binds one Video to an item view built by the app's moduleVideosUiDelegate and sizes it for a
 * horizontal or vertical list. The delegate supplies the view and the badges, and decides whether
 * a description is shown. bind must run before a click does anything, because the click handler
 * reads the video stored there. Clicks are logged to analytics and then passed to the hosting
 * context.
 */
package ag.obraria.android.spott.ui.module.item.video

import ag.obraria.android.spott.analytics.FirebaseAnalytics
import ag.obraria.android.spott.api.model.ContentBoxFields
import ag.obraria.android.spott.api.model.Image
import ag.obraria.android.spott.api.model.Video
import ag.obraria.android.spott.getApp
import ag.obraria.android.spott.ui.module.item.mixed.ModuleMixedItemViewHolder
import ag.obraria.android.spott.ui.video.OnVideoClickListener
import android.view.View
import android.view.ViewGroup
import com.squareup.picasso.Picasso

class ModuleVideosBoxItemViewHolder(private val parent: ViewGroup, private val horizontal: Boolean) : ModuleMixedItemViewHolder<Video>(getApp(parent.context).moduleVideosUiDelegate.createItem(parent.context, horizontal)) {
    private var video: Video? = null
    private val videosItemView = itemView as ModuleVideosItemView
    private val uiDelegate = getApp(parent.context).moduleVideosUiDelegate
    /**
     * Null when the context does not implement the listener, and clicks are then only logged.
     */
    private val listener = parent.context as? OnVideoClickListener
    private val firebaseAnalytics = FirebaseAnalytics(parent.context)

    init {
        // Horizontal rows size their width to the content and fill the list's height; vertical
        // rows do the reverse.
        if (horizontal)
            itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        else
            itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        itemView.setOnClickListener {
            video?.let {
                firebaseAnalytics.onVideoItemClick(it)
                listener?.onVideoClick(it)
            }
        }
    }

    override fun bind(data: Video, contentBoxFields: ContentBoxFields?) {
        video = data

        // When no image URL resolves, any pending load into the reused view is cancelled and the
        // old picture is cleared.
        data.editorial?.image?.url(parent.context, Image.Size._400x225)?.let {
            Picasso.get().load(it).into(videosItemView.image())
        } ?: videosItemView.image()?.let {
            Picasso.get().cancelRequest(it)
            it.setImageDrawable(null)
        }

        videosItemView.liveOverlay()?.visibility = if (data.isLive && videosItemView.showLiveOverlay) View.VISIBLE else View.GONE

        videosItemView.title()?.text = data.title()
        // With a description the title gets one line; without it the title gets two.
        if (uiDelegate.showDescription()) {
            videosItemView.title()?.setLines(1)
            videosItemView.description()?.visibility = View.VISIBLE
            videosItemView.description()?.text = data.description()
        } else {
            videosItemView.title()?.setLines(2)
            videosItemView.description()?.visibility = View.GONE
        }

        videosItemView.badges()?.apply {
            // The holder is reused across videos, so old badges are removed before new ones are
            // added.
            removeAllViews()
            uiDelegate.createItemBadges(this, horizontal, data)
        }

        videosItemView.bind(data, contentBoxFields)
    }
}

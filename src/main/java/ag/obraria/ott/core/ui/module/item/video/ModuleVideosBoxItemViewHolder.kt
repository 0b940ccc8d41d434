/*
 * Binds one video to an item view built by the app's moduleVideosUiDelegate: it loads the 400x225
 * image with Picasso, toggles the live overlay, sets the title and optional description, rebuilds
 * badges through the delegate, then hands the video to the item view's own bind. A click reports
 * the bound video to analytics and, when the hosting context implements OnVideoClickListener, to
 * that listener.
 */
package ag.obraria.ott.core.ui.module.item.video

import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.api.domain.module.OttModuleContentBoxFields
import ag.obraria.ott.core.app
import ag.obraria.ott.core.isLive
import ag.obraria.ott.core.analytics.FirebaseAnalytics
import ag.obraria.ott.core.api.model.Image.Size._400x225
import ag.obraria.ott.core.ui.module.item.mixed.ModuleMixedItemViewHolder
import ag.obraria.ott.core.ui.video.OnVideoClickListener

import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT

import com.squareup.picasso.Picasso

class ModuleVideosBoxItemViewHolder(parent: ViewGroup, private val horizontal: Boolean, private val isVerticalBox: Boolean) :
        ModuleMixedItemViewHolder<OttVideo>(
                parent.context.app.moduleVideosUiDelegate.createItem(parent.context, horizontal, isVerticalBox)
        ) {

    private val videosItemView = itemView as ModuleVideosItemView
    private val uiDelegate = parent.context.app.moduleVideosUiDelegate
    /**
     * Null when the context is not an OnVideoClickListener; clicks then only reach analytics.
     */
    private val listener = parent.context as? OnVideoClickListener
    private val firebaseAnalytics = FirebaseAnalytics(parent.context)
    private var video: OttVideo? = null

    init {
        // Horizontal rows size items by content width and fill the row's height; vertical lists do
        // the opposite.
        itemView.layoutParams = if (horizontal) ViewGroup.LayoutParams(
                WRAP_CONTENT,
                MATCH_PARENT
        ) else ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        itemView.setOnClickListener {
            // Before the first bind, video is null, so a click does nothing.
            video?.let {
                firebaseAnalytics.onVideoItemClick(it)
                listener?.onVideoClick(it)
            }
        }
    }

    override fun bind(data: OttVideo, contentBoxFields: OttModuleContentBoxFields?) {
        video = data
        val isVerticalBox = isVerticalBox
        if (data.images[_400x225.key] != null) {
            Picasso.get()
                    .load(data.images[_400x225.key])
                    .into(videosItemView.image())
        } else {
            // Without an image URL, any pending load on this recycled view is cancelled so it
            // cannot land late, and the old picture is cleared.
            videosItemView.image()?.let { Picasso.get().cancelRequest(it) }
            videosItemView.image()?.setImageDrawable(null)
        }


        // Shown only when the video is live and the item view allows the overlay.
        videosItemView.liveOverlay()?.visibility =
                if (data.isLive && videosItemView.showLiveOverlay) VISIBLE else GONE
        videosItemView.title()?.apply { text = data.title }

        // Conditionally show description.
        //
        // If description is shown, title can not take 2 lines,
        // instead it is limited to a single line.
        uiDelegate.apply {
            if (showDescription()) {
                videosItemView.title()?.setLines(1)
                videosItemView.description()?.visibility = VISIBLE
                videosItemView.description()?.text = data.description
            } else {
                val lines = 2
                videosItemView.title()?.setLines(lines)
                videosItemView.description()?.visibility = GONE
            }
        }
        videosItemView.badges()?.apply {
            // Holders are reused, so badges from the previous video are cleared before the
            // delegate adds new ones.
            removeAllViews()
            uiDelegate.createItemBadges(this, horizontal, data)
        }
        // Called last, so whatever the item view sets here takes precedence over the values set
        // above.
        videosItemView.bind(data, contentBoxFields)
    }

}

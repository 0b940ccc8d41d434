/*
 * Shows one video as a tappable card inside a module list. The app's module videos UI delegate
 * builds the item view, and the holder casts it to ModuleVideosItemView. The same delegate decides
 * whether the description is shown and creates the badges. bind(module) unwraps the module content
 * and passes it to bind(video), which stores the video for the click handler and fills the image,
 * live overlay, title, description and badges. A tap does something only after a bind: it logs an
 * analytics event and forwards the video to the hosting context if that context implements
 * OnVideoClickListener.
 */
package ag.obraria.android.spott.ui.module.item.video.single

import ag.obraria.android.spott.R
import ag.obraria.android.spott.analytics.FirebaseAnalytics
import ag.obraria.android.spott.api.model.Image
import ag.obraria.android.spott.api.model.Module
import ag.obraria.android.spott.api.model.Video
import ag.obraria.android.spott.getApp
import ag.obraria.android.spott.ui.module.item.ModuleViewHolder
import ag.obraria.android.spott.ui.module.item.video.ModuleVideosItemView
import ag.obraria.android.spott.ui.video.OnVideoClickListener
import ag.obraria.android.spott.util.OTTLog

import android.view.View
import android.view.ViewGroup

import com.squareup.picasso.Picasso

/**
 * Whatever createItem returns is cast to View here and to ModuleVideosItemView below, so a
 * delegate that builds any other type fails when the holder is constructed.
 */
class ModuleSingleVideoViewHolder(
    private val parent: ViewGroup
) : ModuleViewHolder<Module.SingleVideoContent>(
    parent.context.getApp().moduleVideosUiDelegate.createItem(
        parent.context,
        false,
        R.layout.module_content_box_item
    ) as View
) {

    private val videosItemView: ModuleVideosItemView = itemView as ModuleVideosItemView
    private val uiDelegate = parent.context.getApp().moduleVideosUiDelegate

    /**
     * Null when the hosting context does not implement OnVideoClickListener; taps then still log
     * analytics but trigger no navigation.
     */
    private val listener = parent.context as? OnVideoClickListener
    private var video: Video? = null

    private val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics(parent.context)

    init {
        itemView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The video is null until the first bind, so a tap before then does nothing.
        itemView.setOnClickListener {
            video?.let {
                firebaseAnalytics.onVideoItemClick(it)
                listener?.onVideoClick(it)
            }
        }
    }

    fun bind(data: Video) {
        video = data

        videosItemView.bind(data)

        // Bind image
        val imageUrl = data.editorial?.image?.url(parent.context, Image.Size._400x225)
        // With no editorial image the drawable is cleared, so a recycled holder does not keep the
        // previous video's picture.
        when (imageUrl) {
            null -> videosItemView.image()?.setImageDrawable(null)
            else -> Picasso.get().load(imageUrl).into(videosItemView.image())
        }

        // Show/hide live indicator
        videosItemView.liveOverlay()?.visibility =
            if (data.isLive && videosItemView.showLiveOverlay) View.VISIBLE else View.GONE

        // Set title
        videosItemView.title()?.text = data.title()

        // Bind the description
        if (uiDelegate.showDescription()) {
            // The title takes one line when the description is visible and two lines when it is
            // hidden.
            videosItemView.title()?.lines = 1
            videosItemView.description()?.visibility = View.VISIBLE
            videosItemView.description()?.text = data.description()
        } else {
            videosItemView.title()?.lines = 2
            videosItemView.description()?.visibility = View.GONE
        }

        // Badges
        videosItemView.badges()?.let {
            // Old badges are cleared first so that badges from an earlier bind do not pile up when
            // the holder is reused.
            it.removeAllViews()
            uiDelegate.createItemBadges(it, data)
        }
    }

    override fun bind(module: Module.SingleVideoContent) {
        OTTLog.d(
            "",
            "module with id ${module.id} of type ${module.type} binds to viewholder ${javaClass.simpleName}"
        )
        bind(module.content)
    }
}

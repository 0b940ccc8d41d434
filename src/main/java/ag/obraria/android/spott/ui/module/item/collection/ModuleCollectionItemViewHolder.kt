/*
 * Binds a Collection into an item view that the app's moduleVideosUiDelegate creates, and routes
 * taps on that view by the collection's type. bind stores the item and fills the view: a Picasso
 * image, a live overlay, a title with an optional description, and badges. The click listener set
 * in init reads the stored item, so taps before the first bind do nothing. Video taps go to
 * analytics and then to the hosting context if it is an OnVideoClickListener; page and link taps
 * are pushed with onNext to the app's link streams.
 */
package ag.obraria.android.spott.ui.module.item.collection

import ag.obraria.android.spott.analytics.FirebaseAnalytics
import ag.obraria.android.spott.api.model.Collection
import ag.obraria.android.spott.api.model.ContentBoxFields
import ag.obraria.android.spott.api.model.Image
import ag.obraria.android.spott.getApp
import ag.obraria.android.spott.ui.module.item.mixed.ModuleMixedItemViewHolder
import ag.obraria.android.spott.ui.module.item.video.ModuleVideosItemView
import ag.obraria.android.spott.ui.video.OnVideoClickListener

import android.view.View
import android.view.ViewGroup

import com.squareup.picasso.Picasso

class ModuleCollectionItemViewHolder(
    parent: ViewGroup,
    val horizontal: Boolean = true
) :
    ModuleMixedItemViewHolder<Collection>(parent.context.getApp().moduleVideosUiDelegate.createItem(parent.context, horizontal) as View) {

    private var item: Collection? = null

    private var videosItemView: ModuleVideosItemView = itemView as ModuleVideosItemView
    private val uiDelegate = parent.context.getApp().moduleVideosUiDelegate
    /**
     * Null unless the hosting context implements OnVideoClickListener; in that case a video tap is
     * only logged to analytics.
     */
    private val videoClickListener: OnVideoClickListener? =
        parent.context as? OnVideoClickListener
    private val firebaseAnalytics: FirebaseAnalytics =
        FirebaseAnalytics(parent.context)

    init {
        itemView.setOnClickListener {
            item?.let { onItemClick(it) }
        }
        // A horizontal row wraps content in width and fills the parent in height; a vertical list
        // does the reverse.
        if (horizontal) {
            itemView.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        } else {
            itemView.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun bind(data: Collection, contentBoxFields: ContentBoxFields?) {
        item = data

        // The image always comes from the collection's own editorial, even for type "video", where
        // the title comes from the video's editorial.
        val imageUrl = data.editorial?.image?.url(itemView.context, Image.Size._400x225)
        if (imageUrl != null) {
            Picasso
                .get()
                .load(imageUrl)
                .into(videosItemView.image())
        } else {
            // Cancelling stops an earlier Picasso load from a recycled holder from landing after
            // the image has been cleared.
            videosItemView.image()?.let { Picasso.get().cancelRequest(it) }
            videosItemView.image()?.setImageDrawable(null)
        }
        // The overlay needs both a live video and the view's showLiveOverlay flag; any other case
        // hides it.
        videosItemView.liveOverlay()?.visibility = if (data.video?.isLive == true && videosItemView.showLiveOverlay) View.VISIBLE else View.GONE

        // Title & description
        val editorial = if (data.type == "video") data.video?.editorial else data.editorial
        // The translated editorial title wins, and the collection's own title is the fallback.
        videosItemView.title()
            ?.setText(editorial?.translations?.get()?.title ?: data.title.get())
        // With a description shown the title gets one line; without it, two lines and the
        // description is hidden.
        if (uiDelegate.showDescription()) {
            videosItemView.title()?.setLines(1)
            videosItemView.description()?.visibility = View.VISIBLE
            videosItemView.description()
                ?.setText(editorial?.translations?.get()?.description)
        } else {
            videosItemView.title()?.setLines(2)
            videosItemView.description()?.visibility = View.GONE
        }

        // Item badges
        videosItemView.badges()?.let {
            // Badges are cleared first because holders are reused; new badges are added only when
            // the collection has a video.
            it.removeAllViews()
            data.video?.let { v -> uiDelegate.createItemBadges(it, horizontal, v) }
        }
    }

    private fun onItemClick(item: Collection) {
        // Page ids are converted with toInt before being pushed; any type not listed here makes
        // the tap do nothing.
        when (item.type) {
            "video", "content" -> {
                item.video?.let {
                    firebaseAnalytics.onVideoItemClick(it)
                    videoClickListener?.onVideoClick(it)
                }
            }
            "internal", "content_page" -> item.page_id?.let { itemView.context.getApp().contentPageLinks.onNext(it.toInt()) }
            "external", "web_external" -> item.link?.url?.let {
                itemView.context.getApp().externalLinks.onNext(
                    it
                )
            }
            "web_internal" -> item.link?.url?.let { itemView.context.getApp().webViewLinks.onNext(it) }
        }
    }
}

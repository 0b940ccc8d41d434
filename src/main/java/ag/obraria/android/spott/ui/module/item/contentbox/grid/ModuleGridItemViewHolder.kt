/*
 * Shows one grid module entry, a Video or a Collection, in a ModuleVideosItemView built by the
 * app's moduleVideosUiDelegate. bind(Module.GridItem) stores the content for clicks, fills the
 * image, live overlay, title, description and badges through the matching overload, then lets the
 * module's layout decide description visibility. Clicks on videos are logged and passed to the
 * host's OnVideoClickListener, while collections are routed by their type.
 */
package ag.obraria.android.spott.ui.module.item.contentbox.grid

import ag.obraria.android.spott.analytics.FirebaseAnalytics
import ag.obraria.android.spott.api.model.Collection
import ag.obraria.android.spott.api.model.Image
import ag.obraria.android.spott.api.model.MixedList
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

class ModuleGridItemViewHolder(
    private val parent: ViewGroup
) : ModuleViewHolder<Module.GridItem>(
    parent.context.getApp().moduleVideosUiDelegate.createItem(
        parent.context,
        false,
        parent.context.getApp().gridUi.itemLayoutId()
    ) as View
) {

    /**
     * Cast of the delegate-built view; construction throws ClassCastException if the delegate
     * returns any other view type.
     */
    private val videosItemView: ModuleVideosItemView = itemView as ModuleVideosItemView
    private val uiDelegate =
        parent.context.getApp().moduleVideosUiDelegate
    /**
     * Null when the context does not implement OnVideoClickListener, in which case video clicks
     * are still logged to analytics but open nothing.
     */
    private val videoClickListener = (parent.context as? OnVideoClickListener)
    private val firebaseAnalytics = FirebaseAnalytics(parent.context)
    /**
     * Stays null until the first bind, so a click before binding does nothing.
     */
    private var item: MixedList.Item? = null

    init {
        itemView.setOnClickListener {
            item?.let { item ->
                when (item) {
                    is Video -> {
                        firebaseAnalytics.onVideoItemClick(item)
                        videoClickListener?.onVideoClick(item)
                    }
                    is Collection -> {
                        onItemClick(item)
                    }
                }
            }
        }
    }

    override fun bind(module: Module.GridItem) {
        OTTLog.d(
            "",
            "module with id ${module.id} of type ${module.type} binds to viewholder ${javaClass.simpleName}"
        )
        item = module.content
        when (val content = module.content) {
            is Video -> {
                bind(content)
            }
            is Collection -> {
                bind(content)
            }
        }
        // Runs after the overloads and overrides their description visibility: only "3x4 Content
        // Box" hides it. For example, with showDescription() false a Collection bind hides the
        // description and sets the title to 2 lines, then a "Content Lane 4 Lines Grid" layout
        // shows the description again.
        module.layout.let { layout ->
            when {
                layout == "3x4 Content Box" -> {
                    videosItemView.description()?.visibility = View.GONE
                }
                layout == "Content Lane 4 Lines Grid" -> {
                    videosItemView.description()?.visibility = View.VISIBLE
                }
                else -> {
                    videosItemView.description()?.visibility = View.VISIBLE
                }
            }
        }
    }

    @Suppress("NAME_SHADOWING")
    fun bind(data: Collection) {
        val thumbnails: String? = data.editorial?.image?.url(itemView.context, Image.Size._400x225)
        if (thumbnails != null) {
            Picasso.get()
                .load(thumbnails)
                .into(videosItemView.image())
        } else {
            // Clearing the drawable keeps a recycled view from showing the previous item's
            // thumbnail.
            videosItemView
                .image()
                ?.setImageDrawable(null)
        }

        videosItemView.liveOverlay()?.apply {
            // Visible only when the collection carries a video that is live and the view allows
            // the live overlay; a collection without a video always hides it.
            visibility = data.video?.let { video ->
                if (video.isLive && videosItemView.showLiveOverlay) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            } ?: View.GONE
        }
        // Collections of type "video" take their text from the nested video's editorial, others
        // from their own; if that editorial has no translated title, the collection's own title is
        // used.
        val videoOrCollectionEditorial = if (data.type == "video") {
            data.video?.editorial
        } else {
            data.editorial
        }
        videosItemView
            .title()
            ?.text = (videoOrCollectionEditorial?.translations?.get()?.title ?: data.title.get())
        // With a description the title is limited to 1 line; without one it may use 2.
        if (uiDelegate.showDescription()) {
            videosItemView.title()?.setLines(1)
            videosItemView.description()?.visibility = View.VISIBLE
            videosItemView.description()?.text =
                (videoOrCollectionEditorial?.translations?.get()?.description)
        } else {
            videosItemView.title()?.setLines(2)
            videosItemView.description()?.visibility = View.GONE
        }

        videosItemView
            .badges()
            ?.apply {
                // Old badges are removed first because the holder is reused; only collections with
                // a nested video get new badges.
                removeAllViews()
                data.video?.let {
                    uiDelegate.createItemBadges(
                        this, false, it
                    )
                }
            }
    }

    fun bind(data: Video) {
        // The view's own bind runs first, so the image, overlay, title, description and badges set
        // below are applied after it.
        videosItemView.bind(data, null)
        val thumbnails: String? =
            data.editorial?.image?.url(parent.context, Image.Size._400x225)
        if (thumbnails != null) {
            Picasso.get()
                .load(thumbnails)
                .into(videosItemView.image())
        } else {
            videosItemView
                .image()
                ?.setImageDrawable(null)
        }

        videosItemView.liveOverlay()?.apply {
            visibility = if (data.isLive && videosItemView.showLiveOverlay) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        videosItemView.title()?.text = data.title()
        if (uiDelegate.showDescription()) {
            videosItemView.title()?.setLines(1)
            videosItemView.description()?.visibility = View.VISIBLE
            videosItemView.description()?.text = data.description()
        } else {
            videosItemView.title()?.setLines(2)
            videosItemView.description()?.visibility = View.GONE
        }

        videosItemView
            .badges()
            ?.apply {
                removeAllViews()
                uiDelegate.createItemBadges(this, false, data)
            }
    }

    /**
     * Routes a collection click by its type: "video" and "content" open the nested video,
     * "external" and "web_external" push the link URL to externalLinks, "internal" and
     * "content_page" push the page id as an Int to contentPageLinks, and "web_internal" pushes the
     * URL to webViewLinks. Unknown types, or a missing video, link or page id, do nothing.
     */
    private fun onItemClick(item: Collection) {
        when (item.type) {
            "video" -> {
                item.video?.let {
                    firebaseAnalytics.onVideoItemClick(it)
                    videoClickListener?.onVideoClick(it)
                }
            }
            "external" -> {
                item.link?.url?.let {
                    itemView.context.getApp().externalLinks.onNext(it)
                }
            }
            "web_external" -> {
                item.link?.url?.let {
                    itemView.context.getApp().externalLinks.onNext(it)
                }
            }
            "internal" -> {
                item.page_id?.let {
                    itemView.context.getApp().contentPageLinks.onNext(it.toInt())
                }
            }
            "content_page" -> {
                item.page_id?.let {
                    itemView.context.getApp().contentPageLinks.onNext(it.toInt())
                }
            }
            "web_internal" -> {
                item.link?.url?.let {
                    itemView.context.getApp().webViewLinks.onNext(it)
                }
            }
            "content" -> {
                item.video?.let {
                    firebaseAnalytics.onVideoItemClick(it)
                    videoClickListener?.onVideoClick(it)
                }
            }
        }
    }
}

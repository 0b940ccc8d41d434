/*
 * Binds one teaser carousel item, which may be a video, a channel or a collection, into a
 * ModuleTeaserItemView and handles taps on it. bind stores the item, resets text visibility and
 * dispatches to a per-type binder. Each binder loads the image with Picasso, fills the title,
 * description, category and badges, then lets the view run its own type-specific binding. The
 * gradient height is recomputed after each bind. The click listener set in init reads the stored
 * item, and taps go either to listener interfaces the hosting context implements or to streams on
 * the app object.
 */
package ag.obraria.android.spott.ui.module.item.teaser

import ag.obraria.android.spott.app
import ag.obraria.android.spott.isTablet
import ag.obraria.android.spott.toPx
import ag.obraria.android.spott.analytics.FirebaseAnalytics
import ag.obraria.android.spott.api.model.Channel
import ag.obraria.android.spott.api.model.Collection
import ag.obraria.android.spott.api.model.ContentBoxFields
import ag.obraria.android.spott.api.model.Image
import ag.obraria.android.spott.api.model.MixedList
import ag.obraria.android.spott.api.model.Target
import ag.obraria.android.spott.api.model.TargetType
import ag.obraria.android.spott.api.model.Video
import ag.obraria.android.spott.ui.listener.OnChannelClickListener
import ag.obraria.android.spott.ui.video.OnVideoClickListener

import android.view.View
import android.view.ViewTreeObserver

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

class ModuleTeaserBoxItemViewHolder(private val teaserItemView: ModuleTeaserItemView) : RecyclerView.ViewHolder(teaserItemView) {
    private var item: MixedList.Item? = null
    /**
     * Null when the hosting context doesn't implement the interface; video taps then only record
     * analytics.
     */
    private val videoClickListener = itemView.context as? OnVideoClickListener
    private val channelClickListener = itemView.context as? OnChannelClickListener
    private val firebaseAnalytics = FirebaseAnalytics(teaserItemView.context)
    private var contentBoxFields: ContentBoxFields? = null

    init {
        // The lambda reads the item field at click time, so a recycled holder acts on whatever was
        // bound last; before the first bind, taps do nothing.
        itemView.setOnClickListener { item?.let { onItemClick(it) } }
        // Runs before any item is bound, so item is null and the gradient gets half the measured
        // height, which is zero until layout.
        updateGradient()
    }

    fun bind(item: MixedList.Item, contentBoxFields: ContentBoxFields?) {
        this.item = item
        this.contentBoxFields = contentBoxFields
        // The reset must come first because the collection binder can hide these views, and a
        // recycled holder would otherwise keep them hidden for a later video or channel.
        setDefaultValues()
        // Any other item type keeps only the reset visibilities and whatever texts and image were
        // bound before.
        when (item) {
            is Video -> bindVideo(item, contentBoxFields)
            is Channel -> bindChannel(item)
            is Collection -> bindCollectionItem(item)
        }
        // Rerun after binding because a collection uses a fixed gradient height while other types
        // use half the item height.
        updateGradient()
    }

    private fun setDefaultValues() {
        teaserItemView.title()?.visibility = View.VISIBLE
        teaserItemView.description()?.visibility = View.VISIBLE
        teaserItemView.category()?.visibility = View.VISIBLE
    }

    private fun updateGradient() {
        setGradientHeight()
        // Measure again once the view has been laid out
        itemView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Removed on the first call, so each updateGradient measures only one extra time;
                // every bind registers a new one-shot listener.
                itemView.viewTreeObserver.removeOnPreDrawListener(this)
                setGradientHeight()
                // Returning false cancels this drawing pass, so the frame is drawn again with the
                // new gradient height.
                return false
            }
        })
    }

    private fun setGradientHeight() {
        // measuredHeight is zero before the first measure, which is why updateGradient repeats
        // this after layout; for example, a 400 px item gets a 200 px gradient.
        val height = itemView.measuredHeight
        teaserItemView.gradient()?.layoutParams?.height = when (item) {
            is Collection -> 30.toPx()
            else -> height / 2
        }
    }

    private fun bindCollectionItem(item: Collection) {
        // Tablets get the wide 1920x630 image and other devices the square 800x800 one.
        val imgSize = if (itemView.context.isTablet()) Image.Size._1920x630 else Image.Size._800x800
        item.editorial?.imageUrl(itemView.context, imgSize)?.let {
            Picasso.get().load(it).into(teaserItemView.image())
        } ?: teaserItemView.image().let {
            Picasso.get().cancelRequest(it)
            it.setImageDrawable(null)
        }
        // The editorial's translated title wins, and the collection's own title is the fallback.
        teaserItemView.title()?.text = item.editorial?.translations?.get()?.title ?: item.title.get()
        teaserItemView.description()?.text = item.editorial?.translations?.get()?.description
        teaserItemView.category()?.text = ""
        teaserItemView.badgeLive()?.visibility = if (item.video?.isLive == true) View.VISIBLE else View.GONE
        // The container is reused across binds, so old badges are removed first; only a collection
        // that has a video gets new badges.
        teaserItemView.badgesContainer()?.let { container ->
            container.removeAllViews()
            item.video?.also { container.context.app.moduleTeaserUiDelegate.createItemBadges(container, it) }
        }

        // These override the defaults from setDefaultValues, and showTitle shows or hides all
        // three text views together.
        teaserItemView.title()?.visibility = if (item.showTitle) View.VISIBLE else View.GONE
        teaserItemView.description()?.visibility = if (item.showTitle) View.VISIBLE else View.GONE
        teaserItemView.category()?.visibility = if (item.showTitle) View.VISIBLE else View.GONE

        // Called last, so the view's own binding can override anything set above.
        teaserItemView.bindCollection(item)
    }

    private fun bindChannel(data: Channel) {
        val imgSize = if (itemView.context.isTablet()) Image.Size._1920x630 else Image.Size._800x800
        data.imageUrl(itemView.context, imgSize)?.let {
            Picasso.get().load(it).into(teaserItemView.image())
        } ?: teaserItemView.image().let {
            Picasso.get().cancelRequest(it)
            it.setImageDrawable(null)
        }

        val currentGuide = data.currentlyPlaying
        val nextGuide = data.nextPlaying
        val fallbackContent = data.fallbackBaseConfigEventContent

        // The first matching branch wins: a live current programme, then a live next programme,
        // otherwise the channel name with an empty description. For example, if the current
        // programme isn't live and the next one is, the next programme's alternative title shows
        // with the live badge.
        when {
            currentGuide?.isLive == true -> {
                teaserItemView.title()?.text = currentGuide.alternativeTitle
                teaserItemView.description()?.text = currentGuide.alternativeDescription
                // In the first two branches isLive is already known to be true, so the badge is
                // shown there.
                teaserItemView.badgeLive()?.visibility = if (currentGuide.isLive) View.VISIBLE else View.GONE
            }
            nextGuide?.isLive == true -> {
                teaserItemView.title()?.text = nextGuide.alternativeTitle
                teaserItemView.description()?.text = nextGuide.alternativeDescription
                teaserItemView.badgeLive()?.visibility = if (nextGuide.isLive) View.VISIBLE else View.GONE
            }
            else -> {
                teaserItemView.title()?.text = data.displayName
                teaserItemView.description()?.text = ""
                // In the fallback branch the badge follows whether the fallback event content is
                // live.
                teaserItemView.badgeLive()?.visibility = if (fallbackContent?.isLive == true) View.VISIBLE else View.GONE
            }
        }

        teaserItemView.category()?.text = ""
        // Channels get no extra badges, and clearing the container removes any left from a
        // previous item.
        teaserItemView.badgesContainer()?.removeAllViews()

        teaserItemView.bindChannel(data)
    }

    private fun bindVideo(video: Video, contentBoxFields: ContentBoxFields?) {
        val imgSize = if (itemView.context.isTablet()) Image.Size._1920x630 else Image.Size._800x800
        video.editorial?.imageUrl(itemView.context, imgSize)?.let {
            Picasso.get().load(it).into(teaserItemView.image())
        } ?: teaserItemView.image().let {
            Picasso.get().cancelRequest(it)
            it.setImageDrawable(null)
        }
        teaserItemView.title()?.text = video.title()
        teaserItemView.description()?.text = video.description()
        teaserItemView.category()?.text = itemView.context.app.moduleTeaserUiDelegate.getCategoryString(video)
        val showCategory = teaserItemView.context.app.moduleTeaserUiDelegate.showCategory()
        // The delegate decides category visibility for videos, overriding the default from
        // setDefaultValues.
        teaserItemView.category()?.visibility = if (showCategory) View.VISIBLE else View.GONE
        teaserItemView.badgeLive()?.visibility = if (video.isLive) View.VISIBLE else View.GONE
        teaserItemView.badgesContainer()?.let { container ->
            container.removeAllViews()
            container.context.app.moduleTeaserUiDelegate.createItemBadges(container, video)
        }

        teaserItemView.bindVideo(video, contentBoxFields)
    }

    private fun onItemClick(item: MixedList.Item) {
        when (item) {
            is Collection -> {
                // Collection taps dispatch on the type string: link types push the URL to an app
                // stream, page types push the page id, and video types record analytics and then
                // open the video. An unknown type, or a missing link, page id or video, does
                // nothing.
                when (item.type) {
                    "external" -> item.link?.url?.let { itemView.context.app.externalLinks.onNext(it) }
                    "web_external" -> item.link?.url?.let { itemView.context.app.externalLinks.onNext(it) }
                    "web_internal" -> item.link?.url?.let { itemView.context.app.webViewLinks.onNext(it) }
                    "internal" -> item.page_id?.let { itemView.context.app.contentPageLinks.onNext(it) }
                    "content_page" -> item.page_id?.let { itemView.context.app.contentPageLinks.onNext(it) }
                    "content" -> item.video?.also {
                        // Analytics is recorded even when the context has no video listener.
                        firebaseAnalytics.onVideoItemClick(it)
                        videoClickListener?.onVideoClick(it)
                    }
                    "video" -> item.video?.also {
                        firebaseAnalytics.onVideoItemClick(it)
                        videoClickListener?.onVideoClick(it)
                    }
                    "schedule_page" -> {
                        // The schedule type carries no payload, so only an EventSchedule target is
                        // pushed.
                        val target = Target(TargetType.EventSchedule)
                        itemView.context.app.targetLinks.onNext(target)
                    }
                }
            }
            is Video -> {
                firebaseAnalytics.onVideoItemClick(item)
                videoClickListener?.onVideoClick(item)
            }
            is Channel -> {
                channelClickListener?.onChannelClick(item, false)
            }
        }
    }
}

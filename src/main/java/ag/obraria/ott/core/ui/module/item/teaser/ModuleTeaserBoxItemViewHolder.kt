/*
 * Binds one RecyclerView teaser cell to either a video or a collection and routes taps on it to
 * playback or link streams. bind() records the item, resets the text views, cancels any pending
 * image load, fills the view through a type-specific binder, and then recomputes the gradient
 * overlay height. The click listener is attached once, in init, and reads whatever item was bound
 * last, so a recycled holder always acts on its current content. Link navigation goes through
 * streams on the app object; video taps go through the hosting context's listener.
 */
package ag.obraria.ott.core.ui.module.item.teaser

import ag.obraria.ott.api.domain.content.OttCollection
import ag.obraria.ott.api.domain.content.OttContent
import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.api.domain.content.video.OttVideoDistributionType
import ag.obraria.ott.api.domain.content.video.OttVideoStatus
import ag.obraria.ott.api.domain.module.OttModuleContentBoxFields
import ag.obraria.ott.core.app
import ag.obraria.ott.core.isTablet
import ag.obraria.ott.core.toPx
import ag.obraria.ott.core.analytics.FirebaseAnalytics
import ag.obraria.ott.core.api.model.Channel
import ag.obraria.ott.core.api.model.Image
import ag.obraria.ott.core.api.model.Target
import ag.obraria.ott.core.api.model.TargetType
import ag.obraria.ott.core.ui.listener.OnChannelClickListener
import ag.obraria.ott.core.ui.player.PlayerActivity
import ag.obraria.ott.core.ui.video.OnVideoClickListener

import android.view.View
import android.view.ViewTreeObserver

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

class ModuleTeaserBoxItemViewHolder(
    private val teaserItemView: ModuleTeaserItemView
) :
    RecyclerView.ViewHolder(teaserItemView) {

    /**
     * Stays null until the first bind(), so a tap before binding does nothing; after that it
     * always holds the most recently bound content.
     */
    private var item: OttContent? = null
    private var contentBoxFields: OttModuleContentBoxFields? = null

    /**
     * The cast yields null when the context does not implement the interface, and video taps are
     * then only logged to analytics.
     */
    private val videoClickListener = itemView.context as? OnVideoClickListener
    private val channelClickListener = itemView.context as? OnChannelClickListener
    private val firebaseAnalytics = FirebaseAnalytics(teaserItemView.context)

    init {
        // Registered once per holder rather than in bind(), because it reads the item field at tap
        // time instead of capturing one item.
        itemView.setOnClickListener { item?.let { onItemClick(it) } }
        updateGradient()
    }

    fun bind(item: OttContent, contentBoxFields: OttModuleContentBoxFields?) {
        this.item = item
        this.contentBoxFields = contentBoxFields

        // Resetting visibility comes first because bindCollectionItem hides title, description and
        // category, and a recycled holder would otherwise keep them hidden for a video.
        setDefaultValues()
        // Cancelling before the new load stops an earlier, slower request for a previous item from
        // landing in this recycled image view.
        Picasso.get().cancelRequest(teaserItemView.image())
        when (item) {
            is OttVideo -> bindVideo(item, contentBoxFields)
            is OttCollection -> bindCollectionItem(item)
        }
        // Runs after the type branch because the gradient height depends on whether the item is a
        // collection.
        updateGradient()
    }

    private fun setDefaultValues() {
        teaserItemView.title()?.visibility = View.VISIBLE
        teaserItemView.description()?.visibility = View.VISIBLE
        teaserItemView.category()?.visibility = View.VISIBLE
    }

    /**
     * Applies a height right away from the current measured height, which can be 0 before the
     * first layout pass. A one-shot pre-draw listener then repeats it after measuring. The
     * listener removes itself, so each call corrects the height only once. Returning false cancels
     * that frame, so the corrected height is laid out before anything is shown.
     */
    private fun updateGradient() {
        setGradientHeight()
        itemView.viewTreeObserver.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                itemView.viewTreeObserver.removeOnPreDrawListener(this)
                setGradientHeight()
                return false
            }
        })
    }

    /**
     * Example: a cell measured at 400 px gets a 200 px gradient, while a collection always gets
     * toPx(30) whatever its size.
     */
    private fun setGradientHeight() {
        val height = itemView.measuredHeight

        // collections get a fixed gradient, other items cover half of the measured height
        teaserItemView.gradient()?.layoutParams?.height = when (item) {
            is OttCollection -> toPx(30)
            else -> height / 2
        }
        teaserItemView.gradient()?.requestLayout()
    }

    private fun bindCollectionItem(item: OttCollection) {
        // Tablets request the wide image key and phones the square one; if that key is missing,
        // the image is cleared so the recycled bitmap does not linger.
        val imageSize = if (itemView.context.isTablet()) Image.Size._1920x630 else Image.Size._800x800
        item.images.get(imageSize.key)?.let { url ->
            Picasso.get().load(url).into(teaserItemView.image())
        } ?: teaserItemView.image().setImageDrawable(null)

        teaserItemView.title()?.text = item.title
        teaserItemView.description()?.text = item.description
        teaserItemView.category()?.text = ""

        teaserItemView.badgeLive()?.visibility = View.GONE
        // Badges are cleared because collections add none and a recycled view may still hold a
        // video's badges.
        teaserItemView.badgesContainer()?.removeAllViews()

        teaserItemView.title()?.visibility = View.GONE
        teaserItemView.description()?.visibility = View.GONE
        teaserItemView.category()?.visibility = View.GONE

        // Title, description and category are hidden, so the collection's own rendering is left to
        // the item view.
        teaserItemView.bindCollection(item)
    }

    private fun bindChannel(data: Channel) {
        // UI config: image size
        val imageSize = if (itemView.context.isTablet()) Image.Size._1920x630 else Image.Size._800x800
        data.imageUrl(itemView.context, imageSize)?.let { imageUrl ->
            Picasso.get().load(imageUrl).into(teaserItemView.image())
        } ?: teaserItemView.image().setImageDrawable(null)

        val currentlyPlaying = data.currentlyPlaying
        val nextPlaying = data.nextPlaying
        val nextAvailableEvent = data.fallbackBaseConfigEventContent

        if (currentlyPlaying != null && currentlyPlaying.isLive) {
            teaserItemView.title()?.text = currentlyPlaying.alternativeTitle
            teaserItemView.description()?.text = currentlyPlaying.alternativeDescription
            teaserItemView.badgeLive()?.visibility =
                if (currentlyPlaying.isLive) View.VISIBLE else View.GONE
        } else if (nextPlaying != null && nextPlaying.isLive) {
            teaserItemView.title()?.text = nextPlaying.alternativeTitle
            teaserItemView.description()?.text = nextPlaying.alternativeDescription
            teaserItemView.badgeLive()?.visibility =
                if (nextPlaying.isLive) View.VISIBLE else View.GONE
        } else {
            teaserItemView.title()?.text = data.displayName
            teaserItemView.badgeLive()?.visibility =
                if (nextAvailableEvent?.isLive == true) View.VISIBLE else View.GONE
        }

        teaserItemView.bindChannel(data)
    }

    private fun bindVideo(video: OttVideo, contentBoxFields: OttModuleContentBoxFields?) {
        val imageSize = if (itemView.context.isTablet()) Image.Size._1920x630 else Image.Size._800x800
        video.images.get(imageSize.key)?.let { url ->
            Picasso.get().load(url).into(teaserItemView.image())
        } ?: teaserItemView.image().setImageDrawable(null)

        teaserItemView.title()?.text = video.title
        teaserItemView.description()?.text = video.description
        teaserItemView.category()?.text = itemView.context.app.moduleTeaserUiDelegate.getCategoryString(video)
        val showCategory = teaserItemView.context.app.moduleTeaserUiDelegate.showCategory()
        teaserItemView.category()?.visibility = if (showCategory) View.VISIBLE else View.GONE


        // The badge needs both conditions, so a live-distributed video whose status is anything
        // other than Live shows no badge.
        val isLive = video.distributionType == OttVideoDistributionType.Live && video.status == OttVideoStatus.Live
        teaserItemView.badgeLive()?.visibility = if (isLive) View.VISIBLE else View.GONE


        // Old badges are removed before the delegate adds new ones, so they do not pile up across
        // rebinds.
        teaserItemView.badgesContainer()?.apply {
            removeAllViews()
            context.app.moduleTeaserUiDelegate.createItemBadges(this, video)
        }

        teaserItemView.bindVideo(video, contentBoxFields)
    }

    private fun onItemClick(item: OttContent) {
        when (item) {
            is OttCollection -> {
                // Falls back to the secondary link when there is no primary; without a link or a
                // link type the tap does nothing.
                val primaryLink = item.primaryLink ?: item.secondaryLink
                val type = primaryLink?.type

                if (primaryLink != null && type != null) {
                    when (type) {
                        "content" -> {
                            // A "content" link opens the player only if its value parses as an
                            // integer; a value like "abc" is ignored, as is any type not matched
                            // below.
                            val id = primaryLink.value.toIntOrNull()
                            if (id != null) {
                                PlayerActivity.start(itemView.context, id)
                            }
                        }
                        "internal" -> itemView.context.app.contentPageLinks.onNext(primaryLink.pageId)
                        "external" -> itemView.context.app.externalLinks.onNext(primaryLink.value)
                        "schedule_page" -> itemView.context.app.targetLinks.onNext(Target(TargetType.OTTSchedule, primaryLink.pageId))
                    }
                }
            }
            is OttVideo -> {
                // The tap is logged before it is forwarded, so it is recorded even when no
                // listener is attached.
                firebaseAnalytics.onVideoItemClick(item)
                videoClickListener?.onVideoClick(item)
            }

        }
    }

}

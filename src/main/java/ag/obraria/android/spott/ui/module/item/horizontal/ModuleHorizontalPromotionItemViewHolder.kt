/*
 * Shows one promotion Collection as an image from module_horizontal_promotion_item with an
 * optional title. bind stores the collection, loads a tablet- or phone-sized editorial image, and
 * shows the title only when showTitle is set. Clicks use the stored collection and are routed by
 * its type to video playback or to the app's external, content page or web view link streams.
 */
package ag.obraria.android.spott.ui.module.item.horizontal

import ag.obraria.android.spott.R
import ag.obraria.android.spott.analytics.FirebaseAnalytics
import ag.obraria.android.spott.api.model.Collection
import ag.obraria.android.spott.api.model.ContentBoxFields
import ag.obraria.android.spott.api.model.Image
import ag.obraria.android.spott.getApp
import ag.obraria.android.spott.isTablet
import ag.obraria.android.spott.ui.module.item.mixed.ModuleMixedItemViewHolder
import ag.obraria.android.spott.ui.video.OnVideoClickListener

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso

class ModuleHorizontalPromotionItemViewHolder(
    parent: ViewGroup,
    horizontal: Boolean = true
) : ModuleMixedItemViewHolder<Collection>(
    LayoutInflater.from(parent.context)
        .inflate(R.layout.module_horizontal_promotion_item, parent, false)
) {

    private var item: Collection? = null
    private val image: ImageView by lazy { itemView.findViewById<ImageView>(R.id.image) }
    private val text: TextView by lazy { itemView.findViewById<TextView>(R.id.text) }
    /**
     * Null unless the context implements OnVideoClickListener; video clicks are then logged but
     * open nothing.
     */
    private val videoClickListener = (parent.context as? OnVideoClickListener)
    private val firebaseAnalytics = FirebaseAnalytics(parent.context)

    init {
        itemView.setOnClickListener {
            item?.let { onItemClick(it) }
        }
        // The title starts hidden until bind checks showTitle.
        text.visibility = View.GONE
    }

    override fun bind(
        data: Collection,
        contentBoxFields: ContentBoxFields?
    ) {
        // Stored for the click listener, which does nothing before the first bind.
        item = data
        // Tablets get the wide 1920x333 image, phones 375x218.
        val size =
            if (itemView.context.isTablet()) Image.Size._1920x333 else Image.Size._375x218
        // Falls back to the collection's mobile image when the editorial yields no URL.
        val img = data.editorial?.imageUrl(itemView.context, size) ?: data.images?.mobile
        Picasso.get()
            .load(img)
            .into(image)

        if (data.showTitle) {
            text.visibility = View.VISIBLE
            text.text = data.title.get()
        } else {
            text.visibility = View.GONE
        }
    }

    /**
     * Same type routing as the grid holder's onItemClick: "video" and "content" play the nested
     * video, "external"/"web_external" and "web_internal" send link URLs to externalLinks and
     * webViewLinks, and "internal"/"content_page" send the page id as an Int to contentPageLinks;
     * unknown types or missing fields do nothing.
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

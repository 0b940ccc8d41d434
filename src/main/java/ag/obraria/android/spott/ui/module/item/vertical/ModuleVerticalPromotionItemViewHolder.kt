/*
 * Shows one promotion tile, made of an image sized to a given aspect ratio and an optional title,
 * and turns taps into navigation. bind stores the item and updates the views. The click listener
 * set once in init reads that stored item, so taps before the first bind do nothing. onItemClick
 * routes by the item's type string either to app-wide link streams or to the hosting context's
 * video listener.
 */
package ag.obraria.android.spott.ui.module.item.vertical

import ag.obraria.android.spott.R
import ag.obraria.android.spott.analytics.FirebaseAnalytics
import ag.obraria.android.spott.api.model.Collection
import ag.obraria.android.spott.api.model.ContentBoxFields
import ag.obraria.android.spott.getApp
import ag.obraria.android.spott.ui.module.item.mixed.ModuleMixedItemViewHolder
import ag.obraria.android.spott.ui.video.OnVideoClickListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.squareup.picasso.Picasso

class ModuleVerticalPromotionItemViewHolder(parent: ViewGroup, horizontal: Boolean = true, val isGrid: Boolean = false) : ModuleMixedItemViewHolder<Collection>(
    LayoutInflater.from(parent.context).inflate(
        if (isGrid) R.layout.module_vertical_promotion_item_grid else R.layout.module_vertical_promotion_item,
        parent, false
    )
) {

    private var item: Collection? = null

    private val image: ImageView by lazy { itemView.findViewById<ImageView>(R.id.image) }

    // Not every item layout contains a text view
    private val text: TextView? by lazy { itemView.findViewById<TextView>(R.id.text) }

    /**
     * This is null when the hosting context does not implement OnVideoClickListener; video taps
     * then still log analytics but open nothing.
     */
    private val videoClickListener: OnVideoClickListener? = parent.context as? OnVideoClickListener
    private val firebaseAnalytics = FirebaseAnalytics(parent.context)

    init {
        itemView.setOnClickListener { item?.let { onItemClick(it) } }
        // The title stays hidden until bind shows it for items whose showTitle is set.
        text?.visibility = View.GONE
    }

    /**
     * This ignores contentBoxFields and always uses 16:9, unlike the adapter path, which passes
     * its configured ratio.
     */
    override fun bind(data: Collection, contentBoxFields: ContentBoxFields?) {
        bind(data, ModuleVerticalPromotionItemRatio._16x9)
    }

    fun bind(item: Collection, ratio: ModuleVerticalPromotionItemRatio) {
        this.item = item

        // The ratio is applied only when the image sits in a ConstraintLayout; otherwise the image
        // keeps its existing size.
        val params = image.layoutParams as? ConstraintLayout.LayoutParams
        params?.dimensionRatio = ratio.ratio

        Picasso.get().load(item.image).into(image)

        // Visibility is set in both branches because a recycled holder may still show the previous
        // item's title.
        text?.let { text ->
            if (item.showTitle) {
                text.visibility = View.VISIBLE
                text.text = item.title.get()
            } else {
                text.visibility = View.GONE
            }
        }
    }

    private fun onItemClick(item: Collection) {
        // Unknown or missing types fall through, and the tap does nothing. Each branch also skips
        // silently when its link URL, page id or video is null.
        when (item.type) {
            "external" -> {
                item.link?.url?.let { itemView.context.getApp().externalLinks.onNext(it) }
            }
            "internal" -> {
                item.page_id?.let { itemView.context.getApp().contentPageLinks.onNext(it) }
            }
            "content" -> {
                val video = item.video
                if (video != null) {
                    firebaseAnalytics.onVideoItemClick(video)
                    videoClickListener?.onVideoClick(video)
                }
            }
            "video" -> {
                val video = item.video
                if (video != null) {
                    firebaseAnalytics.onVideoItemClick(video)
                    videoClickListener?.onVideoClick(video)
                }
            }
            "web_external" -> {
                item.link?.url?.let { itemView.context.getApp().externalLinks.onNext(it) }
            }
            "web_internal" -> {
                item.link?.url?.let { itemView.context.getApp().webViewLinks.onNext(it) }
            }
            "content_page" -> {
                item.page_id?.let { itemView.context.getApp().contentPageLinks.onNext(it) }
            }
        }
    }
}

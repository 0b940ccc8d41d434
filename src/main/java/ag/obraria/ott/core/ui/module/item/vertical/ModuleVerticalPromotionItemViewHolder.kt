/*
 * Shows one promo as an image in either a grid or list layout, and opens the promo's link when
 * tapped. bind stores the promo, sets the image's constraint ratio and loads the picture with
 * Picasso. The click handler reads the stored promo, so taps before the first bind do nothing.
 * Links are sent to app-wide streams or the player depending on their type.
 */
package ag.obraria.ott.core.ui.module.item.vertical

import ag.obraria.ott.api.domain.content.OttPromo
import ag.obraria.ott.api.domain.module.OttModuleContentBoxFields
import ag.obraria.ott.core.R
import ag.obraria.ott.core.analytics.FirebaseAnalytics
import ag.obraria.ott.core.api.model.Target
import ag.obraria.ott.core.api.model.TargetType
import ag.obraria.ott.core.getApp
import ag.obraria.ott.core.ui.module.item.mixed.ModuleMixedItemViewHolder
import ag.obraria.ott.core.ui.player.PlayerActivity
import ag.obraria.ott.core.ui.video.OnVideoClickListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.squareup.picasso.Picasso

class ModuleVerticalPromotionItemViewHolder(
    parent: ViewGroup,
    horizontal: Boolean = true,
    val isGrid: Boolean = false
) : ModuleMixedItemViewHolder<OttPromo>(
    LayoutInflater.from(parent.context)
        .inflate(
            if (isGrid) {
                R.layout.module_vertical_promotion_item_grid
            } else {
                R.layout.module_vertical_promotion_item
            },
            parent, false
        )
) {
    private val image by lazy { itemView.findViewById<ImageView>(R.id.image) }
    private val text by lazy { itemView.findViewById<TextView>(R.id.text) }

    private val videoClickListener = parent.context as? OnVideoClickListener

    private val firebaseAnalytics = FirebaseAnalytics(parent.context)

    private var item: OttPromo? = null

    init {
        itemView.setOnClickListener { item?.let(::onItemClick) }
        // The safe call skips layouts that have no text view; the text is hidden again on every
        // bind.
        text?.visibility = View.GONE
    }

    private fun onItemClick(item: OttPromo) {
        // Items without a link are not clickable
        val link = item.link ?: return
        // "external" sends link.value, "internal" and "schedule_page" send pageId, and "content"
        // parses value as an id, so "42" starts the player with 42 while "abc" or an unknown type
        // does nothing.
        when (link.type) {
            "external" -> itemView.context.getApp().externalLinks.onNext(link.value)
            "internal" -> itemView.context.getApp().contentPageLinks.onNext(link.pageId)
            "content" -> link.value.toIntOrNull()?.let { PlayerActivity.start(itemView.context, it) }
            "schedule_page" -> itemView.context.getApp().targetLinks.onNext(Target(TargetType.OTTSchedule, link.pageId))
        }
    }

    fun bind(item: OttPromo, ratio: ModuleVerticalPromotionItemRatio) {
        this.item = item
        // If the image is not inside a ConstraintLayout, the ratio is left unchanged.
        val layoutParams = image.layoutParams as? ConstraintLayout.LayoutParams
        layoutParams?.let {
            it.dimensionRatio = ratio.ratio
        }
        // Holders are reused, so every bind reloads the image for the new promo.
        Picasso.get().load(item.image).into(image)
        text?.visibility = View.GONE
    }

    override fun bind(data: OttPromo, contentBoxFields: OttModuleContentBoxFields?) {
        // This path always uses 16:9 and ignores contentBoxFields.
        bind(data, ModuleVerticalPromotionItemRatio._16x9)
    }
}

/*
 * Shows a horizontal promotion banner that is driven by the module's settings. The image URL is
 * chosen by screen orientation, and a "WxH" segment in its path sets the image's aspect ratio
 * before Picasso loads it. Clicks are routed by link type either into the app's link streams or
 * straight into the player. When the settings or the promotion settings are null, nothing is bound
 * and no click listener is set.
 */
package ag.obraria.ott.core.ui.module.item.horizontal

import ag.obraria.ott.api.domain.content.OttLink
import ag.obraria.ott.api.domain.module.OttModule
import ag.obraria.ott.core.R
import ag.obraria.ott.core.app
import ag.obraria.ott.core.isLandscape
import ag.obraria.ott.core.api.model.Target
import ag.obraria.ott.core.api.model.TargetType
import ag.obraria.ott.core.ui.module.item.ModuleViewHolder
import ag.obraria.ott.core.ui.player.PlayerActivity
import ag.obraria.ott.core.util.OTTLog

import android.net.Uri
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.squareup.picasso.Picasso

class ModuleHorizontalPromotionViewHolder(parent: ViewGroup) :
    ModuleViewHolder(parent, R.layout.module_horizontal_promotion) {
    /**
     * The view is looked up on first access, which is the first bind, and then reused for that
     * holder.
     */
    private val imageView: ImageView by lazy {
        itemView.findViewById(
            R.id.image
        )
    }

    override fun bind(module: OttModule) {
        OTTLog.d(
            "",
            "module with id ${module.id} of type ${module.type} binds to viewholder ${this.javaClass.simpleName}"
        )

        module.settings?.horizontalPromotionSettings?.let { data ->

            val imageUrl = if (itemView.context.isLandscape())
                data.imageDesktop
            else data.imageMobile

            // For example, a path like ".../image/1200x300/..." gives "1200:300". A null ratio, or
            // layout params that are not ConstraintLayout ones, leaves the current ratio
            // unchanged.
            val ratio = imageUrl.getConstraintDimensionRatioFromUrl()
            ratio?.also {
                (imageView.layoutParams as? ConstraintLayout.LayoutParams)?.also {
                    it.dimensionRatio = ratio
                }
            }

            if (imageUrl.isNotBlank()) {
                Picasso.get().load(imageUrl).into(imageView)
            }

            // The listener is replaced on each bind, and a click with a null link does nothing.
            itemView.setOnClickListener {
                data.link?.let { link ->
                    onItemClick(link)
                }
            }
        }

    }

    // Reads the "WxH" path segment following "image" and turns it into a "W:H" ratio
    private fun String.getConstraintDimensionRatioFromUrl(): String? {
        // The catch also covers "image" being the last path segment, where index + 1 is out of
        // bounds, so that case returns null. A segment such as "800x600x2" splits into three parts
        // and also returns null.
        return try {
            val urlParts = Uri.parse(this).pathSegments
            val index = urlParts.indexOf("image")
            if (index >= 0) {
                val dimen = urlParts[index + 1].split("x")
                if (dimen.size == 2) {
                    "${dimen[0]}:${dimen[1]}"
                } else null
            } else null
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun onItemClick(link: OttLink) {
        // A "content" link's value must parse as an integer video id, or the click is dropped. A
        // "schedule_page" link wraps its page id in an OTTSchedule target. Unknown types are
        // ignored.
        when (link.type) {
            "internal" -> {
                val pageId = link.pageId
                itemView.context.app.contentPageLinks.onNext(pageId)
            }

            "content" -> {
                val video = link.value.toIntOrNull()
                video?.let {
                    PlayerActivity.start(itemView.context, it)
                }
            }

            "schedule_page" -> {
                val page = Target(
                    TargetType.OTTSchedule,
                    link.pageId
                )
                itemView.context.app.targetLinks.onNext(page)
            }

            "external" -> {
                itemView.context.app.externalLinks.onNext(link.value)
            }
        }
    }
}

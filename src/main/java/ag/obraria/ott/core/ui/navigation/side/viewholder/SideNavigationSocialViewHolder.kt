/*
 * Renders the side navigation's row of social media icons. The holder creates its own LinearLayout
 * root in code rather than inflating one, and bind fills that root with one inflated icon view per
 * entry. A tap on an icon passes that entry to the app-wide socialLinks object and does nothing
 * else here.
 */
package ag.obraria.ott.core.ui.navigation.side.viewholder

import ag.obraria.ott.api.domain.config.settings.OttSocialMedia
import ag.obraria.ott.core.R
import ag.obraria.ott.core.getApp
import ag.obraria.ott.core.getDrawable
import ag.obraria.ott.core.ui.navigation.side.SideNavigationAdapter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

class SideNavigationSocialViewHolder constructor(
    parent: ViewGroup,
) : RecyclerView.ViewHolder(LinearLayout(parent.context)) {

    init {
        itemView.setBackgroundResource(R.color.navigation_social_background)
        (itemView as? LinearLayout)?.apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
            // The row spans the full width, and this centers the icons in it, which sit side by
            // side in LinearLayout's default horizontal orientation.
            gravity = Gravity.CENTER
        }
    }

    fun bind(social: SideNavigationAdapter.Social) {
        (itemView as? LinearLayout)?.apply {
            // Recycled holders keep the views from their previous bind, so the old icons are
            // cleared first. An empty socialItems list leaves an empty row that still shows its
            // background.
            removeAllViews()
            social.socialItems.forEach {
                addView(createView(it))
            }
        }
    }

    private fun createView(social: OttSocialMedia): View {
        return LayoutInflater.from(itemView.context)
            .inflate(
                R.layout.navigation_social_item,
                itemView as ViewGroup,
                false,
            ).apply {
                findViewById<ImageView>(R.id.icon)
                    .setImageDrawable(itemView.context.getDrawable(social.icon))

                setOnClickListener {
                    // Sends the tapped entry through onNext on the app's socialLinks.
                    it.context.getApp().socialLinks.onNext(social)
                }
            }
    }
}

/*
 * Shows a row of social-link icons. The item view is a `LinearLayout` created in code, full width
 * and centered. Each `bind` clears it and adds one inflated icon view per social item. Clicking an
 * icon publishes its `Social` to the app's `socialLinks` stream.
 */
package ag.obraria.android.spott.ui.navigation.side.viewholder

import ag.obraria.android.spott.R
import ag.obraria.android.spott.api.model.Social
import ag.obraria.android.spott.getApp
import ag.obraria.android.spott.getDrawable
import ag.obraria.android.spott.ui.navigation.side.SideNavigationAdapter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

class SideNavigationSocialViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(LinearLayout(parent.context)) {

    init {
        itemView.setBackgroundResource(R.color.navigation_social_background)

        (itemView as? LinearLayout)?.apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            gravity = Gravity.CENTER
        }
    }

    fun bind(social: SideNavigationAdapter.Social) {
        (itemView as? LinearLayout)?.apply {
            // The holder is recycled, so the old icons are removed before the current item's icons
            // are added.
            removeAllViews()
            social.socialItems.forEach { socialItem ->
                addView(createView(socialItem))
            }
        }
    }

    private fun createView(social: Social): View {
        return LayoutInflater.from(itemView.context)
            .inflate(R.layout.navigation_social_item, itemView as ViewGroup, false).apply {
                findViewById<ImageView>(R.id.icon)
                    .setImageDrawable(itemView.context.getDrawable(social.icon))

                setOnClickListener {
                    it.context.getApp().socialLinks.onNext(social)
                }
            }
    }
}

/*
 * Shows the social links as a centred horizontal row of icons at the bottom of the side menu. The
 * item view is a LinearLayout created in code. bind clears that layout and inflates one icon view
 * for each Social, and a tap on an icon publishes that Social on the app's socialLinks stream.
 */
package ag.obraria.android.spott.ui.navigation.side

import ag.obraria.android.spott.R
import ag.obraria.android.spott.api.model.Social
import ag.obraria.android.spott.getApp
import ag.obraria.android.spott.getDrawable

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

class SideNavigationSocialViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LinearLayout(parent.context)) {

    init {
        itemView.setBackgroundResource(R.color.navigation_social_background)

        // The holder always passes a LinearLayout to its superclass, so this check and the one in
        // bind always pass.
        if (itemView is LinearLayout) {
            (itemView as LinearLayout).layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            (itemView as LinearLayout).gravity = Gravity.CENTER
        }
    }

    fun bind(social: SideNavigationAdapter.Social) {
        if (itemView is LinearLayout) {
            (itemView as LinearLayout).removeAllViews()
            social.socialItems.forEach { (itemView as LinearLayout).addView(createView(it)) }
        }
    }

    /**
     * itemView is passed as the parent only to get layout params; with attach false, the view is
     * added later by bind.
     */
    private fun createView(social: Social) = LayoutInflater.from(itemView.context).inflate(R.layout.navigation_social_item, itemView as ViewGroup, false).apply {
        val iconView = findViewById<ImageView>(R.id.icon)
        iconView.setImageDrawable(getDrawable(itemView.context, social.icon))
        setOnClickListener { it.context.getApp().socialLinks.onNext(social) }
    }

}

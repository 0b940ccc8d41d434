/*
 * Binds one bottom navigation entry. Text and icon are delegated to the app's BottomNavigationUi,
 * while this holder handles the live badge, the selection indicator and the click. A click logs
 * the item to analytics and emits it on the app's navigationLinks stream. The item layout comes
 * from the UI object, so it needs views with the title, icon, badge and indicator ids for the lazy
 * lookups to succeed.
 */
package ag.obraria.android.spott.ui.navigation.bottom

import ag.obraria.android.spott.R
import ag.obraria.android.spott.analytics.FirebaseAnalytics
import ag.obraria.android.spott.api.model.NavItem
import ag.obraria.android.spott.api.model.Styling
import ag.obraria.android.spott.getApp
import ag.obraria.android.spott.toColorIntOrNull
import ag.obraria.android.spott.ui.view.LiveCountTextView

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

class BottomNavigationViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            parent.context.getApp().bottomNavigationUi.itemLayoutId(),
            parent, false
        )
    ) {

    private var styling: Styling? = null

    private val title: TextView by lazy { itemView.findViewById(R.id.title) }
    private val icon: ImageView by lazy { itemView.findViewById(R.id.icon) }
    private val badge: LiveCountTextView by lazy { itemView.findViewById(R.id.badge) }
    private val indicator: View by lazy { itemView.findViewById(R.id.indicator) }

    private val firebaseAnalytics = FirebaseAnalytics(parent.context)

    fun bind(navItem: NavItem, selected: Boolean, styling: Styling?) {
        // Stored before the bind helpers run, because bindText and bindIcon read this field.
        this.styling = styling

        bindText(navItem, selected)
        bindIcon(navItem, selected)
        bindBadge(navItem.hasBadge())

        // Replaced on each bind so that a recycled holder reports the item it now shows.
        itemView.setOnClickListener {
            firebaseAnalytics.onMenuItemClick(navItem, true)
            it.context.getApp().navigationLinks.onNext(navItem)
        }

        val showIndicator = itemView.context.resources.getBoolean(R.bool.navigation_bottom_indicator)
        // Shown only when the resource flag is on and the item is selected; otherwise it is GONE
        // rather than INVISIBLE, so it takes no space.
        indicator.visibility = if (showIndicator && selected) View.VISIBLE else View.GONE
    }

    private fun bindText(navItem: NavItem, selected: Boolean) {
        itemView.context.getApp().bottomNavigationUi.bindItemText(title, navItem, selected, styling)
    }

    private fun bindIcon(navItem: NavItem, selected: Boolean) {
        itemView.context.getApp().bottomNavigationUi.bindItemIcon(icon, navItem, selected, styling)
    }

    private fun bindBadge(hasBadge: Boolean) {

        val showBadge = itemView.context.resources.getBoolean(R.bool.navigation_bottom_live_badge)
        if (hasBadge && showBadge) {
            badge.show()
        } else {
            badge.hide()
        }

        (badge.background as? GradientDrawable)?.let { drawable ->
            val color = itemView.context.getApp().styling?.primaryColor?.toColorIntOrNull()
                ?: ContextCompat.getColor(itemView.context, R.color.navigation_item_badge_background)
            // The color comes from the app-wide styling, not the styling passed to bind, and the
            // tint is skipped when the background is not a GradientDrawable.
            drawable.setColor(ColorStateList.valueOf(color))
        }
    }
}

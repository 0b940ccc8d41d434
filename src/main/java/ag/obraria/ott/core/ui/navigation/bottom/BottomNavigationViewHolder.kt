/*
 * Binds one bottom-navigation item, taking its layout and its text and icon styling from the app's
 * bottomNavigationUi delegate. bind stores styling before calling bindText and bindIcon, which
 * read that field, so this order matters. bind also shows or hides the live badge and sets its
 * colour, then shows the selection indicator. A click logs the item through firebaseAnalytics and
 * pushes its id into the app's navigationLinks stream. Depending on the delegate, the badge either
 * replaces the icon or sits beside it, and badgeAnchor is resized to match.
 */
package ag.obraria.ott.core.ui.navigation.bottom

import ag.obraria.ott.api.domain.config.navigation.OttNavigationBottomItem
import ag.obraria.ott.core.R
import ag.obraria.ott.core.analytics.FirebaseAnalytics
import ag.obraria.ott.core.api.model.Styling
import ag.obraria.ott.core.getApp
import ag.obraria.ott.core.toColorIntOrNull
import ag.obraria.ott.core.ui.view.LiveCountTextView

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

class BottomNavigationViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(parent.context.getApp().bottomNavigationUi.itemLayoutId(), parent, false)
) {

    /**
     * Views are looked up lazily on first use and then cached, so findViewById runs once per
     * holder even though bind runs on every recycle.
     */
    private val title: TextView by lazy { itemView.findViewById(R.id.title) }
    private val icon: ImageView by lazy { itemView.findViewById(R.id.icon) }
    /**
     * Nullable, so an item layout without a badgeAnchor view still binds; its size is then simply
     * left alone.
     */
    private val badgeAnchor: View? by lazy { itemView.findViewById(R.id.badgeAnchor) }
    private val badge: LiveCountTextView by lazy { itemView.findViewById(R.id.badge) }
    private val indicator: View by lazy { itemView.findViewById(R.id.indicator) }

    private val firebaseAnalytics = FirebaseAnalytics(parent.context)
    private var styling: Styling? = null
    /**
     * Read once per holder; this resource flag can switch the badge off even when bind passes
     * hasBadge as true.
     */
    private val showBadge = parent.context.resources.getBoolean(R.bool.navigation_bottom_live_badge)
    private val iconSize = parent.context.resources.getDimensionPixelSize(R.dimen.navigation_bottom_icon_size)

    fun bind(navItem: OttNavigationBottomItem, selected: Boolean, styling: Styling?, hasBadge: Boolean) {
        this.styling = styling
        bindText(navItem, selected)
        bindIcon(navItem, selected)
        bindBadge(hasBadge)

        // Each bind replaces the previous listener, so a recycled holder reports the item it
        // currently shows rather than an earlier one.
        itemView.setOnClickListener {
            firebaseAnalytics.onMenuItemClick(navItem)
            it.context.getApp().navigationLinks.onNext(navItem.id)
        }

        val showIndicator = itemView.context.resources.getBoolean(R.bool.navigation_bottom_indicator)
        // Both the resource flag and the selected state are needed; if the flag is false, even the
        // selected item keeps its indicator GONE.
        indicator.visibility = if (showIndicator and selected) View.VISIBLE else View.GONE
    }

    private fun bindText(navItem: OttNavigationBottomItem, selected: Boolean) {
        itemView.context.getApp().bottomNavigationUi.bindItemText(title, navItem, selected, styling)
    }

    private fun bindIcon(navItem: OttNavigationBottomItem, selected: Boolean) {
        itemView.context.getApp().bottomNavigationUi.bindItemIcon(icon, navItem, selected, styling)
    }

    private fun bindBadge(hasBadge: Boolean) {
        // This local value shadows the field and combines the resource flag with the per-item
        // hasBadge.
        val showBadge = showBadge && hasBadge

        if (showBadge) {
            badge.show()
        } else {
            badge.hide()
        }

        (badge.background as? GradientDrawable)?.apply {
            // Uses the app styling's primaryColor when present and parseable, otherwise the
            // resource colour; the colour is applied only when the badge background is a
            // GradientDrawable.
            val backgroundColor = itemView.context.getApp().styling?.primaryColor
                ?.toColorIntOrNull() ?: ContextCompat.getColor(itemView.context, R.color.navigation_item_badge_background)

            setColor(ColorStateList.valueOf(backgroundColor))
        }

        // The live badge either takes the icon's place or sits beside it at half size
        if (showBadge && itemView.context.getApp().bottomNavigationUi.useLiveBadgeAsIcon()) {
            // INVISIBLE rather than GONE keeps the icon's space in the layout, so the title does
            // not shift when the badge takes its place.
            icon.visibility = View.INVISIBLE
            badgeAnchor?.layoutParams?.width = iconSize
            badgeAnchor?.layoutParams?.height = iconSize
        } else {
            icon.visibility = View.VISIBLE
            // Example: with an iconSize of 48 px the anchor is 48×48 in the branch above and 24×24
            // here; integer division turns 25 into 12.
            badgeAnchor?.layoutParams?.width = iconSize / 2
            badgeAnchor?.layoutParams?.height = iconSize / 2
        }
    }
}

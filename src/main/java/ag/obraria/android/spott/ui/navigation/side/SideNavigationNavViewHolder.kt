/*
 * Renders one top-level side-menu entry, with its child entries nested in the same row. bind
 * colours the title by comparing ids with the selected id. It wires the title tap either to
 * publish the item on the app's navigationLinks stream or to toggle the children. It then refills
 * the child container and creates a new SideNavigationExpandCollapseManager over the arrow and the
 * children. Icons at both levels go through bindIcon, which either loads a remote menu_icon URL
 * with Picasso or looks up a local drawable by name.
 */
package ag.obraria.android.spott.ui.navigation.side

import ag.obraria.android.spott.R
import ag.obraria.android.spott.analytics.FirebaseAnalytics
import ag.obraria.android.spott.api.model.NavItem
import ag.obraria.android.spott.api.model.Styling
import ag.obraria.android.spott.getApp
import ag.obraria.android.spott.toPx

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

class SideNavigationNavViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.navigation_side_item, parent, false)
) {

    private val title by lazy { itemView.findViewById<TextView>(R.id.title) }
    private val icon by lazy { itemView.findViewById<ImageView>(R.id.icon) }
    /**
     * The arrow's listener reads expandCollapseManager when it is tapped, so it always uses the
     * manager from the latest bind.
     */
    private val arrow by lazy {
        itemView.findViewById<View>(R.id.arrow).apply {
            setOnClickListener { expandCollapseManager?.toggleChildren(true) }
        }
    }
    private val children by lazy { itemView.findViewById<ViewGroup>(R.id.children) }

    private var expandCollapseManager: SideNavigationExpandCollapseManager? = null

    private val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics(parent.context)

    fun bind(nav: SideNavigationAdapter.Nav, selectedItem: Int, styling: Styling?) {
        // An item is highlighted only when its id exactly matches selectedItem.
        val selected = selectedItem == nav.navItem.id

        title.setTextColor(
            ContextCompat.getColor(
                itemView.context,
                if (selected) R.color.navigation_item_text_selected
                else R.color.navigation_item_text_unselected
            )
        )

        title.text = nav.navItem.title?.get()
        // Items with a target log analytics and navigate; items without one act as a group header
        // and toggle their children.
        title.setOnClickListener {
            if (nav.navItem.target != null) {
                firebaseAnalytics.onMenuItemClick(nav.navItem, false)

                it.context.getApp().navigationLinks.onNext(nav.navItem)
            } else {
                expandCollapseManager?.toggleChildren(true)
            }
        }

        if (itemView.context.getApp().sideNavigationUiDelegate.showNavigationIcon(
                nav,
                selectedItem
            )
        ) {
            icon.visibility = View.VISIBLE
            bindIcon(nav.navItem, icon, selected)
        } else {
            icon.visibility = View.GONE
        }

        // The container is cleared first so that a reused holder shows only the current nav's
        // children.
        children.removeAllViews()
        nav.children.forEach { children.addView(createChildView(it, selectedItem)) }

        expandCollapseManager =
            SideNavigationExpandCollapseManager(itemView.context, nav, arrow, children)
    }

    private fun createChildView(
        childNavItem: NavItem,
        selectedItem: Int
    ) = LayoutInflater.from(itemView.context)
        .inflate(R.layout.navigation_side_item_child, children, false).apply {
            findViewById<TextView>(R.id.title).text = childNavItem.title?.get()
            // Child rows always publish to navigationLinks, whether or not they have a target, and
            // they log no analytics event.
            setOnClickListener { it.context.getApp().navigationLinks.onNext(childNavItem) }

            val selected = selectedItem == childNavItem.id

            findViewById<TextView>(R.id.title).setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    if (selected) R.color.navigation_item_child_text_selected
                    else R.color.navigation_item_child_text_unselected
                )
            )

            val iconView = findViewById<ImageView>(R.id.icon)

            // Child icons follow the app-level showSideMenuIcon flag, not the delegate check used
            // for the parent icon.
            if (itemView.context.getApp().showSideMenuIcon) {
                iconView.visibility = View.VISIBLE
                bindIcon(childNavItem, iconView, selected)
            } else {
                iconView.visibility = View.GONE
            }
        }

    /**
     * Returns -1 for a null or blank name. Otherwise it looks up a drawable with that exact name
     * and falls back to the name plus "_default"; for example, "home" tries home and then
     * home_default. getIdentifier returns 0 when nothing is found, so the result is 0 if neither
     * exists.
     */
    private fun getDrawableId(str: String?): Int {
        return if (str.isNullOrBlank()) -1 else {
            val packageName = itemView.context.getApp().packageName
            val drawable =
                itemView.context.getApp().resources.getIdentifier(str, "drawable", packageName)
            val drawableDefault = itemView.context.getApp().resources.getIdentifier(
                "${str}_default",
                "drawable",
                packageName
            )
            if (drawable > 0) drawable else drawableDefault
        }
    }

    private fun bindIcon(navItem: NavItem, view: ImageView, selected: Boolean) {
        if (navItem.menu_icon.isNullOrEmpty()) {
            // Cancels any Picasso load still pending on this view from an earlier bind, so a late
            // remote image cannot overwrite the local drawable.
            Picasso.get().cancelRequest(view)
            val id = getDrawableId(navItem.icon)
            val colorId = if (selected) R.color.navigation_item_icon_selected
            else R.color.navigation_item_icon_unselected

            // If resolving the tint colour throws, the tint is removed instead of crashing the
            // bind.
            try {
                view.setColorFilter(ContextCompat.getColor(itemView.context, colorId))
            } catch (e: Exception) {
                view.colorFilter = null
            }

            // Both -1 (no name) and 0 (not found) hide the icon.
            if (id > 0) {
                view.setImageResource(id)
                view.visibility = View.VISIBLE
            } else {
                view.setImageDrawable(null)
                view.visibility = View.GONE
            }

            // Makes the local icon square by using its layout height as the width.
            view.layoutParams.width = view.layoutParams.height
        } else {
            Picasso.get()
                .load(navItem.menu_icon)
                .into(view)

            view.visibility = View.VISIBLE
            view.colorFilter = null
            // Remote icons get a fixed width of 65 converted with toPx, and no tint, so the image
            // keeps its own colours.
            view.layoutParams.width = 65.toPx()
        }
    }
}

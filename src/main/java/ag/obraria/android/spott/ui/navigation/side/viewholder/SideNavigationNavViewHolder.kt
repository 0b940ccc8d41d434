/*
 * Binds a top-level side-navigation entry and its tree of child entries. `bind` colors the title
 * by selection and sends title clicks either to expand/collapse or to the app's `navigationLinks`
 * stream. It lets the app's `sideNavigationUiDelegate` decide whether the icon shows, and rebuilds
 * the children container. Last, it creates a new `SideNavigationExpandCollapseManager` over that
 * container. `createChildView` recurses to build nested children. `bindIcon` either loads a remote
 * image through Picasso or shows a local drawable found by name.
 */
package ag.obraria.android.spott.ui.navigation.side.viewholder

import ag.obraria.android.spott.R
import ag.obraria.android.spott.analytics.FirebaseAnalytics
import ag.obraria.android.spott.api.model.NavItem
import ag.obraria.android.spott.api.model.Styling
import ag.obraria.android.spott.databinding.NavigationSideItemChildBinding
import ag.obraria.android.spott.getApp
import ag.obraria.android.spott.toPx
import ag.obraria.android.spott.ui.navigation.side.SideNavigationAdapter
import ag.obraria.android.spott.ui.navigation.side.SideNavigationExpandCollapseManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso

class SideNavigationNavViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(
        R.layout.navigation_side_item,
        parent,
        false
    )
) {

    /**
     * Replaced on every `bind` and null before the first one. Clicks read it at click time, so
     * they act on the latest bound item.
     */
    private var expandCollapseManager: SideNavigationExpandCollapseManager? = null

    private val title by lazy {
        itemView.findViewById<TextView>(R.id.title)
    }

    private val icon by lazy {
        itemView.findViewById<ImageView>(R.id.icon)
    }

    private val arrow by lazy {
        // The listener is attached once, when `arrow` is first accessed. It still reaches the
        // newest manager because it reads the field on each click.
        itemView.findViewById<View>(R.id.arrow).apply {
            setOnClickListener {
                expandCollapseManager?.toggleChildren(true)
            }
        }
    }

    private val children by lazy {
        itemView.findViewById<ViewGroup>(R.id.children)
    }

    private val firebaseAnalytics = FirebaseAnalytics(parent.context)

    fun bind(nav: SideNavigationAdapter.Nav, selectedItem: Int, styling: Styling?) {
        val isSelected = selectedItem == nav.navItem.id
        title.setTextColor(
            ContextCompat.getColor(
                itemView.context,
                if (isSelected) R.color.navigation_item_text_selected
                else R.color.navigation_item_text_unselected
            )
        )
        title.text = nav.navItem.title?.get()
        title.setOnClickListener {
            // An item without a target acts as a group header: clicking it toggles its children
            // instead of navigating.
            if (nav.navItem.target == null) {
                expandCollapseManager?.toggleChildren(true)
            } else {
                firebaseAnalytics.onMenuItemClick(
                    nav.navItem,
                    isChild = false
                )
                // Navigation is not done here; the item is published to the app-level
                // `navigationLinks` stream.
                itemView.context.getApp().navigationLinks.onNext(nav.navItem)
            }
        }

        if (itemView.context.getApp().sideNavigationUiDelegate.showNavigationIcon(
                nav,
                selectedItem
            )
        ) {
            icon.visibility = View.VISIBLE
            bindIcon(nav.navItem, icon, isSelected)
        } else {
            icon.visibility = View.GONE
        }

        // Holders are recycled, so the container is cleared first. Otherwise child views from an
        // earlier item would pile up.
        children.removeAllViews()
        nav.children.forEach { childNavItem ->
            children.addView(createChildView(childNavItem, selectedItem))
        }

        // Built after the children are added, so the manager gets the filled container together
        // with this item's arrow.
        expandCollapseManager =
            SideNavigationExpandCollapseManager(itemView.context, nav, arrow, children)
    }

    private fun createChildView(childNavItem: NavItem, selectedItem: Int): View =
        run {
            val childView = LayoutInflater.from(itemView.context)
                .inflate(R.layout.navigation_side_item_child, children, false)
            val binding = NavigationSideItemChildBinding.bind(childView)

            binding.title.text = childNavItem.title?.get()
            binding.title.setOnClickListener {
                // A child with a null target ignores clicks. Unlike the top-level title, no
                // analytics event is sent here.
                childNavItem.target?.let { _ ->
                    it.context.getApp().navigationLinks.onNext(childNavItem)
                }
            }

            val isSelected = selectedItem == childNavItem.id
            binding.title.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    if (isSelected) R.color.navigation_item_child_text_selected
                    else R.color.navigation_item_child_text_unselected
                )
            )

            if (itemView.context.getApp().sideNavigationUiDelegate.showNavigationIconChild(
                    childNavItem,
                    selectedItem
                )
            ) {
                binding.icon.visibility = View.VISIBLE
                bindIcon(childNavItem, binding.icon, isSelected)
            } else {
                binding.icon.visibility = View.GONE
            }

            binding.children.removeAllViews()
            // The arrow is hidden in both branches. Nested children are always shown expanded,
            // built recursively to the full depth of the data with the same `selectedItem`.
            if (!childNavItem.children.isNullOrEmpty()) {
                binding.arrow.visibility = View.GONE
                binding.children.visibility = View.VISIBLE

                childNavItem.children?.forEach { nextChild ->
                    binding.children.addView(createChildView(nextChild, selectedItem))
                }
            } else {
                binding.arrow.visibility = View.GONE
                binding.children.visibility = View.GONE
            }
            childView
        }

    /**
     * Returns -1 for a null or blank name. Otherwise it returns the drawable named `name` in the
     * app package, or else `name_default`. `getIdentifier` yields 0 when nothing matches, so the
     * result is 0 if neither exists. For example, "home" gives `drawable/home` if it exists, else
     * `drawable/home_default`.
     */
    private fun getDrawableId(name: String?): Int {
        if (name.isNullOrBlank()) return -1

        val packageName = itemView.context.getApp().packageName

        val drawableId = itemView.context.getApp().resources.getIdentifier(
            name,
            "drawable",
            packageName
        )

        val drawableId2 =
            itemView.context.getApp().resources.getIdentifier(
                name + "_default",
                "drawable",
                packageName
            )

        return if (drawableId > 0) {
            drawableId
        } else drawableId2
    }

    private fun bindIcon(navItem: NavItem, icon: ImageView, isSelected: Boolean) {
        // A remote `menu_icon` wins over a local icon name. It is loaded into a square of
        // `65.toPx()`, scaled to fit inside. The color filter is cleared so the image keeps its
        // own colors.
        if (!navItem.menu_icon.isNullOrEmpty()) {
            val iconWidth = 65.toPx()
            Picasso.get()
                .load(navItem.menu_icon)
                .resize(iconWidth, iconWidth)
                .centerInside()
                .into(icon)
            icon.visibility = View.VISIBLE
            icon.colorFilter = null
            icon.layoutParams.width = iconWidth
        } else {
            val drawableId = getDrawableId(navItem.icon)
            val colorRes = if (isSelected) R.color.navigation_item_icon_selected
            else R.color.navigation_item_icon_unselected

            // If resolving the tint color throws, the icon falls back to having no tint.
            try {
                icon.setColorFilter(ContextCompat.getColor(itemView.context, colorRes))
            } catch (ex: Exception) {
                icon.colorFilter = null
            }

            // Cancels any pending Picasso load into this recycled `ImageView`, so a late remote
            // image cannot replace the local drawable.
            Picasso.get().cancelRequest(icon)

            // The check `> 0` rules out both the -1 (no name) and the 0 (not found) results of
            // `getDrawableId`. In those cases the icon is hidden.
            if (drawableId > 0) {
                icon.setImageResource(drawableId)
                icon.visibility = View.VISIBLE
            } else {
                icon.setImageDrawable(null)
                icon.visibility = View.GONE
            }

            // Local icons get a narrower slot (`35.toPx()`) than remote ones (`65.toPx()`).
            icon.layoutParams.width = 35.toPx()
        }
    }
}

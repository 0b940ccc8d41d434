/*
 * Renders one top-level side navigation entry: its title, an optional icon, and a container of
 * child entries that can be nested. bind() sets selection colours and click handling, rebuilds the
 * child views, and then creates a fresh expand/collapse manager for this row. Both the title and
 * the arrow reach that manager through a field, so they always act on the one from the latest
 * bind. Icons come either from a remote menu_icon URL loaded with Picasso, or from a local
 * drawable found by name and tinted for the selection state.
 */
package ag.obraria.ott.core.ui.navigation.side.viewholder

import ag.obraria.ott.core.R
import ag.obraria.ott.core.analytics.FirebaseAnalytics
import ag.obraria.ott.core.api.model.NavItem
import ag.obraria.ott.core.api.model.Styling
import ag.obraria.ott.core.databinding.NavigationSideItemChildBinding
import ag.obraria.ott.core.app
import ag.obraria.ott.core.toPx
import ag.obraria.ott.core.ui.navigation.side.SideNavigationAdapter
import ag.obraria.ott.core.ui.navigation.side.SideNavigationExpandCollapseManager

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

class SideNavigationNavViewHolder(
        parent: ViewGroup
) : RecyclerView.ViewHolder(
        LayoutInflater.from(
                parent.context
        ).inflate(
                R.layout.navigation_side_item,
                parent,
                false
        )
) {

    /**
     * Replaced on every bind; stays null until the first bind, so clicks before then do nothing.
     */
    private var expandCollapseManager: SideNavigationExpandCollapseManager? =
            null

    private val icon by lazy {
        itemView.findViewById<ImageView>(R.id.icon)
    }

    private val title by lazy {
        itemView.findViewById<TextView>(R.id.title)
    }

    private val children by lazy {
        itemView.findViewById<ViewGroup>(R.id.children)
    }

    private val arrow by lazy {
        // The click listener is attached once, on first access of arrow, which happens when bind
        // passes it to the manager. It reads the field at click time, so after a rebind it toggles
        // the current row's manager.
        itemView.findViewById<View>(R.id.arrow).apply {
            setOnClickListener {
                expandCollapseManager?.toggleChildren(true)
            }
        }
    }

    /**
     * One analytics helper is created per view holder and reused across binds.
     */
    private val firebaseAnalytics = FirebaseAnalytics(parent.context)

    fun bind(
            nav: SideNavigationAdapter.Nav,
            selectedItem: Int,
            styling: Styling?,
    ) {
        // A row counts as selected only when its own id equals selectedItem; a selected child does
        // not mark its parent.
        val selected = selectedItem == nav.navItem.id
        val textColorRes =
                if (selected) {
                    R.color.navigation_item_text_selected
                } else {
                    R.color.navigation_item_text_unselected
                }
        title.setTextColor(
                ContextCompat.getColor(
                        itemView.context,
                        textColorRes
                )
        )
        title.text = nav.navItem.title

        // Items with a target type navigate by pushing their id into navigationLinks and log the
        // click. Items without one act as group headers and toggle their children instead.
        title.setOnClickListener { view ->
            if (nav.navItem.target?.type != null) {
                firebaseAnalytics.onMenuItemClick(nav.navItem, false)
                view.context.app.navigationLinks.onNext(nav.navItem.id)
            } else {
                expandCollapseManager?.toggleChildren(true)
            }
        }

        // The delegate decides per row whether the icon area is shown; bindIcon can still hide it
        // again when no drawable is found.
        if (itemView.context.app.sideNavigationUiDelegate.showNavigationIcon(nav, selectedItem)) {
            icon.visibility = View.VISIBLE
            bindIcon(
                    nav.navItem,
                    icon,
                    selected,
            )
        } else {
            icon.visibility = View.GONE
        }

        // Child views are cleared first because recycled holders still hold the children of their
        // previous row.
        children.removeAllViews()
        nav.children.forEach {
            children.addView(
                    createChildView(
                            it,
                            selectedItem,
                    )
            )
        }

        // Created last so the manager sees the freshly built children container for this row.
        expandCollapseManager =
                SideNavigationExpandCollapseManager(
                        itemView.context,
                        nav,
                        arrow,
                        children
                )
    }

    /**
     * Builds one child view and, recursively, views for that child's own children, using the same
     * layout at every depth.
     */
    private fun createChildView(
            childNavItem: NavItem,
            selectedItem: Int,
    ): View {
        val view =
                LayoutInflater
                        .from(
                                itemView.context,
                        ).inflate(
                                R.layout.navigation_side_item_child,
                                children,
                                false,
                        )
        val binding = NavigationSideItemChildBinding.bind(view)
        binding.title.text = childNavItem.title
        binding.title.setOnClickListener {
            // Unlike the top-level title, a child navigates whenever target is non-null, does not
            // check target.type, and logs no analytics event.
            if (childNavItem.target != null) {
                it.context.app.navigationLinks.onNext(childNavItem.id)
            }
        }
        val selected = selectedItem == childNavItem.id
        val textColorRes =
                if (selected) {
                    R.color.navigation_item_child_text_selected
                } else {
                    R.color.navigation_item_child_text_unselected
                }
        binding.title.setTextColor(
                ContextCompat.getColor(
                        itemView.context,
                        textColorRes
                )
        )

        if (itemView.context.app.sideNavigationUiDelegate.showNavigationIconChild(
                        childNavItem,
                        selectedItem
                )
        ) {
            binding.icon.visibility = View.VISIBLE
            bindIcon(
                    childNavItem,
                    binding.icon,
                    selected,
            )
        } else {
            binding.icon.visibility = View.GONE
        }

        binding.children.removeAllViews()

        // The arrow is hidden in both branches; nested children are always shown and are never
        // toggled.
        childNavItem.children?.takeIf { it.isNotEmpty() }?.let {
            binding.arrow.visibility = View.GONE
            binding.children.visibility = View.VISIBLE

            it.forEach { grandChild ->
                binding.children.addView(
                        createChildView(
                                grandChild,
                                selectedItem,
                        )
                )
            }
        } ?: run {
            binding.arrow.visibility = View.GONE
            binding.children.visibility = View.GONE
        }

        return view
    }

    /**
     * Returns -1 for a null or blank name. Otherwise it returns the drawable id for the exact name
     * or, if that is missing, for name plus "_default". For example, "home" tries home and then
     * home_default, and the result is 0 when neither exists.
     */
    private fun getDrawableId(name: String?): Int {
        name?.takeIf { it.isNotBlank() }?.let {
            val packageName = itemView.context.app.packageName
            val res =
                    itemView
                            .context
                            .app
                            .resources
                            .getIdentifier(
                                    name,
                                    "drawable",
                                    packageName,
                            )
            val resDefault =
                    itemView
                            .context
                            .app
                            .resources
                            .getIdentifier(
                                    "${name}_default",
                                    "drawable",
                                    packageName,
                            )
            // getIdentifier returns 0 when nothing is found, so any value above 0 is a real
            // resource.
            return if (res > 0) res else resDefault
        }
        return -1
    }

    private fun bindIcon(
            navItem: NavItem,
            icon: ImageView,
            selected: Boolean,
    ) {
        // An empty or missing menu_icon selects the local drawable path; any non-empty value is
        // treated as an image location for Picasso.
        if (navItem.menu_icon.isNullOrEmpty()) {
            // Cancels any Picasso load still pending for this recycled ImageView so that it cannot
            // replace the local drawable later.
            Picasso.get().cancelRequest(icon)
            val iconRes = getDrawableId(navItem.icon)
            val colorRes =
                    if (selected) {
                        R.color.navigation_item_icon_selected
                    } else {
                        R.color.navigation_item_icon_unselected
                    }
            // If the colour lookup throws, the icon is shown untinted rather than failing the
            // bind.
            try {
                icon.setColorFilter(
                        ContextCompat.getColor(
                                itemView.context,
                                colorRes
                        )
                )
            } catch (e: Exception) {
                icon.colorFilter = null
            }
            // Both 0 and -1 mean no usable drawable, so the icon is cleared and hidden.
            if (iconRes > 0) {
                icon.setImageResource(iconRes)
                icon.visibility = View.VISIBLE
            } else {
                icon.setImageDrawable(null)
                icon.visibility = View.GONE
            }
            icon.layoutParams.width = 35.toPx()
        } else {
            // Remote images are resized to a w by w square and centred inside it, and the colour
            // filter is cleared so they keep their own colours; the width is 65.toPx() here versus
            // 35.toPx() for local icons.
            val w = 65.toPx()
            Picasso
                    .get()
                    .load(navItem.menu_icon)
                    .resize(w, w)
                    .centerInside()
                    .into(icon)
            icon.visibility = View.VISIBLE
            icon.colorFilter = null
            icon.layoutParams.width = w
        }
    }
}

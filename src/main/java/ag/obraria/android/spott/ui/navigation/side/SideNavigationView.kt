/*
 * Turns the app config's side navigation into a flat list of rows shown in a vertically scrolling
 * RecyclerView that fills this view. build() reads the navigation groups for the current portal,
 * resolves each nav_id against config.data.navigationItems, and emits Block header rows, Nav rows,
 * an optional Social row and a Version row. The app's sideNavigationUiDelegate supplies excluded
 * ids, decides whether nested children stay nested or are flattened, and may rewrite the final
 * rows. Selection and styling are stored on the shared adapter, which does the rendering.
 */
package ag.obraria.android.spott.ui.navigation.side

import ag.obraria.android.spott.getApp
import ag.obraria.android.spott.api.model.NavBlockItem
import ag.obraria.android.spott.api.model.NavItem
import ag.obraria.android.spott.api.model.Styling
import ag.obraria.android.spott.settings.PortalSettings
import ag.obraria.android.spott.ui.navigation.NavigationView
import ag.obraria.android.spott.ui.navigation.side.SideNavigationAdapter.Block
import ag.obraria.android.spott.ui.navigation.side.SideNavigationAdapter.Nav
import ag.obraria.android.spott.ui.navigation.side.SideNavigationAdapter.Row
import ag.obraria.android.spott.ui.navigation.side.SideNavigationAdapter.Social
import ag.obraria.android.spott.ui.navigation.side.SideNavigationAdapter.Version

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Side [NavigationView].
 * Implemented using [RecyclerView] and [SideNavigationAdapter].
 */
class SideNavigationView : NavigationView {

    /**
     * One adapter per view, created before any constructor body runs; build, updateSelection and
     * setStyling all write to it.
     */
    private val adapter: SideNavigationAdapter = SideNavigationAdapter()

    /**
     * Each constructor does the same setup: a RecyclerView bound to the adapter, with a linear
     * layout, added at full width and height.
     */
    constructor(context: Context) : super(context) {
        val recyclerView = RecyclerView(context)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        addView(
            recyclerView,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        )
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val recyclerView = RecyclerView(context)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        addView(
            recyclerView,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        )
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val recyclerView = RecyclerView(context)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        addView(
            recyclerView,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        )
    }

    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        val recyclerView = RecyclerView(context)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        addView(
            recyclerView,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        )
    }

    @Suppress("ComplexMethod")
    override fun build() {
        // Both delegate answers are read once at the start of each build and used for every group.
        val allowChildrenInChild = context.getApp().sideNavigationUiDelegate.allowChildrenInChild()
        val excludeNavigationItemIds =
            context.getApp().sideNavigationUiDelegate.excludeNavigationItemIds()

        val rows: MutableList<Row> = mutableListOf()
        val portalId = PortalSettings.getPortalId(context)
        // Groups are keyed by the portal id as a string; with no config or no entry for the
        // portal, the list ends up with only the Social and Version rows.
        val itemGroups: List<NavBlockItem>? =
            config?.data?.navigationSide?.get(portalId.toString())
        // Each group adds its Block header row, if it has a title, followed by one Nav row per
        // surviving child.
        itemGroups?.forEach { itemGroup ->

            itemGroup.block_title?.let { Block(it) }?.let(rows::add)
            // Exclusion is checked only against the group's direct children, not against deeper
            // nav_ids. A child whose nav_id has no matching navigation item yields null, so no row
            // is added for it.
            itemGroup.children?.filter { excludeNavigationItemIds.none { id -> id == it.nav_id } }
                ?.forEach { strip ->
                    config?.data?.navigationItems?.firstOrNull { it.id == strip.nav_id }
                        ?.let { navItem ->
                            var hasChildren = false
                            val subList: MutableList<NavItem> = mutableListOf()
                            strip.children?.forEach { block ->
                                val subItems = block.children
                                // A block with no children of its own is resolved by id and added
                                // as a leaf; unknown ids are skipped silently.
                                if (subItems.isNullOrEmpty()) {
                                    block.nav_id.let { id ->
                                        config?.data?.navigationItems?.firstOrNull { it.id == id }
                                            ?.let(subList::add)
                                    }
                                } else {
                                    // In nested mode the block keeps its children under itself.
                                    // Otherwise its children are lifted into the same sub-list as
                                    // the leaves.
                                    if (allowChildrenInChild) {
                                        val nav =
                                            config?.data?.navigationItems?.firstOrNull { it.id == block.nav_id }
                                        // This replaces the children of the NavItem held in config
                                        // with a fresh list, so repeated builds rebuild it instead
                                        // of appending duplicates.
                                        nav?.children = mutableListOf()
                                        subItems.forEach { subBlock ->
                                            config?.data?.navigationItems?.firstOrNull { it.id == subBlock.nav_id }
                                                ?.let { subItem ->
                                                    subItem.let {
                                                        nav?.children?.add(
                                                            subItem
                                                        )
                                                    }
                                                }
                                        }
                                        // If the parent block's own id is unknown, its resolved
                                        // children are dropped along with it.
                                        nav?.let(subList::add)
                                    } else {
                                        // Marks that flattening happened, which is the only
                                        // condition that triggers sorting below.
                                        hasChildren = true
                                        subItems.forEach { subBlock ->
                                            config?.data?.navigationItems?.firstOrNull { it.id == subBlock.nav_id }
                                                ?.let { subItem ->
                                                    subItem.let(subList::add)
                                                }
                                        }
                                    }
                                }
                            }
                            // The sort covers the whole sub-list, leaves included. For example,
                            // flattened titles "Zoo", null and "Art" become null, "Art", "Zoo",
                            // because sortBy places null keys first.
                            if (hasChildren && subList.size > 1) {
                                // if there is a sublist in the group of children we sort the items by their title
                                subList.sortBy { it.title?.get() }
                            }
                            Nav(navItem, subList)
                        }?.let(rows::add)
                }
        }
        // Social is appended after all groups, and Version always follows it before customization.
        config?.data?.social?.let { Social(it) }?.let(rows::add)
        rows.add(Version())

        // The delegate receives the assembled rows and returns the list the adapter actually
        // displays.
        val customRow =
            context.getApp().sideNavigationUiDelegate.customizeNavigationItems(rows)
        adapter.rows = customRow
    }

    override fun updateSelection() {
        // Only the adapter holds the selection, so selection changes need no rebuild.
        adapter.selectedItem = selectedItem
    }

    override fun setStyling(styling: Styling?) {
        // The styling is passed to the adapter as is, including null.
        adapter.styling = styling
    }
}

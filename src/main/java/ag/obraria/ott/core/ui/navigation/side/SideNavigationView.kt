/*
 * Builds the side navigation menu as a full-size RecyclerView and turns the configured navigation
 * into a flat list of adapter rows. build() resolves each side section's child references against
 * the full item list and emits one Block row per section and one Nav row per resolved item, with
 * that item's children. It then adds the optional Social row and the Version row, and lets the
 * app's side-navigation delegate customize the list. updateSelection() and setStyling() only
 * forward the inherited selection and the styling to the shared adapter, which renders every row.
 */
package ag.obraria.ott.core.ui.navigation.side

import ag.obraria.ott.api.domain.config.navigation.OttNavigation
import ag.obraria.ott.api.domain.config.settings.OttSettings
import ag.obraria.ott.core.R
import ag.obraria.ott.core.api.model.NavItem
import ag.obraria.ott.core.api.model.Styling
import ag.obraria.ott.core.app
import ag.obraria.ott.core.transformV3ToV2
import ag.obraria.ott.core.ui.navigation.NavigationView

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SideNavigationView : NavigationView {

    /**
     * A single adapter instance is created once per view and attached to the RecyclerView in
     * whichever constructor runs, so build(), updateSelection() and setStyling() all reach the
     * same rows.
     */
    private val adapter = SideNavigationAdapter()

    /**
     * All four constructors do the same setup: a background colour and one RecyclerView filling
     * the frame with a vertical LinearLayoutManager.
     */
    constructor(context: Context) : super(context) {
        setBackgroundResource(R.color.navigation_side_background)
        addView(
                RecyclerView(context).apply {
                    // The qualified reference is needed because inside apply the bare name adapter
                    // would resolve to the RecyclerView's own property.
                    adapter = this@SideNavigationView.adapter
                    layoutManager = LinearLayoutManager(context)
                },
                FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                )
        )
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setBackgroundResource(R.color.navigation_side_background)
        addView(
                RecyclerView(context).apply {
                    adapter = this@SideNavigationView.adapter
                    layoutManager = LinearLayoutManager(context)
                },
                FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                )
        )
    }

    constructor(
            context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        setBackgroundResource(R.color.navigation_side_background)
        addView(
                RecyclerView(context).apply {
                    adapter = this@SideNavigationView.adapter
                    layoutManager = LinearLayoutManager(context)
                },
                FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                )
        )
    }

    constructor(
            context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int,
            defStyleRes: Int
    ) : super(
            context,
            attrs,
            defStyleAttr,
            defStyleRes
    ) {
        setBackgroundResource(R.color.navigation_side_background)
        addView(
                RecyclerView(context).apply {
                    adapter = this@SideNavigationView.adapter
                    layoutManager = LinearLayoutManager(context)
                },
                FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                )
        )
    }

    /**
     * Rebuilds every row from scratch on each call and replaces the adapter's list as a whole.
     */
    override fun build(settings: OttSettings, navigation: OttNavigation) {
        val allowChildrenInChild =
                context.app.sideNavigationUiDelegate.allowChildrenInChild()

        // Exclusion is checked only against the direct child references of each side section, not
        // against nested references further down.
        val excludeIds = context.app.sideNavigationUiDelegate.excludeNavigationItemIds()

        val rows = mutableListOf<SideNavigationAdapter.Row>()

        // Side sections hold only references by nav_id; the actual NavItem objects are looked up
        // in the converted items list.
        val sideItems = navigation.sideItems.map { it.transformV3ToV2() }
        val items = navigation.items.map { it.transformV3ToV2() }

        // Each side section yields one Block header, even when none of its references resolve to
        // an item.
        sideItems.forEach { sideItem ->
            rows += SideNavigationAdapter.Block(sideItem.title)
            sideItem.children?.filterNot { it.nav_id in excludeIds }?.forEach {
                // References whose nav_id has no matching item are skipped silently, so they
                // produce no row.
                val navItem = items.find { item -> item.id == it.nav_id }
                if (navItem != null) {
                    val children = mutableListOf<NavItem>()
                    val childReferences = it.children
                    var sort = false
                    // Each child reference resolves in one of three ways: a leaf is added as is, a
                    // nested reference keeps its grandchildren when allowChildrenInChild is true,
                    // or otherwise its grandchildren are added directly at this level.
                    childReferences?.forEach { child ->
                        val childChildren = child.children
                        if (childChildren.isNullOrEmpty()) {
                            // no children, single item
                            val item = items.find { item -> item.id == child.nav_id }
                            if (item != null) {
                                children.add(item)
                            }
                        } else {
                            // children and allowed
                            if (allowChildrenInChild) {
                                val item = items.find { item -> item.id == child.nav_id }
                                // This assigns a new children list on the looked-up item itself,
                                // replacing whatever it held, before the resolved grandchildren
                                // are appended.
                                item?.children = mutableListOf()
                                childChildren.forEach { grandChild ->
                                    val grandChildItem = items.find { item -> item.id == grandChild.nav_id }
                                    if (grandChildItem != null) {
                                        item?.children?.add(grandChildItem)
                                    }
                                }
                                if (item != null) {
                                    children.add(item)
                                }
                            } else {
                                // children flattened
                                sort = true
                                childChildren.forEach { grandChild ->
                                    val grandChildItem =
                                            items.find { item -> item.id == grandChild.nav_id }
                                    if (grandChildItem != null) {
                                        children.add(grandChildItem)
                                    }
                                }
                            }
                        }
                    }
                    // Once any reference has been flattened, the whole children list of this row
                    // is sorted by title, including leaves added earlier in their configured
                    // order.
                    if (sort && children.size > 1) {
                        children.sortBy { it.title }
                    }
                    rows += SideNavigationAdapter.Nav(
                            navItem = navItem,
                            children = children
                    )
                }
            }
        }
        // The Social row appears only when the app settings carry social media data; the Version
        // row is always appended after it.
        settings.appSettings?.socialMedia?.let {
            rows += SideNavigationAdapter.Social(it)
        }
        rows += SideNavigationAdapter.Version()

        // The delegate receives the finished list, Version included, and its result is what the
        // adapter shows.
        val customizedRows = context.app.sideNavigationUiDelegate
                .customizeNavigationItems(rows)

        adapter.rows = customizedRows
    }

    override fun updateSelection() {
        // The selected id comes from the inherited selectedItem property; the adapter decides how
        // rows react to the change.
        adapter.selectedItem = selectedItem
    }

    override fun setStyling(styling: Styling?) {
        adapter.styling = styling
    }
}

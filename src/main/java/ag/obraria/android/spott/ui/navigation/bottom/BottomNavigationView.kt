/*
 * Hosts bottom navigation as a RecyclerView grid inside a FrameLayout, with an optional divider
 * decoration and an optional thin top line, each enabled by a resource flag. Setting config
 * resolves the current portal's bottom entries into full NavItems, sizes the grid and hands the
 * list to the shared adapter. Selection and styling are forwarded to that same adapter.
 */
package ag.obraria.android.spott.ui.navigation.bottom

import ag.obraria.android.spott.R
import ag.obraria.android.spott.api.model.NavItem
import ag.obraria.android.spott.api.model.Styling
import ag.obraria.android.spott.getApp
import ag.obraria.android.spott.settings.PortalSettings
import ag.obraria.android.spott.ui.navigation.NavigationView

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.max
import kotlin.math.min

class BottomNavigationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : NavigationView(context, attrs) {

    private val recyclerView = RecyclerView(context)

    /**
     * The UI object, and with it the adapter, is taken from getApp(), so the adapter lives outside
     * this view.
     */
    private val bottomNavigationUi = context.getApp().bottomNavigationUi

    init {
        if (context.resources.getBoolean(R.bool.navigation_bottom_divider)) {
            recyclerView.addItemDecoration(BottomNavigationDivider(context))
        }
        recyclerView.adapter = bottomNavigationUi.adapter

        // Added before the line so that the FrameLayout draws the line on top of the list.
        addView(recyclerView, FrameLayout.LayoutParams(-1, -1))

        if (resources.getBoolean(R.bool.navigation_bottom_line)) {
            val lineThickness = resources.getDimensionPixelSize(R.dimen.navigation_bottom_line_height)
            val color = ContextCompat.getColor(context, R.color.navigation_bottom_line)
            val line = View(context)
            line.setBackgroundColor(color)
            line.layoutParams = FrameLayout.LayoutParams(-1, lineThickness, Gravity.NO_GRAVITY or Gravity.TOP)
            addView(line)
        }
    }

    override fun build() {
        val portalId = PortalSettings.getPortalId(context)
        val navItems = mutableListOf<NavItem>()
        // Entries are looked up by the portal id as a string. Any nav_id without a matching
        // navigationItems entry is dropped, and the order follows the bottom list.
        this.config?.data?.navigationBottom?.get(portalId.toString())?.forEach { bottomNavItem ->
            val navItemId = bottomNavItem.nav_id
            config?.data?.navigationItems?.firstOrNull { navItem ->
                navItem.id == navItemId
            }?.let { navItem ->
                navItems.add(navItem)
            }
        }
        // Column count is clamped to 1..maxItems: 7 items give 5 columns and 0 items give 1,
        // because GridLayoutManager rejects a span count below 1.
        val size = max(min(navItems.size, bottomNavigationUi.maxItems), 1)
        recyclerView.layoutManager = GridLayoutManager(context, size, RecyclerView.VERTICAL, false)

        bottomNavigationUi.adapter.setNavItems(navItems)
    }

    override fun updateSelection() {
        bottomNavigationUi.adapter.setSelectedItem(selectedItem)
    }

    override fun setStyling(styling: Styling?) {
        bottomNavigationUi.adapter.setStyling(styling)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        bottomNavigationUi.onNavigationViewAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        bottomNavigationUi.onNavigationViewDetachedFromWindow()
    }
}

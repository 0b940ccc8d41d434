/*
 * Hosts the bottom navigation as a RecyclerView grid driven by the adapter of the app's
 * BottomNavigationUi. Resource flags decide whether item dividers and a top line are added. build
 * sets the column count and hands the navigation config and items to the adapter. Selection and
 * styling changes go straight to the adapter, and window attach and detach are forwarded to the UI
 * hooks.
 */
package ag.obraria.ott.core.ui.navigation.bottom

import ag.obraria.ott.api.domain.config.navigation.OttNavigation
import ag.obraria.ott.api.domain.config.settings.OttSettings
import ag.obraria.ott.core.R
import ag.obraria.ott.core.api.model.Styling
import ag.obraria.ott.core.app
import ag.obraria.ott.core.ui.navigation.NavigationView
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max
import kotlin.math.min

class BottomNavigationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : NavigationView(context, attrs) {
    
    private val recyclerView = RecyclerView(context)
    private val bottomNavigationUi = context.app.bottomNavigationUi
    
    init {
        if (context.resources.getBoolean(R.bool.navigation_bottom_divider)) {
            recyclerView.addItemDecoration(BottomNavigationDivider(context))
        }
        recyclerView.adapter = bottomNavigationUi.adapter
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        
        // Added after the RecyclerView so it draws above it, pinned to the top edge.
        if (resources.getBoolean(R.bool.navigation_bottom_line)) {
            val lineHeight = resources.getDimensionPixelSize(R.dimen.navigation_bottom_line_height)
            val lineColor = ContextCompat.getColor(context, R.color.navigation_bottom_line)
            val line = View(context).apply {
                setBackgroundColor(lineColor)
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, lineHeight, Gravity.TOP)
            }
            addView(line)
        }
    }
    
    override fun build(settings: OttSettings, navigation: OttNavigation) {
        val allItems = navigation.bottomItems
        val navigationItems = navigation.bottomItems.take(bottomNavigationUi.maxItems)
        // One column per shown item in a single row, e.g. 7 items give 5 columns and 0 items give
        // 1, since GridLayoutManager rejects a span count below 1.
        val spanCount = max(min(navigationItems.size, bottomNavigationUi.maxItems), 1)
        recyclerView.layoutManager = GridLayoutManager(context, spanCount, RecyclerView.VERTICAL, false)
        
        // Navigation is set first because only the navItems setter triggers the rebind that reads
        // it.
        bottomNavigationUi.adapter.navigation = navigation
        // Passes the full list; the adapter's setter truncates it to maxItems.
        bottomNavigationUi.adapter.navItems = allItems
    }
    
    override fun updateSelection() {
        bottomNavigationUi.adapter.selectedItem = selectedItem
    }
    
    override fun setStyling(styling: Styling?) {
        bottomNavigationUi.adapter.styling = styling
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

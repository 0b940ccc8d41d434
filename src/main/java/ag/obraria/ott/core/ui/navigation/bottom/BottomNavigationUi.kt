/*
 * Defines the overridable parts of the bottom bar: the item layout, text and icon binding, color
 * and icon lookup, and hooks for window attach and detach. It owns the adapter that
 * BottomNavigationView installs, so the view and this object share one item list and selection.
 * Selected colors come from the styling's primary color when it converts, otherwise from
 * resources; unselected colors always come from resources.
 */
package ag.obraria.ott.core.ui.navigation.bottom

import ag.obraria.ott.api.domain.config.navigation.OttNavigationBottomItem
import ag.obraria.ott.core.R
import ag.obraria.ott.core.api.model.Styling
import ag.obraria.ott.core.app
import ag.obraria.ott.core.toColorIntOrNull
import android.content.Context
import android.graphics.PorterDuff
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat

open class BottomNavigationUi {
    
    /**
     * Must stay declared before adapter: property initializers run top to bottom, so adapter would
     * otherwise receive 0.
     */
    val maxItems = 5
    
    val adapter = BottomNavigationAdapter(maxItems)
    
    open fun onNavigationViewAttachedToWindow() {}
    open fun onNavigationViewDetachedFromWindow() {}
    
    @LayoutRes
    open fun itemLayoutId(): Int {
        return R.layout.navigation_bottom_item
    }
    
    open fun useLiveBadgeAsIcon(): Boolean {
        return false
    }
    
    open fun bindItemText(view: TextView, navItem: OttNavigationBottomItem, selected: Boolean, styling: Styling?) {
        view.setTextColor(getItemTextColor(view.context, selected, styling))
        view.text = navItem.name
    }
    
    open fun bindItemIcon(view: ImageView, navItem: OttNavigationBottomItem, selected: Boolean, styling: Styling?) {
        val drawableId = getItemDrawableId(view.context, navItem.icon)
        // Rejects both -1 for a blank name and 0 when neither lookup found a drawable; in that
        // case the previous image is cleared.
        if (drawableId > 0) {
            view.setImageResource(drawableId)
            // SRC_ATOP tints the drawable's opaque pixels with the color while keeping its shape.
            view.setColorFilter(getItemIconColor(view.context, selected, styling), PorterDuff.Mode.SRC_ATOP)
        } else {
            view.setImageDrawable(null)
        }
    }
    
    fun getItemTextColor(context: Context, selected: Boolean, styling: Styling?): Int {
        val colorSelected =
            styling?.primaryColor?.toColorIntOrNull()
                ?: ContextCompat.getColor(context, R.color.navigation_bottom_text_selected)
        val colorUnselected = ContextCompat.getColor(context, R.color.navigation_bottom_text_unselected)
        
        return if (selected) colorSelected else colorUnselected
    }
    
    fun getItemDrawableId(context: Context, name: String?): Int {
        if (name.isNullOrBlank()) return -1
        
        val packageName = context.app.packageName
        // getIdentifier returns 0 when nothing matches; e.g. name "home" tries drawable "home",
        // then "home_default", and yields 0 if neither exists.
        val drawableId = context.app.resources.getIdentifier(name, "drawable", packageName)
        val defaultDrawableId = context.app.resources.getIdentifier("${name}_default", "drawable", packageName)
        return if (drawableId > 0) drawableId else defaultDrawableId
    }
    
    fun getItemIconColor(context: Context, selected: Boolean, styling: Styling?): Int {
        val colorSelected =
            styling?.primaryColor?.toColorIntOrNull()
                ?: ContextCompat.getColor(context, R.color.navigation_bottom_icon_selected)
        val colorUnselected = ContextCompat.getColor(context, R.color.navigation_bottom_icon_unselected)
        return if (selected) colorSelected else colorUnselected
    }
}

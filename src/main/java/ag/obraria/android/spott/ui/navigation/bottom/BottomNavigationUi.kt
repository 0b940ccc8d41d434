/*
 * Supplies the shared presentation logic for bottom navigation entries: the item layout, the
 * adapter with its item cap, and how titles and icons are colored and loaded. The view holder
 * calls bindItemText and bindItemIcon for each row, and the navigation view forwards attach and
 * detach events here. A selected item takes the styling's primary color when that color parses,
 * and a resource color otherwise; an unselected item always uses a resource color.
 */
package ag.obraria.android.spott.ui.navigation.bottom

import ag.obraria.android.spott.R
import ag.obraria.android.spott.api.model.NavItem
import ag.obraria.android.spott.api.model.Styling
import ag.obraria.android.spott.getApp
import ag.obraria.android.spott.toColorIntOrNull

import android.content.Context
import android.graphics.PorterDuff
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.squareup.picasso.Picasso

open class BottomNavigationUi {

    open fun itemLayoutId() = R.layout.navigation_bottom_item

    /**
     * Caps the grid's column count in BottomNavigationView and is passed to the adapter's
     * constructor.
     */
    val maxItems = 5
    val adapter = BottomNavigationAdapter(maxItems)


    open fun bindItemText(view: TextView, navItem: NavItem, selected: Boolean, styling: Styling?) {
        view.setTextColor(getItemTextColor(view.context, selected, styling))
        // A null title gives an empty label, which clears any text left over from a previously
        // bound item.
        view.text = navItem.title?.get() ?: ""
    }

    open fun bindItemIcon(view: ImageView, navItem: NavItem, selected: Boolean, styling: Styling?) {
        // A non-empty remote menu_icon takes priority and is loaded with Picasso without a tint;
        // only the local drawable fallback gets the color filter.
        if (!navItem.menu_icon.isNullOrEmpty()) {
            Picasso.get().load(navItem.menu_icon).into(view)
        } else {
            val drawableId = getItemDrawableId(view.context, navItem.icon)
            if (drawableId > 0) {
                view.setImageResource(drawableId)
                view.setColorFilter(
                    getItemIconColor(view.context, selected, styling),
                    PorterDuff.Mode.SRC_ATOP
                )
            } else {
                // Clears the image so a recycled row does not keep another item's icon.
                view.setImageDrawable(null)
            }
        }
    }

    open fun onNavigationViewAttachedToWindow() {}

    open fun onNavigationViewDetachedFromWindow() {}

    @ColorInt
    fun getItemTextColor(context: Context, selected: Boolean, styling: Styling?): Int {
        val selectedColor = styling?.primaryColor?.toColorIntOrNull()
            ?: ContextCompat.getColor(context, R.color.navigation_bottom_text_selected)
        val unselectedColor = ContextCompat.getColor(context, R.color.navigation_bottom_text_unselected)
        return if (selected) selectedColor else unselectedColor
    }

    // Falls back to the "<name>_default" drawable when no drawable with the exact name exists.
    @DrawableRes
    fun getItemDrawableId(context: Context, name: String?): Int {
        return if (!name.isNullOrBlank()) {
            val mainHitResId = context.getApp().resources.getIdentifier(name, "drawable", context.getApp().packageName)
            val defaultHitResId = context.getApp().resources.getIdentifier("${name}_default", "drawable", context.getApp().packageName)
            // For example, for "home" an existing home drawable wins; otherwise the result is
            // home_default's id, or 0 when neither exists, which bindItemIcon treats as no icon.
            if (mainHitResId > 0) mainHitResId else defaultHitResId
        } else {
            -1
        }
    }

    @ColorInt
    fun getItemIconColor(context: Context, selected: Boolean, styling: Styling?): Int {
        val selectedColor = styling?.primaryColor?.toColorIntOrNull()
            ?: ContextCompat.getColor(context, R.color.navigation_bottom_icon_selected)
        val unselectedColor = ContextCompat.getColor(context, R.color.navigation_bottom_icon_unselected)
        return if (selected) selectedColor else unselectedColor
    }
}

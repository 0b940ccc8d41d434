/*
 * A navigation entry with an optional target and a mutable list of child entries; its icon name is
 * looked up as a drawable resource at runtime.
 */
package ag.obraria.ott.core.api.model

import ag.obraria.ott.core.getApp
import android.content.Context

data class NavItem (
    val id: Int,
    val slug: String?,
    val icon: String?,
    val menu_icon: String?,
    val title: String,
    val target: Target?
) {
    var children: MutableList<NavItem>? = arrayListOf()

    fun hasBadge(): Boolean {
        return target?.type == TargetType.OTTSchedule
    }

    fun getIconDrawableId(context: Context): Int? {
        if (this.icon == null || this.icon.isBlank()) {
            return null
        }
        val packageName = context.getApp().packageName
        val id = context.getApp().resources.getIdentifier(this.icon, "drawable", packageName)
        val idDefault = context.getApp().resources.getIdentifier("${this.icon}_default", "drawable", packageName)
        // getIdentifier gives 0 when nothing matches, so the plain icon name wins, the "_default"
        // variant is the fallback, and 0 is returned if neither exists.
        return if (id > 0) id else idDefault
    }
}

/*
 * Describes a navigation entry with a mutable child list, a badge flag and icon-name resolution to
 * a drawable id.
 */
package ag.obraria.android.spott.api.model

import ag.obraria.android.spott.app
import android.content.Context

data class NavItem(
    val id: Int,
    val slug: String?,
    val icon: String?,
    val menu_icon: String?,
    val title: Translations<String>?,
    val target: Target?
) {
    var children: MutableList<NavItem> = mutableListOf()

    fun hasBadge(): Boolean {
        // A null target gives null, which never equals OTTSchedule, so this returns false.
        return target?.type == TargetType.OTTSchedule
    }

    fun getIconDrawableId(context: Context): Int? {
        if (icon.isNullOrBlank()) {
            return null
        }

        // Falls back to the "<icon>_default" drawable when no drawable with the icon name exists
        val packageName = context.app.packageName
        val iconDrawableId = context.app.resources.getIdentifier(icon, "drawable", packageName)
        val defaultIconDrawableId = context.app.resources.getIdentifier("${icon}_default", "drawable", packageName)
        // getIdentifier returns 0 for a missing name, so if neither drawable exists, this returns
        // 0 rather than null.
        return if (iconDrawableId > 0) iconDrawableId else defaultIconDrawableId
    }
}

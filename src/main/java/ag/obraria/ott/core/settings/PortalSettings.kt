/*
 * Reads and writes the selected portal's name in the app's default shared preferences; setPortal
 * saves it with apply, and getPortalName returns an empty string when nothing was saved yet.
 */
package ag.obraria.ott.core.settings

import ag.obraria.ott.api.domain.config.settings.OttPortal

import android.content.Context
import android.preference.PreferenceManager

object PortalSettings {
    fun getPortalName(context: Context): String = PreferenceManager.getDefaultSharedPreferences(context).getString(SELECTED_PORTAL_NAME_KEY, "") ?: ""

    fun setPortal(context: Context, portal: OttPortal) {
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        editor.putString(SELECTED_PORTAL_NAME_KEY, portal.name)
        editor.apply()
    }

    private const val SELECTED_PORTAL_NAME_KEY = "SelectedPortalName"
}

/*
 * Shows the installed app version in the side navigation. It reads the package's versionName and
 * versionCode and ignores the Version item passed to bind. When a translated label exists, it also
 * appends the portal name.
 */
package ag.obraria.ott.core.ui.navigation.side.viewholder

import ag.obraria.ott.core.R
import ag.obraria.ott.core.databinding.NavigationSideVersionBinding
import ag.obraria.ott.core.io.TranslationManager
import ag.obraria.ott.core.settings.PortalSettings
import ag.obraria.ott.core.ui.navigation.side.SideNavigationAdapter
import androidx.recyclerview.widget.RecyclerView

class SideNavigationVersionViewHolder(
    private val binding: NavigationSideVersionBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(version: SideNavigationAdapter.Version) {
        binding.version.text = getVersionText()
    }

    /**
     * The deprecated versionCode field is read here, so the warning is suppressed.
     */
    @Suppress("DEPRECATION")
    private fun getVersionText(): String {
        val packageInfo = itemView.context.packageManager.getPackageInfo(
            itemView.context.packageName,
            0
        )
        val versionCode = packageInfo.versionCode
        val versionName = packageInfo.versionName
        val serverName = PortalSettings.getPortalName(itemView.context)
        // If TranslationManager.data or the label is null, the function returns the
        // R.string.version resource, which has no server name. For example, label "Version", name
        // 2.1, code 45 and portal X give "Version 2.1 (45) - X".
        val format = TranslationManager.data?.let {
            it.get("app_menu_version_label")
        } ?: return itemView.context.getString(R.string.version, versionName, versionCode)

        return "$format $versionName ($versionCode) - $serverName"
    }
}

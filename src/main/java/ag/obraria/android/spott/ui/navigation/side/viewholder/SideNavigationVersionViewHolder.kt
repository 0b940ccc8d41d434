/*
 * Shows the app's installed version. The `Version` item is ignored; the text is read from the
 * package manager for this app's own package.
 */
package ag.obraria.android.spott.ui.navigation.side.viewholder

import ag.obraria.android.spott.R
import ag.obraria.android.spott.databinding.NavigationSideVersionBinding
import ag.obraria.android.spott.ui.navigation.side.SideNavigationAdapter
import androidx.recyclerview.widget.RecyclerView

class SideNavigationVersionViewHolder(
    private val binding: NavigationSideVersionBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(version: SideNavigationAdapter.Version) {
        binding.version.text = getVersionText()
    }

    /**
     * Suppressed because `versionCode` is deprecated. The text fills `R.string.version` with
     * `versionName` and the integer `versionCode`.
     */
    @Suppress("DEPRECATION")
    private fun getVersionText(): String {
        val packageInfo =
            itemView.context.packageManager.getPackageInfo(itemView.context.packageName, 0)

        return itemView.context.getString(
            R.string.version,
            packageInfo.versionName,
            packageInfo.versionCode
        )
    }
}

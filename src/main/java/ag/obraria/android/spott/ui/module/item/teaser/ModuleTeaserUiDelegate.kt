/*
 * Supplies overridable hooks for module teasers: layout, category visibility and text, item view
 * creation and badge building.
 */
package ag.obraria.android.spott.ui.module.item.teaser

import ag.obraria.android.spott.R
import ag.obraria.android.spott.api.model.Video
import android.content.Context
import android.view.ViewGroup
import androidx.annotation.LayoutRes

abstract class ModuleTeaserUiDelegate {
    @LayoutRes
    open fun getLayoutRes() = R.layout.module_teaser_box

    open fun showCategory() = false

    open fun getCategoryString(video: Video): String {
        val category1 = video.event?.category1?.name
        val category3 = video.event?.category3?.name
        // A missing event or category prints as "null" in the template, e.g. "null | null".
        return "$category1 | $category3"
    }

    abstract fun createItem(context: Context): ModuleTeaserItemView

    abstract fun createItemBadges(container: ViewGroup, v: Video)
}

/*
 * Lets each app shape the teaser box: the holder takes its layout from getLayoutRes, pages come
 * from createItem and badges from createItemBadges.
 */
package ag.obraria.ott.core.ui.module.item.teaser

import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.core.R

import android.content.Context
import android.view.ViewGroup

abstract class ModuleTeaserUiDelegate {

    open fun getLayoutRes(): Int = R.layout.module_teaser_box

    open fun showCategory(): Boolean = false

    open fun getCategoryString(video: OttVideo): String {
        // A missing event or category leaves its side empty; for example, only category1 "Sport"
        // gives "Sport | ".
        return "${video.event?.category1?.title.orEmpty()} | ${video.event?.category3?.title.orEmpty()}"
    }

    abstract fun createItem(context: Context): ModuleTeaserItemView

    abstract fun createItemBadges(container: ViewGroup, video: OttVideo)
}

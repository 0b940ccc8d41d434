/*
 * Factory and policy hooks for video items: the box holder builds its item view with the
 * three-argument createItem, fills badges through createItemBadges and asks showDescription
 * whether titles get one line plus a description or two lines.
 */
package ag.obraria.ott.core.ui.module.item.video

import ag.obraria.ott.api.domain.content.OttVideo

import android.content.Context
import android.widget.FrameLayout

abstract class ModuleVideosUiDelegate {

    open fun createItem(context: Context, horizontal: Boolean, isVerticalBox: Boolean): ModuleVideosItemView {
        return OTTModuleVideosItemView(context, horizontal, isVerticalBox)
    }

    /**
     * Same as above, but layoutId replaces the layout chosen from the flags.
     */
    open fun createItem(context: Context, horizontal: Boolean, isVerticalBox: Boolean, layoutId: Int): ModuleVideosItemView {
        return OTTModuleVideosItemView(context, horizontal, isVerticalBox, layoutId)
    }

    abstract fun createItem(context: Context, horizontal: Boolean): ModuleVideosItemView
    abstract fun createItemBadges(container: FrameLayout, horizontal: Boolean, v: OttVideo)

    abstract fun showDescription(): Boolean

    open fun getCategoryString(video: OttVideo): String {
        // A missing event or category leaves its slot empty, e.g. "Football |  | ".
        return "${video.event?.category1?.title.orEmpty()} | ${video.event?.category2?.title.orEmpty()} | ${video.event?.category3?.title.orEmpty()}"
    }
}

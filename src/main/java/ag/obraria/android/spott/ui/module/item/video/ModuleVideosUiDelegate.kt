/*
 * Lets the app decide how video tiles are built: the item view, its badges and whether
 * descriptions appear. The overload that takes a layout id falls back to OTTModuleVideosItemView
 * with that layout.
 */
package ag.obraria.android.spott.ui.module.item.video

import ag.obraria.android.spott.api.model.Video
import android.content.Context
import android.widget.FrameLayout

abstract class ModuleVideosUiDelegate {

    abstract fun createItem(context: Context, horizontal: Boolean): ModuleVideosItemView

    open fun createItem(
        context: Context,
        horizontal: Boolean,
        layoutId: Int
    ): ModuleVideosItemView {
        return OTTModuleVideosItemView(context, horizontal, layoutId)
    }

    abstract fun showDescription(): Boolean

    abstract fun createItemBadges(container: FrameLayout, horizontal: Boolean, v: Video)

    open fun getCategoryString(video: Video): String {
        val category2 = video.event?.category1?.name
        val category3 = video.event?.category2?.name
        val category4 = video.event?.category3?.name

        // Joins the names of the event's three categories with " | ". A missing event or name
        // appears as the text null.
        return "$category2 | $category3 | $category4"
    }
}

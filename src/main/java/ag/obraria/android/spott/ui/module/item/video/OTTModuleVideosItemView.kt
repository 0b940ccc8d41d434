/*
 * Default video tile. It inflates either a given layout or, without one, the horizontal or
 * vertical module layout. Each accessor finds its child view by id on every call. Its bind does
 * nothing, because the holder fills the views itself.
 */
package ag.obraria.android.spott.ui.module.item.video

import ag.obraria.android.spott.R
import ag.obraria.android.spott.api.model.ContentBoxFields
import ag.obraria.android.spott.api.model.Video
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

open class OTTModuleVideosItemView(
    context: Context,
    horizontal: Boolean,
    layoutId: Int? = null,
) : ModuleVideosItemView(context) {

    init {
        inflate(
            context,
            layoutId ?: if (horizontal) R.layout.module_videos_box_item else R.layout.module_videos_box_item_vertical,
            this
        )
    }

    override fun image(): ImageView? =
        findViewById(R.id.image)

    override fun liveOverlay(): View? =
        findViewById(R.id.liveOverlay)

    override fun badges(): FrameLayout =
        findViewById(R.id.badges)

    override fun title(): TextView? =
        findViewById(R.id.title)

    override fun description(): TextView? =
        findViewById(R.id.description)

    override fun bind(v: Video, contentBoxFields: ContentBoxFields?) {}
}

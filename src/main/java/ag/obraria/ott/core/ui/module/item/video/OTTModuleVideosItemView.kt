/*
 * Default video item view that inflates a layout into itself and finds its subviews by id on each
 * accessor call.
 */
package ag.obraria.ott.core.ui.module.item.video

import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.api.domain.module.OttModuleContentBoxFields
import ag.obraria.ott.core.R

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

open class OTTModuleVideosItemView constructor(
        context: Context,
        horizontal: Boolean,
        isVerticalBox: Boolean,
        layoutId: Int? = null
) : ModuleVideosItemView(context) {

    init {
        inflate(
                context,
                layoutId ?: when (horizontal) {
                    true -> if (isVerticalBox) R.layout.module_videos_vertical_box_item else R.layout.module_videos_box_item
                    false -> R.layout.module_videos_box_item_vertical
                },
                this
        )
    }

    override fun image() = findViewById<ImageView>(R.id.image)

    override fun liveOverlay() = findViewById<View>(R.id.liveOverlay)

    override fun badges(): FrameLayout = findViewById(R.id.badges)

    override fun title() = findViewById<TextView>(R.id.title)

    override fun description() = findViewById<TextView>(R.id.description)

    override fun bind(v: OttVideo, contentBoxFields: OttModuleContentBoxFields?) {
    }
}

/*
 * Base view for a video tile. Subclasses expose the image, live overlay, badge container, title
 * and description. Each is nullable, so a layout may leave any of them out. The holder calls bind
 * last, after it has filled these views.
 */
package ag.obraria.android.spott.ui.module.item.video

import ag.obraria.android.spott.api.model.ContentBoxFields
import ag.obraria.android.spott.api.model.Video
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

abstract class ModuleVideosItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    abstract fun image(): ImageView?
    abstract fun liveOverlay(): View?
    abstract fun badges(): FrameLayout?
    abstract fun title(): TextView?
    abstract fun description(): TextView?
    abstract fun bind(v: Video, contentBoxFields: ContentBoxFields?)
    open var showLiveOverlay = true
}

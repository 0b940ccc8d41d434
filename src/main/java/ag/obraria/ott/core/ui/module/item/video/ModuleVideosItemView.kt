/*
 * Base FrameLayout for one video item: the box holder reaches its subviews only through these
 * accessors and calls bind last for any extra styling.
 */
package ag.obraria.ott.core.ui.module.item.video

import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.api.domain.module.OttModuleContentBoxFields

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

abstract class ModuleVideosItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * When false, the holder keeps the live overlay hidden even for live videos.
     */
    open var showLiveOverlay: Boolean = true

    abstract fun image(): ImageView?
    abstract fun liveOverlay(): View?
    abstract fun badges(): FrameLayout?
    abstract fun title(): TextView?
    abstract fun description(): TextView?

    abstract fun bind(v: OttVideo, contentBoxFields: OttModuleContentBoxFields?)
}

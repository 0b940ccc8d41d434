package ag.obraria.android.spott.ui.module.item.teaser

import ag.obraria.android.spott.api.model.Channel
import ag.obraria.android.spott.api.model.Collection
import ag.obraria.android.spott.api.model.ContentBoxFields
import ag.obraria.android.spott.api.model.Video

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

/**
 * Base for teaser layouts: the holder fills the shared views through these accessors, then calls
 * the matching bind hook for any extra fields.
 */
abstract class ModuleTeaserItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The image is required; the other views may be absent from a layout, and callers skip them
     * when they are null.
     */
    abstract fun image(): ImageView
    abstract fun title(): TextView?
    abstract fun category(): TextView?
    abstract fun description(): TextView?
    abstract fun gradient(): View?
    abstract fun badgesContainer(): ViewGroup?
    abstract fun badgeLive(): View?

    open fun bindVideo(video: Video, contentBoxFields: ContentBoxFields?) {
        // No-op by default. Should be overridden if needed.
    }
    open fun bindChannel(channel: Channel) {
        // No-op by default. Should be overridden if needed.
    }
    open fun bindCollection(collection: Collection) {
        // No-op by default. Should be overridden if needed.
    }
}

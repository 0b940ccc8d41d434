/*
 * Defines the base view for one teaser page. Subclasses expose their image, text, badge and
 * gradient views through the accessors and override only the bind methods for the content kinds
 * they show, because each bind method does nothing by default. Only image() must return a view;
 * every other accessor may return null when the layout lacks that view.
 */
package ag.obraria.ott.core.ui.module.item.teaser

import ag.obraria.ott.api.domain.content.OttCollection
import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.api.domain.module.OttModuleContentBoxFields
import ag.obraria.ott.core.api.model.Channel

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

abstract class ModuleTeaserItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    abstract fun image(): ImageView

    abstract fun title(): TextView?

    abstract fun description(): TextView?

    abstract fun category(): TextView?

    abstract fun badgesContainer(): ViewGroup?

    abstract fun badgeLive(): View?

    abstract fun gradient(): View?

    open fun bindCollection(collection: OttCollection) {}

    open fun bindVideo(video: OttVideo, contentBoxFields: OttModuleContentBoxFields?) {}

    open fun bindChannel(channel: Channel) {}
}

/*
 * Renders one module as a titled row with a horizontally scrolling list of videos. bind(module)
 * sizes the list from the module settings and template, then calls the explicit bind, which styles
 * the title block, updates the adapter and resets scroll and background. Views and resource values
 * are resolved lazily on first access; init touches recyclerView so the layout manager and adapter
 * are attached before any bind.
 */
package ag.obraria.ott.core.ui.module.item.video

import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.api.domain.module.OttModule
import ag.obraria.ott.core.R
import ag.obraria.ott.core.app
import ag.obraria.ott.core.toColorIntOrNull
import ag.obraria.ott.core.ui.module.item.ModuleType
import ag.obraria.ott.core.ui.module.item.ModuleViewHolder
import ag.obraria.ott.core.util.OTTLog

import android.graphics.Typeface
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ModuleVideosBoxViewHolder(parent: ViewGroup)
    : ModuleViewHolder(parent, R.layout.module_videos_box) {

    /**
     * Uses the adapter's default horizontal item layout.
     */
    private val adapter = ModuleVideosBoxAdapter()

    private val title by lazy { itemView.findViewById<TextView>(R.id.title) }
    private val description by lazy { itemView.findViewById<TextView>(R.id.description) }
    private val indicator by lazy { itemView.findViewById<View>(R.id.indicator) }
    private val indicator2 by lazy { itemView.findViewById<View>(R.id.indicator2) }
    private val indicators by lazy { itemView.findViewById<ConstraintLayout>(R.id.indicatorContainer) }
    /**
     * Resource flags and size that style every module title the same way; titleSize is in pixels,
     * matching COMPLEX_UNIT_PX below.
     */
    private val titleStyle by lazy { parent.resources.getBoolean(R.bool.module_title_bold) }
    private val titleSize by lazy { parent.resources.getDimension(R.dimen.module_title_size) }
    private val indicatorsVisibility by lazy { parent.resources.getBoolean(R.bool.module_title_indicator_visible) }

    private val recyclerView by lazy { itemView.findViewById<RecyclerView>(R.id.recyclerView) }
    private val backgroundImage by lazy { itemView.findViewById<ImageView>(R.id.backgroundImage) }

    init {
        recyclerView.layoutManager =
                LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = adapter
    }

    fun bind(
        title: String,
        description: String?,
        videos: List<OttVideo>,
        backgroundImageResId: Int? = null,
        isVerticalBox: Boolean
    ) {
        OTTLog.e("", "Video item alignVerticalOnMobileApp: $isVerticalBox")
        bindTitle(title, description)

        // Set before the videos so holders created for the new list already use the right layout.
        adapter.isVerticalBox = isVerticalBox
        adapter.videos = videos

        // A reused holder would otherwise keep the scroll offset of the module it showed before.
        recyclerView.smoothScrollToPosition(0)

        // Null means no background: the transparent color resource is used instead.
        backgroundImage.setImageResource(backgroundImageResId ?: R.color.transparent)
    }

    override fun bind(module: OttModule) {
        OTTLog.d("", "module with id ${module.id} of type ${module.type} binds to viewholder ${ModuleVideosBoxViewHolder::class.java.simpleName}")

        if (ModuleType.find(module.type) == ModuleType.UpcomingLive) {
            if (module.template.name == "Teaser Live Slider Overlay") {
                val res = itemView.context.resources

                // Height comes from alignVerticalOnMobileApp: true picks the vertical dimension,
                // false or missing settings the regular one.
                val boxHeight = (module.settings?.alignVerticalOnMobileApp == true).let {
                    val height = if (it)
                        res.getDimensionPixelOffset(R.dimen.module_videos_height_vertical)
                    else
                        res.getDimensionPixelOffset(R.dimen.module_videos_height)
                    height
                }

                // The teaser overlay list is three quarters of that height; e.g. a 400 px
                // dimension gives (400 × 3) / 4 = 300 px.
                recyclerView.layoutParams.height = ((boxHeight * 3F) / 4F).toInt()
            }
        }

        val title = module.title
        val description = module.description
        val res = itemView.context.resources
        // Same test as above, so the teaser height is not overwritten by the full height below.
        val isTeaserOverlay = ModuleType.find(module.type) == ModuleType.UpcomingLive &&
                module.template.name == "Teaser Live Slider Overlay"
        // Every other module gets the full height chosen by alignVerticalOnMobileApp, with missing
        // settings treated as false.
        if (!isTeaserOverlay) recyclerView.layoutParams.height = (module.settings?.alignVerticalOnMobileApp ?: false).let {
            val height = if (it)
                res.getDimensionPixelOffset(R.dimen.module_videos_height_vertical)
            else
                res.getDimensionPixelOffset(R.dimen.module_videos_height)
            height
        }

        bind(
            title,
            description,
            emptyList(),
            null,
            module.settings?.alignVerticalOnMobileApp ?: false
        )
    }

    private fun bindTitle(title: String, description: String?) {
        this.title.let { view ->
            view.text = title
            view.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                titleSize
            )
            view.typeface = if (titleStyle) {
                Typeface.DEFAULT_BOLD
            } else {
                Typeface.DEFAULT
            }
        }

        // The description shows only when non-null; an empty string still makes it visible.
        // Indicators follow the resource flag in both cases.
        if (description == null) {
            this.description.visibility = View.GONE
            indicators.visibility =
                if (indicatorsVisibility) View.VISIBLE else View.GONE
        } else {
            this.description.visibility = View.VISIBLE
            this.description.text = description
            indicators.visibility =
                if (indicatorsVisibility) View.VISIBLE else View.GONE
        }

        // Indicator color is the app styling's primary color when present and parsable, otherwise
        // the module_title_indicator color resource; both indicator views get it.
        val styling = itemView.context.app.styling
        val primaryColor = styling?.primaryColor?.toColorIntOrNull()
        val indicatorColor = primaryColor ?: ContextCompat.getColor(
            itemView.context,
            R.color.module_title_indicator
        )

        indicator.setBackgroundColor(indicatorColor)
        indicator2.setBackgroundColor(indicatorColor)
    }

}

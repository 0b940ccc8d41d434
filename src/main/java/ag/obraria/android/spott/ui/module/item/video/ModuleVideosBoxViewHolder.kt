/*
 * Shows a titled horizontal strip of videos for a VideosContent module, with a background image
 * and colored title indicators. The module bind sets the strip height, then passes the title,
 * description and video list to the public bind. That bind refreshes the adapter, scrolls back to
 * the start and resets the background. Title size, boldness and indicator visibility come from
 * resources, and the indicator color comes from the app styling when it parses. Most views are
 * looked up lazily, but the recycler view is looked up at construction so its layout height can be
 * captured.
 */
package ag.obraria.android.spott.ui.module.item.video

import ag.obraria.android.spott.R
import ag.obraria.android.spott.api.model.Module
import ag.obraria.android.spott.api.model.Video
import ag.obraria.android.spott.getApp
import ag.obraria.android.spott.toColorIntOrNull
import ag.obraria.android.spott.ui.module.item.ModuleType
import ag.obraria.android.spott.ui.module.item.ModuleViewHolder
import ag.obraria.android.spott.util.OTTLog
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ModuleVideosBoxViewHolder(parent: ViewGroup) : ModuleViewHolder<Module.VideosContent>(parent, R.layout.module_videos_box) {

    private val title by lazy { itemView.findViewById<TextView>(R.id.title) }
    private val description by lazy { itemView.findViewById<TextView>(R.id.description) }
    private val indicator by lazy { itemView.findViewById<View>(R.id.indicator) }
    private val indicator2 by lazy { itemView.findViewById<View>(R.id.indicator2) }
    private val indicators by lazy { itemView.findViewById<ConstraintLayout>(R.id.indicatorContainer) }
    private val titleStyle by lazy { parent.resources.getBoolean(R.bool.module_title_bold) }
    private val titleSize by lazy { parent.resources.getDimension(R.dimen.module_title_size) }
    private val indicatorsVisibility by lazy { parent.resources.getBoolean(R.bool.module_title_indicator_visible) }
    private val adapter = ModuleVideosBoxAdapter()
    private val recyclerView by lazy { itemView.findViewById<RecyclerView>(R.id.recyclerView) }
    private val backgroundImage by lazy { itemView.findViewById<ImageView>(R.id.backgroundImage) }
    /**
     * Captured before any bind changes the height, so a later bind can restore the layout's own
     * value after an UpcomingLive slider has shrunk it.
     */
    private val defaultRecyclerHeight = recyclerView.layoutParams.height

    init {
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
    }

    override fun bind(module: Module.VideosContent) {
        OTTLog.d("", "module with id ${module.id} of type ${module.type} binds to viewholder ${this.javaClass.simpleName}")

        // Upcoming live sliders with the overlay layout are shown at three quarters of the usual height
        if (ModuleType.find(module.type) == ModuleType.UpcomingLive
            && module.layout == "Teaser Live Slider Overlay"
        ) {
            val videoHeight =
                itemView.context.resources.getDimensionPixelOffset(R.dimen.module_videos_height)
            // For example, a module_videos_height of 200 px gives a strip of 150 px.
            recyclerView.layoutParams.height = (videoHeight * 3.0f / 4.0f).toInt()
        } else {
            recyclerView.layoutParams.height = defaultRecyclerHeight
        }

        // A missing title becomes an empty string. A missing description stays null, so bindTitle
        // hides the description.
        bind(module.title.get() ?: "", module.description?.get(), module.content)
    }

    fun bind(title: String, description: String?, videos: List<Video>, backgroundImageResId: Int? = null) {
        bindTitle(title, description)
        adapter.videos = videos
        // The holder may be rebound with another list, so the strip returns to the first item.
        recyclerView.smoothScrollToPosition(0)
        // Without a resource id the transparent color is set, which clears a background left by an
        // earlier bind.
        backgroundImage.setImageResource(backgroundImageResId ?: R.color.transparent)
    }

    private fun bindTitle(title: String, description: String?) {
        this.title.text = title
        this.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize)
        this.title.typeface = if (titleStyle) Typeface.DEFAULT_BOLD else Typeface.DEFAULT

        if (description == null) {
            this.description.visibility = View.GONE
            // Indicator visibility depends only on the resource flag, whether or not there is a
            // description.
            indicators.visibility = if (indicatorsVisibility) View.VISIBLE else View.GONE
        } else {
            this.description.visibility = View.VISIBLE
            this.description.text = description
            indicators.visibility = if (indicatorsVisibility) View.VISIBLE else View.GONE
        }

        // The styling's primary color is used when it exists and converts to a color int.
        // Otherwise the resource color is used. Both indicators get the same color.
        val color = getApp(itemView.context).styling?.primaryColor?.toColorIntOrNull()
            ?: ContextCompat.getColor(itemView.context, R.color.module_title_indicator)

        indicator.setBackgroundColor(color)
        indicator2.setBackgroundColor(color)
    }
}

/*
 * Renders a mixed-content module as a title, an optional description, an indicator bar and a
 * horizontal list of items. Construction attaches the adapter and a horizontal layout manager
 * once. Each bind sets the header text and colors, lets the app's upcoming live UI adjust upcoming
 * live modules, passes the indicators to the app's indicator UI, and then loads the items into the
 * adapter.
 */
package ag.obraria.android.spott.ui.module.item.mixed

import ag.obraria.android.spott.R
import ag.obraria.android.spott.api.model.Module
import ag.obraria.android.spott.getApp
import ag.obraria.android.spott.toColorIntOrNull
import ag.obraria.android.spott.ui.module.item.ModuleType
import ag.obraria.android.spott.ui.module.item.ModuleViewHolder
import ag.obraria.android.spott.util.OTTLog

import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ModuleMixedViewHolder(parent: ViewGroup) :
    ModuleViewHolder<Module.MixedContent>(parent, R.layout.module_mixed) {
    private val adapter = ModuleMixedAdapter()
    private val title by lazy { itemView.findViewById<TextView>(R.id.title) }
    private val description by lazy { itemView.findViewById<TextView>(R.id.description) }
    private val indicator by lazy { itemView.findViewById<View>(R.id.indicator) }
    private val indicator2 by lazy { itemView.findViewById<View>(R.id.indicator2) }
    private val indicators by lazy { itemView.findViewById<ConstraintLayout>(R.id.indicatorContainer) }
    /**
     * These three resource reads are lazy and happen on the first bindTitle call.
     */
    private val titleStyle by lazy { parent.resources.getBoolean(R.bool.module_title_bold) }
    private val titleSize by lazy { parent.resources.getDimension(R.dimen.module_title_size) }
    private val indicatorsVisibility by lazy {
        parent.resources.getBoolean(
            R.bool.module_title_indicator_visible
        )
    }

    private val recyclerView by lazy { itemView.findViewById<RecyclerView>(R.id.recyclerView) }

    init {
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
    }

    override fun bind(module: Module.MixedContent) {
        OTTLog.d("", "module with id ${module.id} of type ${module.type} binds to viewholder ${this::class.java.simpleName}")

        // A missing title becomes an empty string, so a recycled holder clears its old title
        // instead of keeping it.
        val title = module.title.get() ?: ""
        val description = module.description?.get()
        bindTitle(title, description)

        if (ModuleType.find(module.type) == ModuleType.UpcomingLive) {
            // This runs after bindTitle, so any change it makes to the list or the indicator
            // container is not overwritten later in this bind.
            itemView.context.getApp().upcomingLiveUi.bind(module, recyclerView, indicators)
        }
        // Called after bindTitle has colored the indicator views, so anything it sets on them
        // takes precedence.
        itemView.context.getApp().indicatorUi.bind(module, indicator, indicator2)
        // Resolves to the MixedContent overload, which also records the module type that the
        // adapter checks when it creates holders.
        adapter.setData(module)
    }

    private fun bindTitle(title: String, description: String?) {
        this.title.text = title
        this.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize)
        this.title.typeface = if (titleStyle) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        // Both branches set the indicators the same way, so here a description does not hide them.
        if (description == null) {
            this.description.visibility = View.GONE
            indicators.visibility = if (indicatorsVisibility) View.VISIBLE else View.GONE
        } else {
            this.description.visibility = View.VISIBLE
            this.description.text = description
            indicators.visibility = if (indicatorsVisibility) View.VISIBLE else View.GONE
        }
        // Falls back to the resource color when there is no styling, no primary color, or a color
        // string that does not parse.
        val primary = itemView.context.getApp().styling
            ?.primaryColor?.toColorIntOrNull()
            ?: ContextCompat.getColor(itemView.context, R.color.module_title_indicator)
        indicator.setBackgroundColor(primary)
        indicator2.setBackgroundColor(primary)
    }
}

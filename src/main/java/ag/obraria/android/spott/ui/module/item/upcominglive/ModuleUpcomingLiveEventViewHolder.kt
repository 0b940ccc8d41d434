/*
 * Shows one module as a titled horizontal strip of events. Each holder keeps one inner adapter and
 * horizontal layout manager, and bind sets the title, description and indicator bars, then hands
 * the module's events to that adapter. Title size, weight and indicator visibility come from
 * resources, and the indicator colour from app styling.
 */
package ag.obraria.android.spott.ui.module.item.upcominglive

import ag.obraria.android.spott.R
import ag.obraria.android.spott.api.model.Module
import ag.obraria.android.spott.app
import ag.obraria.android.spott.databinding.ModuleUpcomingLiveEventBinding
import ag.obraria.android.spott.toColorIntOrNull
import ag.obraria.android.spott.ui.module.item.ModuleViewHolder
import ag.obraria.android.spott.util.OTTLog
import android.graphics.Typeface
import android.util.TypedValue
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager

internal class ModuleUpcomingLiveEventViewHolder(parent: ViewGroup) :
    ModuleViewHolder<Module.UpcomingLiveEvent>(parent, R.layout.module_upcoming_live_event) {

    private val binding = ModuleUpcomingLiveEventBinding.bind(itemView)
    /**
     * Resource values are read once per holder on first use and reused across binds.
     */
    private val titleStyle by lazy { parent.resources.getBoolean(R.bool.module_title_bold) }
    private val titleSize by lazy { parent.resources.getDimension(R.dimen.module_title_size) }
    private val indicatorsVisibility by lazy { parent.resources.getBoolean(R.bool.module_title_indicator_visible) }
    /**
     * One adapter serves every module this holder binds; each bind replaces its events.
     */
    private val adapter = ModuleUpcomingLiveEventAdapter()

    init {
        binding.recyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerView.adapter = adapter
    }

    override fun bind(module: Module.UpcomingLiveEvent) {
        OTTLog.d("", "module with id ${module.id} of type ${module.type} binds to viewholder ${javaClass.simpleName}")

        // A null title is shown as an empty string rather than hiding the title view.
        bindTitle(
            module.title.get() ?: "",
            module.description?.get()
        )

        // The setter refreshes every row of the inner list.
        adapter.events = module.event
    }

    private fun bindTitle(title: String, description: String?) {
        binding.title.text = title
        binding.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize)
        binding.title.setTypeface(if (titleStyle) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
        // The indicator bars appear only when there is no description and the resource flag allows
        // them; a description always hides them.
        if (description == null) {
            binding.description.isVisible = false
            binding.indicatorContainer.isVisible = indicatorsVisibility
        } else {
            binding.description.isVisible = true
            binding.description.text = description
            binding.indicatorContainer.isVisible = false
        }

        // Uses the styling primary colour when it exists and parses, else the resource colour;
        // both bars share it.
        val color = itemView.context.app.styling?.primaryColor?.toColorIntOrNull()
            ?: ContextCompat.getColor(itemView.context, R.color.module_title_indicator)
        binding.indicator.setBackgroundColor(color)
        binding.indicator2.setBackgroundColor(color)
    }
}

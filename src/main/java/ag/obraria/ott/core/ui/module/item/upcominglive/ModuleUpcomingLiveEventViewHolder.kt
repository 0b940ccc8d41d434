/*
 * Shows a module header and a horizontal list of events loaded from the API. bind sets the title
 * and description, then runs the suspend request as an Rx Single on the io scheduler. The result
 * is delivered on the main thread into one adapter that this holder keeps. The subscription goes
 * into compositeDisposable so the holder can dispose of it. Title boldness, title size and
 * indicator visibility are read lazily from resources.
 */
package ag.obraria.ott.core.ui.module.item.upcominglive

import ag.obraria.ott.api.domain.event.OttGetEventsParams
import ag.obraria.ott.api.domain.module.OttModule
import ag.obraria.ott.core.R
import ag.obraria.ott.core.getApp
import ag.obraria.ott.core.databinding.ModuleUpcomingLiveEventBinding
import ag.obraria.ott.core.toColorIntOrNull
import ag.obraria.ott.core.ui.module.item.ModuleViewHolder
import ag.obraria.ott.core.util.OTTLog

import android.graphics.Typeface
import android.util.TypedValue
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlinx.coroutines.rx3.rxSingle

/**
 * Live slider module holder. Shows module title and events horizontally.
 */
class ModuleUpcomingLiveEventViewHolder(parent: ViewGroup) :
    ModuleViewHolder(parent, R.layout.module_upcoming_live_event) {
    private val binding = ModuleUpcomingLiveEventBinding.bind(itemView)
    private val titleStyle by lazy { parent.resources.getBoolean(R.bool.module_title_bold) }
    private val titleSize by lazy { parent.resources.getDimension(R.dimen.module_title_size) }
    private val indicatorsVisibility by lazy { parent.resources.getBoolean(R.bool.module_title_indicator_visible) }
    /**
     * The adapter and layout manager are created once per holder; each bind only replaces the
     * adapter's events.
     */
    private val adapter = ModuleUpcomingLiveEventAdapter().also {
        with(binding.recyclerView) {
            layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            adapter = it
        }
    }

    override fun bind(module: OttModule) {
        OTTLog.d(
            "",
            "module with id ${module.id} of type ${module.type} binds to viewholder ${javaClass.simpleName}"
        )
        bindTitle(module.title, module.description)
        // Every bind sends the same params, whatever module is being bound.
        val params = OttGetEventsParams(null, null, null)
        compositeDisposable.add(
            rxSingle {
                itemView.context.getApp().api3.getEvents(params)
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // This replaces the list on success; on error only the stack trace is printed,
                    // and the old events stay shown.
                    adapter.events = it
                }, {
                    it.printStackTrace()
                })
        )
    }

    private fun bindTitle(title: String?, description: String?) {
        binding.title.text = title
        // getDimension returns pixels, so the size is applied in COMPLEX_UNIT_PX to avoid scaling
        // it a second time.
        binding.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize)
        binding.title.typeface = if (titleStyle) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        // A null description hides the description and leaves the indicators to the resource flag.
        // Any non-null text, even an empty string, shows the description and hides the indicators.
        when (description) {
            null -> {
                binding.description.isVisible = false
                binding.indicatorContainer.isVisible = indicatorsVisibility
            }
            else -> {
                binding.description.isVisible = true
                binding.description.text = description
                binding.indicatorContainer.isGone = true
            }
        }
        // The styling primary color is used when it parses; otherwise the resource color is used,
        // and both indicators get the same color.
        val indicatorColor = itemView.context.getApp().styling?.primaryColor?.toColorIntOrNull()
            ?: ContextCompat.getColor(itemView.context, R.color.module_title_indicator)
        binding.indicator.setBackgroundColor(indicatorColor)
        binding.indicator2.setBackgroundColor(indicatorColor)
    }

}

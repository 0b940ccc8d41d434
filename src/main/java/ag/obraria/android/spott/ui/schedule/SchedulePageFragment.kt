/*
 * Shows schedule videos in a grid, grouped under day headers and optionally preceded by the filter
 * row. loadData either asks the API for past or upcoming events using the shared filter, or, when
 * filtering is off, binds the app's cached schedule and follows its updates. The filter row
 * reports changes through onDateFilterChange, which writes them into the filter and reloads. bind
 * turns a video list into adapter rows, adding a Date row whenever the start day changes and an
 * Empty row when there are no videos.
 */
package ag.obraria.android.spott.ui.schedule

import ag.obraria.android.spott.R
import ag.obraria.android.spott.api.model.Video
import ag.obraria.android.spott.io.TranslationManager
import ag.obraria.android.spott.ui.base.BaseListPageFragment

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import org.joda.time.DateTime
import org.joda.time.LocalDate

class SchedulePageFragment : BaseListPageFragment(),
    ScheduleFilterChangeListener, ScheduleEventListener {

    private val columns: Int by lazy { resources.getInteger(R.integer.schedule_columns) }
    /**
     * This one Filter object is also the row passed to the adapter, so the filter row and this
     * fragment share its state.
     */
    private val filter: ScheduleAdapter.Filter by lazy { app.scheduleUiDelegate.getFilter(this) }

    override val adapter = ScheduleAdapter()

    override fun createLayoutManager() = GridLayoutManager(context, columns).apply {
        spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Date headers and the filter row span every column; each video takes one cell.
            override fun getSpanSize(position: Int) = when (adapter.getItemViewType(position)) {
                ScheduleAdapter.Type.DATE.id, ScheduleAdapter.Type.FILTER.id -> columns
                else -> 1
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Expects three dash-separated numbers, year first. Non-numeric parts or an impossible
        // date throw IllegalArgumentException subclasses, and too few parts throw
        // IndexOutOfBoundsException. Both cases are only logged, and the filter date stays
        // unchanged.
        arguments?.getString("deeplinkDate")?.takeIf { it.isNotBlank() }?.let {
            try {
                it.split("-").apply {
                    filter.date = LocalDate(this[0].toInt(), this[1].toInt(), this[2].toInt())
                }
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: IndexOutOfBoundsException) {
                e.printStackTrace()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.addItemDecoration(ScheduleItemDecoration())
    }

    override fun loadData() {
        if (app.scheduleUiDelegate.filterOptions.isEnabled) {
            loadScheduleWithFilter()
        } else {
            // The current cached value is bound at once, and the subscription then rebinds on each
            // later emission.
            bind(app.schedule.value)
            disposables.add(app.schedule.observable.subscribe {
                loading(false)
                bind(it)
            })
        }
    }

    override fun onDateFilterChange(pastEvents: Boolean, date: LocalDate?) {
        filter.pastEvents = pastEvents
        filter.date = date
        loadData()
    }

    override fun onSportFilterChange(id: Int) {
        // ignored
    }

    override fun onSchoolFilterChange(id: Int) {
        // ignored
    }

    private fun loadScheduleWithFilter() {
        val api = app.api
        val request = if (filter.pastEvents) api.getSchedulePast(filter.date)
        else api.getScheduleUpcoming(filter.date)

        loading(true)
        // Clearing cancels any earlier request still in flight, so a slow older response cannot
        // overwrite newer results.
        disposables.clear()
        disposables.add(request.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                loading(false)
                bind(it.data)
            }, {
                loading(false)
                it.printStackTrace()
                displayError(it)
            }))
    }

    override fun onEventScheduled(video: Video) {
        ScheduleCalendarProvider.startSchedulingAppChooser(video, requireContext())
    }

    private fun bind(schedule: List<Video>) {
        val rows = mutableListOf<ScheduleAdapter.Row>()
        if (app.scheduleUiDelegate.filterOptions.isEnabled) {
            rows += filter
        }

        // Add date Headers
        var lastDate: DateTime? = null
        schedule.forEach { video ->
            val date = DateTime(video.startTime).withTimeAtStartOfDay()
            // A header is added only when a video's start day differs from the previous one. Input
            // that is not ordered by start time therefore produces repeated headers.
            if (lastDate == null || lastDate != date) {
                rows += ScheduleAdapter.Date(date)
                lastDate = date
            }
            rows.add(ScheduleAdapter.Video(video, this))
        }

        // With no videos, an Empty row is appended after any filter row, so the filter stays
        // usable. Its text is the translation, or a string resource when no translation exists.
        if (rows.any { it is ScheduleAdapter.Video }) {
            adapter.setRows(rows)
        } else {
            val noEventsTranslation = TranslationManager.data?.get("app_schedule_no_events")
                ?: resources.getString(R.string.no_data)
            rows.add(ScheduleAdapter.Empty(noEventsTranslation))
            adapter.setRows(rows)
        }
    }

    companion object {
        fun newInstance(arguments: Bundle = Bundle()) =
            SchedulePageFragment().also { it.arguments = arguments }
    }
}

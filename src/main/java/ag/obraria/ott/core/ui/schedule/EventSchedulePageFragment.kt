/*
 * Turns a page's schedule into grid rows, loading its filter settings before any events. loadData
 * is the single entry point: when an enabled filter kind has not been loaded yet, it starts that
 * load and returns, and the load's success handler calls loadData again. So school, sport and the
 * generic filters resolve one at a time before the event request runs. That request covers a date
 * window with the chosen filter ids, and bind sorts the events into live, today and per-date
 * groups. The filter-change callbacks update filter state and call loadData again.
 */
package ag.obraria.ott.core.ui.schedule

import ag.obraria.ott.api.domain.content.OttEvent
import ag.obraria.ott.api.domain.content.video.OttVideoStatus
import ag.obraria.ott.core.R
import ag.obraria.ott.core.api.model.Video
import ag.obraria.ott.core.core.usecase.OttGetEventScheduleContentsUseCase
import ag.obraria.ott.core.core.usecase.OttGetEventsScheduleModuleUseCase
import ag.obraria.ott.core.io.TranslationManager
import ag.obraria.ott.core.isLive
import ag.obraria.ott.core.isToday
import ag.obraria.ott.core.toPx
import ag.obraria.ott.core.ui.base.BaseListPageFragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlinx.coroutines.rx3.rxSingle

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.koin.android.ext.android.inject

/**
 * Renders list of [OttEvent]s
 */
class EventSchedulePageFragment : BaseListPageFragment(), ScheduleEventListener, ScheduleFilterChangeListener {

    companion object {
        /**
         * pageId is written into the bundle passed in, so deep-link keys the caller puts in the
         * same bundle reach onAttach through arguments.
         */
        fun newInstance(pageId: Int, arguments: Bundle = Bundle()): EventSchedulePageFragment {
            val fragment = EventSchedulePageFragment()
            arguments.putInt("pageId", pageId)
            fragment.arguments = arguments
            return fragment
        }
    }

    // Args
    private val pageId: Int by lazy { arguments?.getInt("pageId") ?: 0 }

    // UI
    private val columns: Int by lazy { resources.getInteger(R.integer.schedule_columns) }
    /**
     * The two date bounds come from the device date when the fragment is built; onAttach can later
     * replace minDate and date.
     */
    private val filter = ScheduleAdapter.Filter(
        this,
        true,
        null,
        LocalDate().minusYears(5),
        LocalDate().plusYears(1),
        1
    )
    /**
     * Shared by getAdapter and the layout manager's span lookup, so span sizes always read the
     * same rows that bind last set.
     */
    private val adapter = ScheduleAdapter(isEventSchedule = true)

    // Utils
    private val timeZone: DateTimeZone by lazy { app.timeZone }

    // State
    private var deeplinkSportsFilter: Int = -1
    /**
     * -1 marks that no deep-link value was given; it is passed on to the filter rows as the
     * initial selection.
     */
    private var deeplinkSchoolFilter: Int = -1
    /**
     * Each filter kind pairs a result with a disposable: a non-null disposable means a load is
     * running, and a non-null result means it has finished.
     */
    private var schoolFilter: ScheduleAdapter.SchoolFilter? = null
    private var schoolFilterDisposable: Disposable? = null
    private var sportFilter: ScheduleAdapter.SportFilter? = null
    private var sportFilterDisposable: Disposable? = null
    private var scheduleFilters: List<ScheduleAdapter.OttScheduleFilter>? = null
    private var scheduleFiltersDisposable: Disposable? = null

    // Use cases
    private val getContentsUseCase: OttGetEventScheduleContentsUseCase by inject()
    private val getModuleUseCase: OttGetEventsScheduleModuleUseCase by inject()

    override fun getAdapter(): ScheduleAdapter {
        return adapter
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        // With displayFiltersSideBySide the span count doubles: with columns = 2 the grid has 4
        // spans, filter rows take 2 so two sit on one line, and every other row takes all 4.
        // Otherwise date and filter rows take columns (the full width), and each event takes 1, so
        // columns events share a line.
        val filterOptions = app.scheduleUiDelegate.filterOptions
        val displayFiltersSideBySide = filterOptions.displayFiltersSideBySide

        var columnsCount = this.columns
        if (displayFiltersSideBySide) {
            columnsCount *= 2
        }

        return GridLayoutManager(context, columnsCount).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val type = getAdapter().getItemViewType(position)
                    val isDate = type == ScheduleAdapter.Type.DATE.id
                    val isFilter = type == ScheduleAdapter.Type.FILTER.id ||
                            type == ScheduleAdapter.Type.SCHOOL_FILTER.id ||
                            type == ScheduleAdapter.Type.SPORT_FILTER.id ||
                            type == ScheduleAdapter.Type.ADD_TO_CALENDAR.id ||
                            type == ScheduleAdapter.Type.OTT_SCHEDULE_FILTER.id

                    return when {
                        displayFiltersSideBySide -> if (isFilter) columnsCount / 2 else columnsCount
                        isDate || isFilter -> columns
                        else -> 1
                    }
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Check for deep-linking
        arguments?.let { args ->
            deeplinkSportsFilter = args.getInt("deeplinkCat3", -1)
            deeplinkSchoolFilter = args.getInt("deeplinkSchool", -1)
            // Expects three dash-separated digit groups in year-month-day order; an impossible
            // date such as month 13 makes LocalDate throw, runCatching turns that into null, and
            // filter.date keeps its earlier value.
            args.getString("deeplinkDate")
                ?.takeIf { it.isNotBlank() }
                ?.split("-")
                ?.takeIf { list -> list.size == 3 }
                ?.let { list ->
                    if (list.all { TextUtils.isDigitsOnly(it) }) {
                        filter.date = runCatching { LocalDate(list[0].toInt(), list[1].toInt(), list[2].toInt()) }.getOrNull() ?: filter.date
                    }
                }
        }

        val filterOptions = app.scheduleUiDelegate.filterOptions
        // A configured minimum date replaces the lower bound set at construction.
        filterOptions.minDateFilter?.let { filter.minDate = it }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.addItemDecoration(ScheduleItemDecoration())
        recyclerView.clipToPadding = false
        // Adds 15 of bottom padding, converted by toPx, with clipping off, so the last row can
        // scroll clear of the bottom edge while rows still draw inside the padding.
        recyclerView.setPadding(recyclerView.paddingLeft, recyclerView.paddingTop, recyclerView.paddingRight, toPx(15))
    }

    override fun onDestroyView() {
        // Filter loads are held outside disposables, so they are disposed here; otherwise their
        // handlers could call loadData after the view is gone.
        schoolFilterDisposable?.dispose()
        schoolFilterDisposable = null
        sportFilterDisposable?.dispose()
        sportFilterDisposable = null
        scheduleFiltersDisposable?.dispose()
        scheduleFiltersDisposable = null

        super.onDestroyView()
    }

    override fun loadData() {
        // Check if we should load filters
        val schoolFilterEnabled = app.scheduleUiDelegate.filterOptions.schoolFilterEnabled
        val sportFilterEnabled = app.scheduleUiDelegate.filterOptions.sportFilterEnabled

        // Returning while a load is running is safe because its success handler calls loadData
        // again. A failed load leaves its result null, so the next call starts it again.
        if (schoolFilterEnabled) {
            if (schoolFilterDisposable != null) {
                return
            } else if (schoolFilter == null) {
                loadSchoolFilter()
                return
            }
        }

        if (sportFilterEnabled) {
            if (sportFilterDisposable != null) {
                return
            } else if (sportFilter == null) {
                loadSportFilter()
                return
            }
        }

        // The generic schedule filters are used only when both the school and sport filters are
        // disabled.
        if (!schoolFilterEnabled && !sportFilterEnabled) {
            if (scheduleFiltersDisposable != null) {
                return
            } else if (scheduleFilters == null) {
                loadScheduleFilters()
                return
            }
        }

        loading(true)

        // withZoneRetainFields keeps local midnight of the chosen day in timeZone. For example, a
        // date of the 10th gives a window from 00:00 on the 10th to 00:00 on the 11th.
        val dateFrom = filter.date?.toDateTimeAtStartOfDay()?.withZoneRetainFields(timeZone)
        val dateTo = dateFrom?.plusDays(1)

        // With no day selected, the window starts at the start of today in timeZone and covers
        // seven days.
        val from = dateFrom ?: DateTime.now(timeZone).withTimeAtStartOfDay()
        val to = dateTo ?: from.plusDays(7)

        // Ids of 0 or below, including the -1 used for no selection, are left out of the query.
        val metadata = schoolFilter?.selectedId?.takeIf { it > 0 }
        val cat3 = sportFilter?.selectedId?.takeIf { it > 0 }

        // The ZZ pattern writes the offset with a colon, such as +02:00.
        val params = mutableMapOf(
            "dateTimeFrom" to from.toString("yyyy-MM-dd'T'HH:mm:ssZZ"),
            "dateTimeTo" to to.toString("yyyy-MM-dd'T'HH:mm:ssZZ"),
        )
                .apply {
                    metadata?.let { put("metadata", it.toString()) }
                    cat3?.let { put("cat3", it.toString()) }
                }
                .apply {
                    // Each generic filter supplies its own query key; rows with a blank key or no
                    // positive selection add nothing.
                    scheduleFilters?.forEach { filter ->
                        val id = filter.selectedId ?: 0
                        val key = filter.filter.queryParam
                        if (id > 0 && key.isNotBlank()) put(key, id.toString())
                    }
                }

        // clear() runs before add so that the earlier content request in disposables is dropped,
        // and only the latest request binds its rows.
        disposables.clear()
        disposables.add(
            rxSingle { getContentsUseCase.invoke(pageId, params) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ events ->
                    loading(false)
                    // Sorting by start time is needed by bind, which starts a new date header
                    // whenever the day changes from the previous event.
                    bind(events.sortedBy { DateTime(it.startTime) }, filter.date)
                }, { error ->
                    loading(false)
                    displayError(error)
                })
        )
    }

    /**
     * Loads OTT School Filter
     */
    private fun loadSchoolFilter() {
        // The same module call serves all three filter loaders; each takes only the part it needs
        // from the response.
        schoolFilterDisposable = rxSingle { getModuleUseCase.invoke(pageId) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ module ->
                    schoolFilterDisposable = null
                    // If no filter has this name, SchoolFilter gets null, and bind then leaves the
                    // row out because it has no values.
                    val filter = module.settings?.filters?.firstOrNull { it.name == "metadata_985" }
                    schoolFilter = ScheduleAdapter.SchoolFilter(this, filter, deeplinkSchoolFilter)
                    loadData()
                }, { error ->
                    error.printStackTrace()
                    schoolFilterDisposable = null
                    loading(false)
                    displayError(error)
                })
    }

    /**
     * Loads OTT Sport Filter
     */
    private fun loadSportFilter() {
        sportFilterDisposable = rxSingle { getModuleUseCase.invoke(pageId) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ module ->
                sportFilterDisposable = null
                // As with the school filter, a missing "cat3" entry yields a filter row that bind
                // leaves out.
                val filter = module.settings?.filters?.firstOrNull { it.name == "cat3" }
                sportFilter = ScheduleAdapter.SportFilter(this, filter, deeplinkSportsFilter)
                loadData()
            }, { error ->
                error.printStackTrace()
                sportFilterDisposable = null
                loading(false)
                displayError(error)
            })
    }

    /**
     * Loads OTT Schedule Filters
     */
    private fun loadScheduleFilters() {
        scheduleFiltersDisposable = rxSingle { getModuleUseCase.invoke(pageId) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ module ->
                scheduleFiltersDisposable = null
                val filters = module.settings?.filters ?: emptyList()
                scheduleFilters = filters.mapIndexed { index, filter ->
                    val hintString = TranslationManager.data?.get("app_schedule_filter${index + 1}_title")
                    ScheduleAdapter.OttScheduleFilter(
                        listener = this,
                        filter = filter,
                        selectedId = -1,
                        title = hintString
                    )
                }
                loadData()
            }, { error ->
                error.printStackTrace()
                scheduleFiltersDisposable = null
                loading(false)
                displayError(error)
            })
    }

    private fun bind(events: List<OttEvent>, selectedDate: LocalDate?) {
        val result = mutableListOf<ScheduleAdapter.Row>()
        // Row order is the date filter, the add-to-calendar button, the school and sport filters,
        // the generic filters, and then the event groups.
        if (app.scheduleUiDelegate.filterOptions.isEnabled) {
            result.add(filter)
        }

        val addToCalendarButtonEnabled = app.scheduleUiDelegate.filterOptions.addToCalendarButtonEnabled
        if (addToCalendarButtonEnabled) {
            val addToCalendarAction: () -> Unit = {
                app.scheduleUiDelegate.onAddToCalendarButtonClick(requireContext())
            }
            val addToCalendarButton = ScheduleAdapter.AddToCalendarButton(addToCalendarAction)
            result.add(addToCalendarButton)
        }

        val schoolFilterEnabled = app.scheduleUiDelegate.filterOptions.schoolFilterEnabled
        // A filter row is shown only when its loaded filter has at least one value.
        if (schoolFilterEnabled && schoolFilter != null && !schoolFilter?.filter?.values.isNullOrEmpty()) {
            result.add(schoolFilter!!)
        }

        val sportFilterEnabled = app.scheduleUiDelegate.filterOptions.sportFilterEnabled
        if (sportFilterEnabled && sportFilter != null && !sportFilter?.filter?.values.isNullOrEmpty()) {
            result.add(sportFilter!!)
        }

        // Adds all remaining filters
        scheduleFilters?.let { result.addAll(it) }

        // An event with any live video goes here. The two groups below need every video to be not
        // live and starting today in timeZone, so an event cannot fall into more than one of the
        // three.
        val liveNow = events.filter { event -> event.videos.any { it.isLive } }
        val today = events.filter { event ->
            event.videos.isNotEmpty() && event.videos.all {
                !it.isLive &&
                        DateTime(it.startTime).withZone(timeZone).isToday() &&
                        it.status == OttVideoStatus.Announced
            }
        }
        // This differs from today only in status: Live or Delivered here, against Announced above.
        // Events whose videos mix statuses fall through to other.
        val recentlyFinished = events.filter { event ->
            event.videos.isNotEmpty() && event.videos.all {
                !it.isLive &&
                        DateTime(it.startTime).withZone(timeZone).isToday() &&
                        (it.status == OttVideoStatus.Live || it.status == OttVideoStatus.Delivered)
            }
        }
        // other keeps the order of the sorted input, which the date grouping below relies on.
        val other = events.filter { !liveNow.contains(it) && !today.contains(it) && !recentlyFinished.contains(it) }

        if (liveNow.isNotEmpty()) {
            result.add(ScheduleAdapter.Header("LIVE NOW"))
            result.addAll(liveNow.map { ScheduleAdapter.Event(it) })
        }

        if (today.isNotEmpty() || recentlyFinished.isNotEmpty()) {
            val todayHeaderText = app.scheduleUiDelegate.todayHeaderText
            result.add(ScheduleAdapter.Header(todayHeaderText))

            result.addAll(today.map { ScheduleAdapter.Event(it) })

            // The divider appears only when both today groups have rows, separating upcoming
            // events from finished ones.
            if (today.isNotEmpty() && recentlyFinished.isNotEmpty()) {
                result.add(ScheduleAdapter.Divider())
            }

            result.addAll(recentlyFinished.map { ScheduleAdapter.Event(it) })
        }

        // Events on the same local day share one Date row: events at 10:00 and 18:00 on the 10th
        // give one header, then two events.
        var previousDate: DateTime? = null
        other.forEach {
            val date = DateTime(it.startTime).withZone(timeZone).withTimeAtStartOfDay()
            if (previousDate == null || previousDate != date) {
                result.add(ScheduleAdapter.Date(date))
                previousDate = date
            }
            result.add(ScheduleAdapter.Event(it))
        }

        // Check if there are any events
        if (!result.any { it is ScheduleAdapter.Event }) {
            val selectedDay = selectedDate?.toDateTimeAtStartOfDay()?.withZoneRetainFields(timeZone)
            // When no day is selected, or the selected day is today, the empty state uses the
            // today header instead of a date row.
            if (selectedDay == null || selectedDay.isToday()) {
                val todayHeaderText = app.scheduleUiDelegate.todayHeaderText
                result.add(ScheduleAdapter.Header(todayHeaderText))
            } else {
                result.add(ScheduleAdapter.Date(selectedDay))
            }

            // The translated text is used when present; otherwise the bundled no_data string is
            // shown.
            val noEventsString = TranslationManager.data?.get("app_schedule_no_events")
                ?: resources.getString(R.string.no_data)
            result.add(ScheduleAdapter.Empty(noEventsString))
        }

        // Assigning rows replaces the whole adapter content on each bind.
        getAdapter().rows = result
    }

    override fun onEventScheduled(video: Video) {
        // No op
    }

    /**
     * Both values are stored before the reload, so the new request and the later bind use the new
     * date.
     */
    override fun onDateFilterChange(pastEvents: Boolean, date: LocalDate?) {
        filter.pastEvents = pastEvents
        filter.date = date
        loadData()
    }

    /**
     * When schoolFilter is still null, the id is dropped, but the reload still runs.
     */
    override fun onSchoolFilterChange(id: Int) {
        schoolFilter?.selectedId = id
        loadData()
    }

    override fun onSportFilterChange(id: Int) {
        sportFilter?.selectedId = id
        loadData()
    }

    /**
     * Generic filter rows update their own selectedId, so only a reload is needed here.
     */
    override fun onScheduleFilterChanged() {
        loadData()
    }

}

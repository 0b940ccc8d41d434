/*
 * Shows scheduled events in a grid, with optional date, school, sport and add-to-calendar rows
 * above them. loadData fetches the school and then the sport choices when those filters are
 * enabled, and each successful fetch calls loadData again. Only after that does it request events
 * for the selected time window. bind groups the sorted events into live, today and per-day
 * sections and hands them to the adapter. Filter changes from the adapter rows update the stored
 * selections and rerun loadData, and deeplink arguments read in onAttach set the first selections.
 */
package ag.obraria.android.spott.ui.schedule

import ag.obraria.android.spott.R
import ag.obraria.android.spott.api.model.Video
import ag.obraria.android.spott.io.TranslationManager
import ag.obraria.android.spott.isToday
import ag.obraria.android.spott.toPx
import ag.obraria.android.spott.ui.base.BaseListPageFragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate

class EventSchedulePageFragment : BaseListPageFragment(), ScheduleEventListener, ScheduleFilterChangeListener {

    private val columns: Int by lazy {
        resources.getInteger(R.integer.schedule_columns)
    }
    override val adapter = ScheduleAdapter()

    private val timeZone: DateTimeZone by lazy {
        app.timeZone
    }

    /**
     * The date bounds are fixed when the fragment is built: five years before and one year after
     * the current date. The filter reports its changes back through this fragment.
     */
    private val filter = ScheduleAdapter.Filter(this, true,
        minimumDate = LocalDate().minusYears(5),
        maximumDate = LocalDate().plusYears(1)
    )

    private var schoolFilter: ScheduleAdapter.SchoolFilter? = null
    /**
     * This is non-null only while the school request is in flight, and loadData uses that to avoid
     * starting a second request. The same applies to sportFilterDisposable.
     */
    private var schoolFilterDisposable: Disposable? = null

    private var sportFilter: ScheduleAdapter.SportFilter? = null
    private var sportFilterDisposable: Disposable? = null

    companion object {
        fun newInstance(arguments: Bundle = Bundle()): EventSchedulePageFragment {
            return EventSchedulePageFragment().apply {
                this.arguments = arguments
            }
        }
    }

    /**
     * -1 means no deeplink selection. These values are passed to the filter rows as their first
     * selected id.
     */
    private var deeplinkSportsFilter: Int = -1
    private var deeplinkSchoolFilter: Int = -1

    /**
     * When filters sit side by side, the grid doubles its columns and filter rows take half the
     * width. For example, with columns = 2, the grid has 4 columns, filter rows span 2 and every
     * other row spans 4. Otherwise filter and date rows span the full width and every other row
     * takes one cell.
     */
    override fun createLayoutManager(): RecyclerView.LayoutManager {
        val displayFiltersSideBySide =
            app.scheduleUiDelegate.filterOptions.displayFiltersSideBySide
        val columnCount = if (displayFiltersSideBySide) columns * 2 else columns
        val manager = GridLayoutManager(context, columnCount)
        val capturedColumns = columnCount
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val type = adapter.getItemViewType(position)
                val eventsOnly = type == ScheduleAdapter.Type.DATE.id
                val fullSpan =
                    type == ScheduleAdapter.Type.FILTER.id ||
                            type == ScheduleAdapter.Type.SCHOOL_FILTER.id ||
                            type == ScheduleAdapter.Type.SPORT_FILTER.id ||
                            type == ScheduleAdapter.Type.ADD_TO_CALENDAR.id
                return if (displayFiltersSideBySide) {
                    if (fullSpan) capturedColumns / 2 else capturedColumns
                } else {
                    if (fullSpan || eventsOnly) capturedColumns else 1
                }
            }

        }
        return manager
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // deeplinkDate must be three digit-only parts joined by dashes, read as year-month-day. An
        // empty part passes isDigitsOnly, but toInt then throws NumberFormatException, which is an
        // IllegalArgumentException. An impossible month or day makes LocalDate throw too. In both
        // cases the exception is caught and the date stays unset.
        arguments?.let {
            deeplinkSportsFilter = it.getInt("deeplinkCat3", -1)
            deeplinkSchoolFilter = it.getInt("deeplinkSchool", -1)
            val dateStr = it.getString("deeplinkDate")
            if (!dateStr.isNullOrBlank()) {
                val parts = dateStr.split("-")
                if (parts.size == 3 && TextUtils.isDigitsOnly(parts[0]) && TextUtils.isDigitsOnly(parts[1]) && TextUtils.isDigitsOnly(parts[2])) {
                    try {
                        filter.date = LocalDate(parts[0].toInt(), parts[1].toInt(), parts[2].toInt())
                    } catch (e: IllegalArgumentException) {
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // clipToPadding is false, so rows can scroll into the extra bottom padding instead of
        // being cut off at it.
        recyclerView.addItemDecoration(ScheduleItemDecoration())
        recyclerView.clipToPadding = false
        recyclerView.setPadding(
            recyclerView.paddingLeft,
            recyclerView.paddingTop,
            recyclerView.paddingRight,
            15.toPx
        )
    }

    /**
     * Both in-flight filter requests are cancelled and their fields cleared. Without the clear,
     * loadData after the view is rebuilt would see a stale disposable and return early.
     */
    override fun onDestroyView() {
        schoolFilterDisposable?.dispose()
        schoolFilterDisposable = null
        sportFilterDisposable?.dispose()
        sportFilterDisposable = null
        super.onDestroyView()
    }

    /**
     * The early returns chain the requests. With both filters enabled and nothing loaded, the
     * first call starts the school fetch. Its success calls loadData, which starts the sport
     * fetch, and that success calls loadData again to fetch events. An error stops the chain and
     * shows the error.
     */
    override fun loadData() {
        if (app.scheduleUiDelegate.filterOptions.schoolFilterEnabled) {
            if (schoolFilterDisposable != null) return

            if (schoolFilter == null) {
                loadSchoolFilter()
                return
            }
        }

        if (app.scheduleUiDelegate.filterOptions.sportFilterEnabled) {
            if (sportFilterDisposable != null) return

            if (sportFilter == null) {
                loadSportFilter()
                return
            }
        }

        loading(true)

        // A selected date gives one day, from midnight in the app time zone to the next midnight.
        // withZoneRetainFields keeps the midnight wall time instead of shifting it. With no date,
        // the window is seven days from the start of today. Both branches set end, so end!! holds.
        var start = filter.date?.toDateTimeAtStartOfDay()?.withZoneRetainFields(timeZone)
        var end = start?.plusDays(1)
        if (start == null) {
            start = DateTime.now(timeZone).withTimeAtStartOfDay()
            end = start.plusDays(7)
        }

        // A selected id of zero or less, such as the -1 default, is sent as null, which means no
        // school or sport restriction.
        val schoolId = schoolFilter?.selectedId?.takeIf { it > 0 }
        val sportId = sportFilter?.selectedId?.takeIf { it > 0 }

        // Clearing disposes any earlier events request, so a slower old response cannot overwrite
        // the result of a newer filter.
        disposables.clear()
        disposables.add(app.api.getEventSchedule(
            start, end!!, schoolId, sportId, "159283,167702"
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { page, exception ->
                    loading(false)
                    if (exception != null) {
                        displayError(exception)
                    } else {
                        // A null page or null data becomes an empty list, so bind still runs and
                        // shows the empty row.
                        val events = page?.data?.sortedBy {
                            it.startTime
                        } ?: emptyList()
                        bind(events)
                    }
                }
            ))
    }

    private fun loadSchoolFilter() {
        schoolFilterDisposable = app.api.clientMetaData(985)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { response, exception ->
                schoolFilterDisposable = null
                // The disposable was already cleared above, so after an error a later loadData can
                // try the fetch again.
                if (exception != null) {
                    loading(false)
                    displayError(exception)
                } else {
                    // Schools are sorted by name. The deeplink id becomes the first selection.
                    val data = response?.data?.sortedBy { it.name } ?: emptyList()
                    schoolFilter = ScheduleAdapter.SchoolFilter(
                        this, data, deeplinkSchoolFilter
                    )
                    loadData()
                }
            }
    }

    private fun loadSportFilter() {
        sportFilterDisposable = app.api.catalogueCategories()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { response, exception ->
                sportFilterDisposable = null
                if (exception != null) {
                    loading(false)
                    displayError(exception)
                } else {
                    val sportFilterExcludeIds =
                        app.scheduleUiDelegate.filterOptions.sportFilterExcludeIds
                    // The selectable sports are the children of a fixed category two levels down the catalogue
                    val data = response?.data?.find { it.id == 21285 }
                        ?.children?.find { it.id == 21295 }
                        ?.children?.filter { sportFilterExcludeIds.none { id -> it.id == id } }
                        ?.sortedBy { it.title }
                    // If either fixed category is missing, the filter gets an empty list. It is
                    // still created, so loading continues to events, and bind leaves out its row.
                    sportFilter = ScheduleAdapter.SportFilter(
                        this, data ?: emptyList(), deeplinkSportsFilter
                    )
                    loadData()
                }
            }
    }

    /**
     * Rows come in a fixed order: date filter, calendar button, school filter, sport filter, live
     * events, today's events, dated events, and then an empty row if no events were added.
     */
    private fun bind(events: List<Video.Event>) {
        val data = mutableListOf<ScheduleAdapter.Row>()

        if (app.scheduleUiDelegate.filterOptions.isEnabled) {
            data += filter
        }

        if (app.scheduleUiDelegate.filterOptions.addToCalendarButtonEnabled) {
            val action = {
                app.scheduleUiDelegate.onAddToCalendarButtonClick(requireContext())
            }
            data += ScheduleAdapter.AddToCalendarButton(action)
        }

        if (app.scheduleUiDelegate.filterOptions.schoolFilterEnabled) {
            schoolFilter?.takeIf { it.data.isNotEmpty() }?.let {
                data += it
            }
        }

        if (app.scheduleUiDelegate.filterOptions.sportFilterEnabled) {
            sportFilter?.takeIf { it.data.isNotEmpty() }?.let {
                data += it
            }
        }

        // An event is live if any of its content is live. The two today groups need all content to
        // be not live, starting today in timeZone, and in the given status. Events with null or
        // empty content fall through to the dated list below.
        val liveNow = events.filter { event -> event.content?.any { it.isLive } == true }
        val startsSoon = events.filter { event ->
            event.content?.takeIf { it.isNotEmpty() }?.all {
                !it.isLive && it.startTime.withZone(timeZone).isToday &&
                        it.status?.type() == Video.Status.Type.Announced
            } == true
        }

        val today = events.filter { event ->
            event.content?.takeIf { it.isNotEmpty() }?.all {
                !it.isLive && it.startTime.withZone(timeZone).isToday &&
                        (it.status?.type() == Video.Status.Type.Live ||
                                it.status?.type() == Video.Status.Type.Delivered)
            } == true
        }

        // The three groups cannot overlap. liveNow needs some live content, while the other two
        // need none. startsSoon needs Announced status, and today needs Live or Delivered.
        if (liveNow.isNotEmpty()) {
            data += ScheduleAdapter.Header("LIVE NOW")
            data += liveNow.map { ScheduleAdapter.Event(it) }
        }

        // One TODAY header covers both groups. A divider is added only when both groups have
        // events.
        if (startsSoon.isNotEmpty() || today.isNotEmpty()) {
            data += ScheduleAdapter.Header("TODAY")
            data += startsSoon.map { ScheduleAdapter.Event(it) }
            if (startsSoon.isNotEmpty() && today.isNotEmpty()) {
                data += ScheduleAdapter.Divider()
            }
            data += today.map { ScheduleAdapter.Event(it) }
        }

        // List subtraction removes the grouped events and keeps the start-time order. So a Date
        // row is added once whenever the day changes, for example one header above two events on
        // the same day and a new one for the next day.
        val rest = events - liveNow - startsSoon - today
        var lastDate: DateTime? = null
        for (event in rest) {
            val date = event.startTime.let {
                DateTime(it).withZone(timeZone).withTimeAtStartOfDay()
            }
            if (lastDate == null || lastDate != date) {
                data += ScheduleAdapter.Date(date)
                lastDate = date
            }
            data += ScheduleAdapter.Event(event)
        }

        // When no Event rows exist, the filter rows stay and an Empty row is added. Its text uses
        // the translation if present, otherwise the string resource.
        if (data.any { it is ScheduleAdapter.Event }) {
            adapter.setRows(data)
        } else {
            val text = TranslationManager.data?.get("app_schedule_no_events")
                ?: resources.getString(R.string.no_data)
            data += ScheduleAdapter.Empty(text)
            adapter.setRows(data)
        }
    }

    override fun onEventScheduled(video: Video) {

    }

    /**
     * Both values are stored before reloading. A null date switches the window back to seven days
     * from today.
     */
    override fun onDateFilterChange(pastEvents: Boolean, date: LocalDate?) {
        filter.pastEvents = pastEvents
        filter.date = date
        loadData()
    }

    /**
     * If the school filter has not loaded yet, the id is dropped, but the reload still runs.
     */
    override fun onSchoolFilterChange(id: Int) {
        schoolFilter?.selectedId = id
        loadData()
    }

    override fun onSportFilterChange(id: Int) {
        sportFilter?.selectedId = id
        loadData()
    }
}

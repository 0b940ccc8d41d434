/*
 * Shows scheduled videos in a grid, grouped under day headers. When the delegate's filter options
 * are enabled, each load sends one request built from the shared filter's past-events flag and
 * date. Otherwise the list follows a Variable that a polling subscription, started in onStart and
 * disposed in onPause, keeps refreshing. bind turns either result into rows: an optional filter
 * row, a header whenever the start day changes, one row per video, and an empty-state row when no
 * video remains.
 */
package ag.obraria.ott.core.ui.schedule

import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.api.domain.content.video.OttGetVideosParams
import ag.obraria.ott.core.R
import ag.obraria.ott.core.api.model.Video
import ag.obraria.ott.core.io.TranslationManager
import ag.obraria.ott.core.obserable.Variable
import ag.obraria.ott.core.ui.base.BaseListPageFragment

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.rx3.rxSingle

import org.joda.time.DateTime
import org.joda.time.LocalDate

class SchedulePageFragment : BaseListPageFragment(), ScheduleFilterChangeListener,
    ScheduleEventListener {

    companion object {

        fun newInstance(arguments: Bundle = Bundle()): SchedulePageFragment {
            val fragment = SchedulePageFragment()
            fragment.arguments = arguments
            return fragment
        }
    }
    private var scheduleDisposable: Disposable? = null

    /**
     * Starts empty, so a bind that runs before the first poll response shows the empty-state row.
     */
    private var schedule = Variable<List<OttVideo>>(emptyList())

    private val columns by lazy { resources.getInteger(R.integer.schedule_columns) }
    /**
     * The same object is read for request parameters and added as a row in bind.
     */
    private val filter: ScheduleAdapter.Filter by lazy {
        app.scheduleUiDelegate.getFilter(this)
    }
    private val adapter: ScheduleAdapter = ScheduleAdapter()
    override fun getAdapter(): ScheduleAdapter = adapter

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(context, columns).apply {
            this.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // Date and filter rows fill the whole width; with 3 columns, videos sit three per
                // line under each full-width header.
                override fun getSpanSize(position: Int): Int {
                    return when (adapter.getItemViewType(position)) {
                        ScheduleAdapter.Type.DATE.id, ScheduleAdapter.Type.FILTER.id -> columns
                        else -> 1
                    }
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Expects year-month-day parts joined by "-". Any other value, or a blank one, leaves the
        // date filter unchanged.
        val deeplinkDate = arguments?.getString("deeplinkDate")?.takeIf { it.isNotBlank() }
        deeplinkDate?.let {
            val dateParts = it.split("-")
            // A value with fewer than three parts fails on dateParts[2], and a part that is not a
            // number or is out of range throws too; runCatching turns each of these into null,
            // which keeps the previous date.
            filter.date = runCatching { LocalDate(
                Integer.parseInt(dateParts[0]),
                Integer.parseInt(dateParts[1]),
                Integer.parseInt(dateParts[2])
            ) }.getOrNull() ?: filter.date
        }
    }

    override fun onStart() {
        super.onStart()
        // rxSingle is cold, so each tick of the interval below runs getVideos again. With an empty
        // error handler, a failed request ends the whole interval stream, and polling resumes only
        // at the next onStart.
        val scheduleVideosObservable = rxSingle {
            app.api3.getVideos(
                OttGetVideosParams(
                    emptyList(),
                    null,
                    null,
                    emptyList(),
                    mapOf("distributionType" to "1"),
                    100,
                    null,
                    "startTime"
                )
            )
        }
        // first request immediately, then repeated every 30 seconds
        scheduleDisposable = Observable.interval(0, 30, TimeUnit.SECONDS)
            .flatMap { scheduleVideosObservable.toObservable() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Setting the value emits to the subscription made in loadData, which rebinds the
                // list.
                schedule.value = it
            }, { })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.addItemDecoration(ScheduleItemDecoration())
    }

    override fun loadData() {
        if (app.scheduleUiDelegate.filterOptions.isEnabled) {
            loadScheduleWithFilter()
        } else {
            // Binds the cached value at once, then rebinds on each later poll result.
            bind(schedule.value)
            // Registered in disposables, so disposables.clear() in loadScheduleWithFilter also
            // drops this subscription.
            disposables.add(schedule.observable.subscribe {
                loading(false)
                bind(it)
            })
        }
    }

    override fun onSchoolFilterChange(id: Int) {}

    override fun onSportFilterChange(id: Int) {}

    /**
     * Only date changes reach the shared filter; the school and sport callbacks leave it
     * unchanged.
     */
    override fun onDateFilterChange(pastEvents: Boolean, date: LocalDate?) {
        filter.pastEvents = pastEvents
        filter.date = date
        loadData()
    }

    override fun onScheduleFilterChanged() {}

    override fun onEventScheduled(video: Video) {
        ScheduleCalendarProvider.startSchedulingAppChooser(video, requireContext())
    }

    private fun loadScheduleWithFilter() {
        val timezone = app.timeZone
        val isPastEvents = filter.pastEvents
        val localDate = filter.date
        val date = localDate?.toDateTimeAtStartOfDay(timezone)
        val filters = mutableMapOf<String, String>()
        // Past events use their own filter values and a "-" prefix that sorts newest first.
        // Upcoming events are sorted oldest first.
        val sort = if (isPastEvents) {
            filters["distributionType"] = "2"
            filters["status"] = "3"
            "-startTime"
        } else {
            filters["distributionType"] = "1"
            filters["status"] = "2,3"
            "startTime"
        }
        // Limits results to the chosen day: from its start in the app time zone to the start of
        // the next day. ZZ writes the offset with a colon, as in "+01:00".
        if (date != null) {
            filters["dateTimeFrom"] = date.toString("yyyy-MM-dd'T'HH:mm:ssZZ")
            filters["dateTimeTo"] =
                date.plusDays(1).toString("yyyy-MM-dd'T'HH:mm:ssZZ")
        }
        val schedule = rxSingle {
            app.api3.getVideos(
                OttGetVideosParams(
                    emptyList(),
                    null,
                    null,
                    emptyList(),
                    filters,
                    100,
                    null,
                    sort
                )
            )
        }
        loading(true)
        // Cancels any request still pending, so only the newest filter's result is bound.
        disposables.clear()
        disposables.add(schedule
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                loading(false)
                bind(it)
            }, {
                loading(false)
                it.printStackTrace()
                displayError(it)
            }))
    }

    private fun bind(schedule: List<OttVideo>) {
        val rows = arrayListOf<ScheduleAdapter.Row>()
        if (app.scheduleUiDelegate.filterOptions.isEnabled) rows.add(filter)
        var currentDate: DateTime? = null
        for (video in schedule) {
            // DateTime is built without a zone, so headers follow the device default zone, not
            // app.timeZone. Start times of 09:00 and 18:00 on one day and 10:00 the next give
            // Date, Video, Video, Date, Video.
            val videoDate = DateTime(video.startTime).withTimeAtStartOfDay()
            if (currentDate == null || currentDate != videoDate) {
                rows.add(ScheduleAdapter.Date(videoDate))
                currentDate = videoDate
            }
            rows.add(ScheduleAdapter.Video(video, this))
        }
        when {
            // The empty-state text comes from the loaded translations when present, else from the
            // string resource; a filter row stays above it.
            rows.any { it is ScheduleAdapter.Video } -> adapter.rows = rows
            else -> {
                rows.add(
                    ScheduleAdapter.Empty(TranslationManager.data?.get("app_schedule_no_events")
                        ?: getString(R.string.no_data)
                    )
                )
                adapter.rows = rows
            }
        }
    }

    override fun onPause() {
        // Stops polling while the page is paused; onStart restarts it with an immediate request.
        scheduleDisposable?.dispose()
        super.onPause()
    }
}

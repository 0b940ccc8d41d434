/*
 * Splits one event into one-video events and lists them by state. Live rows come first, then
 * today's announced and replayable videos under one shared header, then the rest grouped by day.
 * onCreate inflates the view, builds the split events and passes them to bind, which assembles the
 * ScheduleAdapter rows. Tapping a row dismisses the dialog and opens the player for that row's
 * video.
 */
package ag.obraria.ott.core.ui.schedule

import ag.obraria.ott.api.domain.content.OttEvent
import ag.obraria.ott.api.domain.content.video.OttVideoStatus
import ag.obraria.ott.core.R
import ag.obraria.ott.core.databinding.ScheduleEventDialogBinding
import ag.obraria.ott.core.getApp
import ag.obraria.ott.core.io.TranslationManager
import ag.obraria.ott.core.isLive
import ag.obraria.ott.core.isToday
import ag.obraria.ott.core.ui.player.PlayerActivity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import org.joda.time.DateTime

class ScheduleEventDialog(context: Context, private val event: OttEvent) : Dialog(context), OnEventClickListener {

    private val adapter = ScheduleAdapter(true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflater = layoutInflater
        val binding = ScheduleEventDialogBinding.inflate(inflater)
        setContentView(binding.root)
        binding.closeButton.setOnClickListener {
            dismiss()
        }
        binding.recyclerView.adapter = adapter
        // One single-video event per video of the source event
        val events = event.videos.map {
            // Id, title and start time come from the video, while categories, metadata and images
            // are copied from the source event, so each row holds exactly one video.
            OttEvent(
                it.id,
                it.title,
                it.startTime,
                "",
                event.category1,
                event.category2,
                event.category3,
                event.metadata,
                null,
                null,
                event.images,
                listOf(it)
            )
        }
        bind(events)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs once the dialog is attached, giving the window full width and a height that follows
        // its content.
        window?.setLayout(MATCH_PARENT, WRAP_CONTENT)
    }

    private fun bind(events: List<OttEvent>) {
        val rows = mutableListOf<ScheduleAdapter.Row>()
        var currentDate: DateTime? = null

        // Every event here holds one video, so each lands in exactly one of live, upcoming or
        // replay, or else in the leftover group, by that video's state.
        val live = events.filter {
            it.videos.any { it.isLive }
        }

        // all() is true for an event with no videos; replay requires a video, so such an event
        // lands only in upcoming.
        val upcoming = events.filter {
            it.videos.all { video ->
                !video.isLive && DateTime(video.startTime).isToday() && video.status == OttVideoStatus.Announced
            }
        }

        val replay = events.filter {
            it.videos.isNotEmpty() && it.videos.all { video ->
                !video.isLive && DateTime(video.startTime).isToday() && (video.status == OttVideoStatus.Live || video.status == OttVideoStatus.Delivered)
            }
        }

        if (live.isNotEmpty()) {
            rows.add(ScheduleAdapter.Header("LIVE NOW"))
            rows.addAll(live.map { ScheduleAdapter.Event(it, this) })
        }

        // Upcoming and replay share the header from the app's schedule delegate, and a divider
        // goes between them only when both have rows.
        if (upcoming.isNotEmpty() || replay.isNotEmpty()) {
            val headerText = context.getApp().scheduleUiDelegate.todayHeaderText
            rows.add(ScheduleAdapter.Header(headerText))
            rows.addAll(upcoming.map { ScheduleAdapter.Event(it, this) })
            if (upcoming.isNotEmpty() && replay.isNotEmpty()) {
                rows.add(ScheduleAdapter.Divider())
            }
            rows.addAll(replay.map { ScheduleAdapter.Event(it, this) })
        }

        (events - live - upcoming - replay).forEach {
            // A date row is added only when the day differs from the previous leftover event, so
            // days group only as far as the input order keeps them together.
            val date = DateTime(it.startTime).withTimeAtStartOfDay()
            if (currentDate == null || currentDate != date) {
                rows.add(ScheduleAdapter.Date(date))
                currentDate = date
            }

            rows.add(ScheduleAdapter.Event(it, this))
        }

        // When no Event row was built the list is still empty, so it gets one Empty row with the
        // translated text, or the no_data string when no translation is loaded.
        if (rows.any { it is ScheduleAdapter.Event }) {
            adapter.rows = rows
        } else {
            val text = TranslationManager.data?.get("app_schedule_no_events")
            rows.add(ScheduleAdapter.Empty(text ?: context.resources.getString(R.string.no_data)))
            adapter.rows = rows
        }
    }

    override fun onEventClick(event: OttEvent) {
        dismiss()
        // first() cannot fail for rows built here, since each holds exactly one video.
        PlayerActivity.start(context, event.videos.first().id)
    }
}

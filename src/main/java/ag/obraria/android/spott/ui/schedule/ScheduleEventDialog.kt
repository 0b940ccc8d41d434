/*
 * Dialog listing one event's videos, each wrapped as its own event, grouped as live, today, and
 * later by day. onCreate inflates the view and builds the per-video list. bind turns that list
 * into header, divider, date, event or empty rows and hands them to the adapter once. Tapping a
 * row closes the dialog and opens the player on that video.
 */
package ag.obraria.android.spott.ui.schedule

import ag.obraria.android.spott.R
import ag.obraria.android.spott.api.model.Video
import ag.obraria.android.spott.databinding.ScheduleEventDialogBinding
import ag.obraria.android.spott.io.TranslationManager
import ag.obraria.android.spott.isToday
import ag.obraria.android.spott.ui.player.PlayerActivity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import org.joda.time.DateTime

class ScheduleEventDialog(context: Context, private val event: Video.Event) : Dialog(context),
    OnEventClickListener {

    private val adapter = ScheduleAdapter(true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ScheduleEventDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.closeButton.setOnClickListener {
            dismiss()
        }
        binding.recyclerView.adapter = adapter
        // One event per video, sharing the parent event's metadata
        val list = event.content?.map {
            Video.Event(
                it.id,
                it.startTime,
                event.srMatchId,
                event.category1,
                event.category2,
                event.category3,
                event.clientMetadata,
                event.homeCompetitor,
                event.awayCompetitor,
                listOf(it),
                event.title
            )
        } ?: emptyList()
        // Null content gives an empty list, which bind turns into the single empty-message row.
        bind(list)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        window?.setLayout(MATCH_PARENT, WRAP_CONTENT)
    }

    private fun bind(events: List<Video.Event>) {
        val rows = mutableListOf<ScheduleAdapter.Row>()
        // An event counts as live if any of its videos is live; null content compares false with
        // true and is excluded.
        val liveVideos = events.filter {
            it.content?.any { video ->
                video.isLive()
            } == true
        }
        // Coming: every video is not live, starts today and has Announced status.
        val comingVideos = events.filter {
            it.content?.all { video ->
                !video.isLive() &&
                        video.startTime.isToday() &&
                        video.status?.type() == Video.Status.Type.Announced
            } == true
        }
        // Today: not live by isLive, yet with Live or Delivered status and starting today.
        val todayVideos = events.filter {
            it.content?.all { video ->
                !video.isLive() &&
                        video.startTime.isToday() &&
                        (video.status?.type() == Video.Status.Type.Live || video.status?.type() == Video.Status.Type.Delivered)
            } == true
        }
        if (liveVideos.isNotEmpty()) {
            rows.add(ScheduleAdapter.Header(text = "LIVE NOW"))
            rows.addAll(liveVideos.map { ScheduleAdapter.Event(it, this) })
        }
        if (comingVideos.isNotEmpty() || todayVideos.isNotEmpty()) {
            rows.add(ScheduleAdapter.Header(text = "TODAY"))
            rows.addAll(comingVideos.map { ScheduleAdapter.Event(it, this) })
            // The divider appears only when both announced and live/delivered groups are present.
            if (comingVideos.isNotEmpty() && todayVideos.isNotEmpty()) {
                rows.add(ScheduleAdapter.Divider())
            }
            rows.addAll(todayVideos.map { ScheduleAdapter.Event(it, this) })
        }
        // Remaining events are grouped under a date row per day
        val entries =
            events - liveVideos - comingVideos - todayVideos
        var lastDate: DateTime? = null
        for (event in entries) {
            // Truncating to midnight makes events on the same day compare equal.
            val eventDate = DateTime(event.startTime).withTimeAtStartOfDay()
            if (lastDate == null || lastDate != eventDate) {
                rows.add(ScheduleAdapter.Date(eventDate))
                lastDate = eventDate
            }
            rows.add(ScheduleAdapter.Event(event, this))
        }
        // Headers and dates never appear without events, so if there is no Event row the adapter
        // gets only the Empty row, with the translated message or the no_data string.
        if (rows.any { it is ScheduleAdapter.Event }) {
            adapter.setRows(rows)
        } else {
            val emptyStr = TranslationManager.data?.get("app_schedule_no_events") ?: context.resources.getString(R.string.no_data)
            rows.add(ScheduleAdapter.Empty(emptyStr))
            adapter.setRows(rows)
        }
    }

    override fun onEventClick(event: Video.Event) {
        dismiss()
        // Assumes the clicked event has content, as every event built in onCreate does.
        PlayerActivity.start(context, event.content!!.first())
    }

}

/*
 * Binds one schedule event to a card row in a RecyclerView, showing live or replay status, the
 * start time in the app's time zone, category labels, either both competitors or a title, and
 * badges for the first video. The layout is inflated once per holder, and bind is called each time
 * the holder is reused for another event. The app's time zone and its name are read from the app
 * on first use and then kept for the holder's lifetime.
 */
package ag.obraria.android.spott.ui.schedule

import ag.obraria.android.spott.R
import ag.obraria.android.spott.api.model.Video
import ag.obraria.android.spott.databinding.ScheduleEventBinding
import ag.obraria.android.spott.getApp

import android.graphics.Color
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

class ScheduleEventViewHolder(
    parent: ViewGroup,
    private val showMediaType: Boolean
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.schedule_event, parent, false)
) {
    private val timeZone by lazy {
        itemView.context.getApp()
            .timeZone
    }

    private val timeZoneName by lazy {
        itemView.context.getApp()
            .timeZoneName
    }

    private val binding = ScheduleEventBinding.bind(itemView)

    fun bind(event: ScheduleAdapter.Event) {
        // The event's own listener wins; otherwise the host context is used if it implements
        // OnEventClickListener, and with neither a click does nothing.
        itemView.setOnClickListener { view ->
            val listener: OnEventClickListener? =
                event.clickListener
                    ?: (view.context as? OnEventClickListener)
            listener?.onEventClick(event.event)
        }

        val isLive = event.event.content?.firstOrNull()?.isLive() == true
        // Replay needs the first video to be not live, already started, and of status type Live or
        // Delivered; a Delivered video that started an hour ago counts as a replay.
        val isReplay = !isLive &&
            event.event.content?.firstOrNull()?.startTime?.isBeforeNow == true &&
            (event.event.content?.firstOrNull()?.status?.type() == Video.Status.Type.Live ||
                event.event.content?.firstOrNull()?.status?.type() == Video.Status.Type.Delivered)

        binding.statusContainer.setBackgroundColor(Color.parseColor(if (isReplay) "#222530" else "#ECECEC"))
        binding.live.isVisible = isLive
        binding.replay.isVisible = isReplay
        binding.time.setTextColor(Color.parseColor(if (isReplay) "#878686" else "#686868"))
        var timePattern = if (DateFormat.is24HourFormat(itemView.context)) "HH:mm" else "h:mm a"
        if (timeZoneName.isNotBlank()) {
            // Single quotes make the formatter print the name as literal text, so a 24-hour device
            // with name CET gets HH:mm 'CET', printing 18:30 CET.
            timePattern += " '$timeZoneName'"
        }
        // The start time is shifted into the app's time zone before formatting, so it matches the
        // printed zone name.
        binding.time.text = event.event.startTime.withZone(timeZone).toString(timePattern)

        binding.cardView.strokeColor =
            if (isLive) ContextCompat.getColor(
                itemView.context,
                R.color.ott_accent_1
            ) else Color.parseColor("#EAEAE9")

        val categories = mutableListOf<String?>()

        categories.add(event.event.category3?.name)

        // The media type is added only for single-video events, giving text such as Football |
        // Video.
        if (showMediaType && event.event.content?.size == 1) {
            categories.add(event.event.content.first().contentType?.name)
        }

        binding.category.text = categories.joinToString(" | ")

        val homeCompetitor = event.event.homeCompetitor
        val awayCompetitor = event.event.awayCompetitor

        // Both competitors are needed for the head-to-head layout; otherwise the title layout is
        // shown.
        if (homeCompetitor != null && awayCompetitor != null) {
            binding.eventTitle.isVisible = false
            binding.home.isVisible = true
            binding.guest.isVisible = true

            binding.homeName.text = homeCompetitor.name
            binding.guestName.text = awayCompetitor.name

            homeCompetitor.logo?.let {
                Picasso.get().load(it).into(binding.homeIcon)
            } ?: binding.homeIcon.setImageDrawable(null)
            awayCompetitor.logo?.let {
                Picasso.get().load(it).into(binding.guestIcon)
            } ?: binding.guestIcon.setImageDrawable(null)
        } else {
            // Multi-video events prefer the event title, falling back to the first video's title
            val title =
                if (event.event.content?.size ?: 0 > 1)
                    event.event.title ?: event.event.content?.firstOrNull()?.title()
                else
                    event.event.content?.firstOrNull()?.title()

            binding.eventTitle.isVisible = true
            binding.eventTitle.text = title
            binding.home.isVisible = false
            binding.guest.isVisible = false
        }

        event.event.content?.firstOrNull()?.let { video ->
            binding.badgesContainer.removeAllViews()
            itemView.context.getApp().scheduleUiDelegate.createEventBadges(
                binding.badgesContainer,
                video
            )
        }
    }
}

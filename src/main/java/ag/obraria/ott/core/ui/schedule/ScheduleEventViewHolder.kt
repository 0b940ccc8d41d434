/*
 * Binds one schedule event to a card. The first video's state picks live or replay styling, the
 * start time is shown in the app's time zone, and competitors or a title fill the body. Badges
 * come from the app's schedule delegate. Holders are recycled, so bind sets visibility, images and
 * badges afresh each time.
 */
package ag.obraria.ott.core.ui.schedule

import ag.obraria.ott.api.domain.content.video.OttVideoStatus
import ag.obraria.ott.core.R
import ag.obraria.ott.core.databinding.ScheduleEventBinding
import ag.obraria.ott.core.getApp
import ag.obraria.ott.core.isLive
import android.graphics.Color
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import org.joda.time.DateTime

class ScheduleEventViewHolder(parent: ViewGroup, private val showMediaType: Boolean) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.schedule_event, parent, false)
) {

    /**
     * Looked up from the app on first bind and kept for this holder's life.
     */
    private val timeZone by lazy {
        itemView.context.getApp().timeZone
    }

    private val timeZoneName by lazy {
        itemView.context.getApp().timeZoneName
    }

    private val binding = ScheduleEventBinding.bind(itemView)

    fun bind(event: ScheduleAdapter.Event) {
        // The row's own listener wins. Otherwise the view's context is tried as a listener, and if
        // it is neither, the click does nothing.
        itemView.setOnClickListener {
            if (event.clickListener != null) {
                event.clickListener.onEventClick(event.event)
            } else {
                (it.context as? OnEventClickListener)?.onEventClick(event.event)
            }
        }

        val video = event.event.videos.firstOrNull()
        val isLive = video?.isLive == true
        // Replay needs a first video that is not live, started before now, and has status Live or
        // Delivered; only the first video decides both flags.
        val isReplay = !isLive && video != null && DateTime(video.startTime).isBeforeNow && (video.status == OttVideoStatus.Live || video.status == OttVideoStatus.Delivered)

        binding.statusContainer.setBackgroundColor(Color.parseColor(if (isReplay) "#222530" else "#ECECEC"))
        binding.live.visibility = if (isLive) View.VISIBLE else View.GONE
        binding.replay.visibility = if (isReplay) View.VISIBLE else View.GONE
        binding.time.setTextColor(Color.parseColor(if (isReplay) "#878686" else "#686868"))

        val accent = if (isLive) {
            ContextCompat.getColor(itemView.context, R.color.ott_accent_1)
        } else {
            Color.parseColor("#EAEAE9")
        }

        // The quotes make Joda print the zone name literally: with name X on a 12-hour device the
        // pattern is h:mm a 'X', giving 6:30 PM X.
        var timeFormat = if (DateFormat.is24HourFormat(itemView.context)) "HH:mm" else "h:mm a"
        if (timeZoneName.isNotBlank()) {
            timeFormat += " '${timeZoneName}'"
        }
        val time = DateTime(event.event.startTime)
        binding.time.text = time.withZone(timeZone).toString(timeFormat)

        binding.cardView.setStrokeColor(accent)

        val categories = mutableListOf<String?>(event.event.category3?.title)
        // The content type name is added only when media types are shown and there is exactly one
        // video. Nulls are dropped, so the text is one part, two as A | B, or empty.
        if (showMediaType && event.event.videos.size == 1) {
            categories.add(event.event.videos.first().contentType?.name)
        }

        binding.category.text = categories.filterNotNull().joinToString(separator = " | ")

        val home = event.event.homeCompetitor
        val guest = event.event.awayCompetitor

        if (home != null && guest != null) {
            binding.eventTitle.visibility = View.GONE
            binding.home.visibility = View.VISIBLE
            binding.guest.visibility = View.VISIBLE

            binding.homeName.text = home.name
            binding.guestName.text = guest.name

            val isDefaultHomeIcon = home.images["240x240"] == null
            if (!isDefaultHomeIcon) {
                Picasso.get().load(home.images["240x240"]).into(binding.homeIcon)
            } else {
                // On a recycled holder, a load still pending for a previous row would otherwise
                // fill the icon after it was cleared.
                Picasso.get().cancelRequest(binding.homeIcon)
                binding.homeIcon.setImageDrawable(null)
            }

            val isDefaultGuestIcon = guest.images["240x240"] == null
            if (!isDefaultGuestIcon) {
                Picasso.get().load(guest.images["240x240"]).into(binding.guestIcon)
            } else {
                Picasso.get().cancelRequest(binding.guestIcon)
                binding.guestIcon.setImageDrawable(null)
            }
        } else {
            // Several videos show the event title. One or none shows the first video's title,
            // which is null when there are none.
            val title = if (event.event.videos.size > 1) {
                event.event.title
            } else {
                event.event.videos.firstOrNull()?.title
            }

            binding.eventTitle.visibility = View.VISIBLE
            binding.eventTitle.text = title
            binding.home.visibility = View.GONE
            binding.guest.visibility = View.GONE
        }

        // Cleared before the delegate gets the container, so a recycled holder does not carry the
        // previous row's children into this one.
        binding.badgesContainer.removeAllViews()
        itemView.context.getApp().scheduleUiDelegate.createEventBadges(binding.badgesContainer, event.event)
    }
}

/*
 * Builds one horizontal programme-guide row for a single channel and day. On construction it
 * requests that day's programmes on an IO thread and handles the result on the main thread. It
 * then fills an already-created row in place with programme cards and gap placeholders, each as
 * wide as its duration at the zoom level. A failed request is drawn like an empty day: one gap
 * from midnight to midnight. Hosts take the row from getRowView and the logo from createIconView,
 * and call destroy to drop a pending request.
 */
package ag.obraria.android.spott.ui.epg

import ag.obraria.android.spott.EPGSettings
import ag.obraria.android.spott.R
import ag.obraria.android.spott.api.Api
import ag.obraria.android.spott.api.model.Channel
import ag.obraria.android.spott.api.model.Image
import ag.obraria.android.spott.databinding.EpgChannelIconBinding
import ag.obraria.android.spott.databinding.EpgChannelItemBinding
import ag.obraria.android.spott.getApp
import ag.obraria.android.spott.toPx
import ag.obraria.android.spott.ui.listener.OnChannelClickListener
import android.content.Context
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.squareup.picasso.Picasso
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Locale
import kotlin.math.roundToInt
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.Seconds

class EpgChannelViewModel(
    val context: Context,
    val api: Api,
    val channel: Channel,
    val date: LocalDate,
    val zoomLevel: EPGSettings.ZoomLevel
) {

    private var loading: Boolean = false
    private val compositeDisposable = CompositeDisposable()

    private var items: List<Channel.Item> = emptyList()

    private val timeZone: DateTimeZone = context.getApp().timeZone
    private val timeZoneName = context.getApp().timeZoneName
    /**
     * Both bounds are midnights in the app's time zone, and the end is the next midnight. A day
     * crossing a daylight-saving change therefore spans 23 or 25 hours.
     */
    private val startOfDay = date.toDateTimeAtStartOfDay(timeZone)
    private val endOfDay = date.toDateTimeAtStartOfDay(timeZone).plusDays(1)

    /**
     * This is null when the context does not implement OnChannelClickListener, and then every
     * click handler here does nothing.
     */
    private val channelListener = context as? OnChannelClickListener
    private val paddingSize = context.resources.getDimensionPixelSize(R.dimen.epg_channel_item_padding)

    private val rowView: LinearLayout = LinearLayout(context).apply {
        val itemSize = context.resources.getDimensionPixelSize(R.dimen.epg_channel_item_height)
        // The left padding is itemSize plus 1.5 times the padding; for example, a 64px item with
        // 8px padding gives 76px. The right padding is half the padding.
        setPadding(
            ((itemSize) + paddingSize + (paddingSize / 2f)).toInt(),
            0,
            (paddingSize / 2f).toInt(),
            0
        )
        layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            itemSize
        ).apply {
            setMargins(0, paddingSize, 0, 0)
        }
    }

    init {
        // The subscription starts as soon as the object is constructed. Results are observed on
        // the main thread because createRowItems adds views to rowView.
        compositeDisposable.add(
            api.getChannelContentDay(
                channel.id,
                startOfDay,
                endOfDay
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // Null assets count as an empty day, so the row still gets one full-day
                        // gap.
                        items = it.assets ?: emptyList()
                        loading = false
                        createRowItems()
                    },
                    {
                        items = emptyList()
                        loading = false
                        createRowItems()
                    }
                )
        )
    }

    /**
     * Walks the day's items in start order. Before the first item it adds a leading gap, then a
     * card for each item, a gap between neighbours that do not touch, and a trailing gap after the
     * last item up to midnight.
     */
    private fun createRowItems() {
        // Keep only items that start or end on the selected day
        val items = this.items.sortedBy { it.start }
            .filter {
                // Only day-of-year is compared. A programme from 23:00 the previous day to 01:00
                // is kept because its end falls on the selected day.
                !(it.start.withZone(timeZone).dayOfYear != startOfDay.dayOfYear
                        && it.end.withZone(timeZone).dayOfYear != startOfDay.dayOfYear)
            }

        if (items.isNotEmpty()) {
            items.first().start.minuteOfDay()
        } else {
            val view = createEmptySlotView(startOfDay, endOfDay)
            rowView.addView(view)
        }
        for ((index, item) in items.withIndex()) {
            // Unix seconds become milliseconds and the seconds are zeroed, so 20:00:45 is treated
            // as 20:00:00. Widths and gap checks therefore work in whole minutes.
            val start = DateTime(item.startUnix * 1000L).withZone(timeZone).withSecondOfMinute(0)
            val end = DateTime(item.endUnix * 1000L).withZone(timeZone).withSecondOfMinute(0)

            // Add empty slot if needed
            if (index == 0) {
                if (start.isAfter(startOfDay)) {
                    val view = createEmptySlotView(startOfDay, start)
                    rowView.addView(view)
                }
            }

            val view = createChannelItemView(item, start, end)
            rowView.addView(view)

            // Add empty slot if needed
            val next = if (index < items.size - 1) items[index + 1] else null
            next?.let {
                val nextStart = DateTime(it.startUnix * 1000L).withZone(timeZone).withSecondOfMinute(0)
                // When the next programme starts exactly where this one ends, no gap view is
                // inserted.
                if (end != nextStart) {
                    val emptyView = createEmptySlotView(end, nextStart)
                    rowView.addView(emptyView)
                }
            }

            if (index == items.size - 1) {
                if (end.isBefore(endOfDay)) {
                    val view = createEmptySlotView(end, endOfDay)
                    rowView.addView(view)
                }
            }
        }
    }

    private fun createChannelItemView(channelItem: Channel.Item, start: DateTime, end: DateTime): View {
        val itemView = LayoutInflater.from(rowView.context).inflate(R.layout.epg_channel_item, rowView, false)
        val view = EpgChannelItemBinding.bind(itemView)

        val is24HourFormat = DateFormat.is24HourFormat(context)
        val timeFormat24Hour = "HH:mm"
        val timeFormat12Hour = "h:mm"
        val timeMeridienFormat24Hour = "HH:mm"
        val timeMeridienFormat12Hour = "h:mm a"
        val format = if (is24HourFormat) timeFormat24Hour else timeFormat12Hour
        val formatMeridien = if (is24HourFormat) timeMeridienFormat24Hour else timeMeridienFormat12Hour

        // A programme crossing either midnight is clipped to the day for its width, while its
        // label still shows the real start and end.
        val beforeStartOfDay = start.isBefore(startOfDay)
        val afterEndOfDay = end.isAfter(endOfDay)
        val now = DateTime.now().withZone(timeZone)
        // Both comparisons are strict, so the exact start or end instant is not live.
        val isLive = now.isAfter(start) && now.isBefore(end)

        val startCorrected = if (beforeStartOfDay) startOfDay else start
        val endCorrected = if (afterEndOfDay) endOfDay else end

        // The width is the clipped duration in seconds times the zoom level's per-second width
        // converted by toPx. For example, 1800 seconds at 0.1 per second gives 180.
        var width = Seconds.secondsBetween(startCorrected, endCorrected).seconds * zoomLevel.widthPerSecondInDp().toPx()
        // Despite the name, this colour is used as the card background: white for a live
        // programme, light gray otherwise.
        val textColorId = if (isLive) R.color.white else R.color.gray_light
        val textColor = ContextCompat.getColor(context, textColorId)

        itemView.setPadding((paddingSize / 2.0f).toInt(), 0, (paddingSize / 2f).toInt(), 0)
        itemView.layoutParams.width = width.roundToInt()

        // Fill view with data
        view.category.text = channelItem.content.event?.category3?.name ?: ""
        view.title.text = channelItem.content.title()
        // Only the end time carries the AM/PM marker in 12-hour mode, giving for example "8:00 -
        // 9:30 PM" followed by the zone name.
        view.txtTime.text = "${start.toString(format).uppercase(Locale.ROOT)} - ${end.toString(formatMeridien).uppercase(Locale.ROOT)} $timeZoneName"
        view.cardView.setCardBackgroundColor(textColor)

        // Only live cards are clickable, and a click reports the whole channel rather than the
        // programme.
        if (isLive) {
            itemView.setOnClickListener {
                channelListener?.onChannelClick(channel, true)
            }
        }

        // The button is hidden when the description is blank, but its dialog listener is attached
        // either way.
        view.more.visibility = if (channelItem.content.description().isBlank()) View.GONE else View.VISIBLE
        view.more.setOnClickListener {
            EpgMoreInfoDialog(context, channelItem).show()
        }
        return itemView
    }

    private fun createEmptySlotView(start: DateTime, end: DateTime): View {
        val newView = LayoutInflater.from(rowView.context).inflate(R.layout.epg_empty_slot, rowView, false)
        // Unlike programme cards, which round their width, gap widths are truncated by toInt.
        val width = Seconds.secondsBetween(start, end).seconds * zoomLevel.widthPerSecondInDp().toPx()
        newView.setPadding((paddingSize / 2.0f).toInt(), 0, (paddingSize / 2f).toInt(), 0)
        newView.layoutParams.width = width.toInt()
        return newView
    }

    fun createIconView(parent: ViewGroup): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.epg_channel_icon, parent, false)
        val binding = EpgChannelIconBinding.bind(view)
        // Picasso loads the original-size logo asynchronously into the image view.
        Picasso.get().load(channel.imageUrl(parent.context, Image.Size.Original)).into(binding.imageView)
        view.setOnClickListener {
            channelListener?.onChannelClick(channel, true)
        }
        return view
    }

    /**
     * The parent is ignored and the same row instance is returned on every call, so it can be
     * attached to only one parent at a time.
     */
    fun getRowView(parent: ViewGroup): LinearLayout {
        return rowView
    }

    fun destroy() {
        // Clearing disposes the pending request so its callbacks no longer add views, and leaves
        // the container usable.
        compositeDisposable.clear()
    }
}

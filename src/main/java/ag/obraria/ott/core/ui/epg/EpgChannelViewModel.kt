/*
 * Builds one horizontal EPG timeline row for a single channel and day. On construction it requests
 * that channel's assets between local midnight and the next midnight in the app's time zone. When
 * the request completes or fails, it fills the row on the main thread with programme cards and
 * empty spacer views, each as wide as its duration at the chosen zoom level. Because the row
 * object exists before any data arrives, getRowView can attach it at once and it fills in later.
 * destroy disposes the pending request, and createIconView builds a separate clickable channel
 * logo.
 */
package ag.obraria.ott.core.ui.epg

import ag.obraria.ott.api.OttApi
import ag.obraria.ott.api.domain.content.OttEpgChannel
import ag.obraria.ott.api.domain.content.epg.OttEpgChannelAsset
import ag.obraria.ott.api.domain.epg.OttGetEpgChannelAssetsParams
import ag.obraria.ott.core.EPGSettings
import ag.obraria.ott.core.R
import ag.obraria.ott.core.databinding.EpgChannelIconBinding
import ag.obraria.ott.core.databinding.EpgChannelItemBinding
import ag.obraria.ott.core.endDateTime
import ag.obraria.ott.core.endUnix
import ag.obraria.ott.core.getApp
import ag.obraria.ott.core.startDateTime
import ag.obraria.ott.core.startUnix
import ag.obraria.ott.core.toPx
import ag.obraria.ott.core.ui.listener.OnChannelClickListener
import android.content.Context
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import com.squareup.picasso.Picasso
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.math.roundToInt
import kotlinx.coroutines.rx3.rxSingle
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.Seconds

class EpgChannelViewModel(
    val context: Context,
    val api: OttApi,
    val channel: OttEpgChannel,
    val date: LocalDate,
    val zoomLevel: EPGSettings.ZoomLevel
) {

    private var loading: Boolean = false
    /**
     * Replaced wholesale by the request result. It is reset to empty on error, so the row is still
     * built.
     */
    private var items: List<OttEpgChannelAsset> = emptyList()
    private val compositeDisposable = CompositeDisposable()
    private val timeZone: DateTimeZone = context.getApp().timeZone
    private val timeZoneName: String = context.getApp().timeZoneName
    /**
     * startOfDay and endOfDay bound the visible day. Joda's plusDays keeps the local time, so on a
     * DST change day the span can be 23 or 25 hours.
     */
    private val startOfDay: DateTime = date.toDateTimeAtStartOfDay(timeZone)
    private val endOfDay: DateTime = date.toDateTimeAtStartOfDay(timeZone).plusDays(1)
    /**
     * This is null unless the hosting context implements the listener, and then every click
     * handler below does nothing.
     */
    private val channelListener: OnChannelClickListener? = context as? OnChannelClickListener
    private val paddingSize: Int = context.resources.getDimensionPixelSize(R.dimen.epg_channel_item_padding)
    private val rowView: LinearLayout = LinearLayout(context).apply {
        val contentHeight: Int = resources.getDimensionPixelSize(R.dimen.epg_channel_item_height)

        // The leading padding is contentHeight plus 1.5 × paddingSize; for example, padding 8 px
        // and height 60 px give 8 + 60 + 4 = 72 px before the first slot.
        val contentPadding = (paddingSize + contentHeight) + paddingSize / 2f

        setPadding(contentPadding.toInt(), 0, (paddingSize / 2f).toInt(), 0)
        // The row height is fixed to the item height, and the top margin separates stacked rows.
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, contentHeight).apply {
            setMargins(0, paddingSize, 0, 0)
        }
    }

    init {
        // The bounds are sent as ISO-8601 text that includes the zone offset, so the server sees
        // the app's local day rather than UTC.
        val startOfDayFormatted = startOfDay.toString("yyyy-MM-dd'T'HH:mm:ssZZ")
        val endOfDayFormatted = endOfDay.toString("yyyy-MM-dd'T'HH:mm:ssZZ")
        val itemsPerPage = 50
        val params = OttGetEpgChannelAssetsParams(channel.id, startOfDayFormatted, endOfDayFormatted, itemsPerPage)

        // rxSingle wraps the suspending API call. The work runs on the io scheduler and results
        // arrive on the main thread, because createRowItems adds views.
        compositeDisposable.add(
            rxSingle { api.getEpgChannelAssets(params) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ apiItem ->
                    items = apiItem
                    loading = false
                    createRowItems()
                }, {
                    items = emptyList()
                    loading = false
                    createRowItems()
                })
        )
    }

    fun destroy() {
        // Clearing disposes the subscription so a late result cannot add views to a discarded row;
        // the container stays reusable.
        compositeDisposable.clear()
    }

    private fun createRowItems() {
        // Assets are sorted by start, then kept when either their start or their end falls on the
        // requested day. For example, 23:30 the previous day to 00:30 is kept because its end
        // matches.
        val filteredItems = items
            .sortedBy { it.startUnix }
            .filter {
                it.startDateTime.withZone(timeZone).dayOfYear == startOfDay.dayOfYear ||
                        it.endDateTime.withZone(timeZone).dayOfYear == startOfDay.dayOfYear
            }

        // With nothing to show, a single spacer covers the whole day.
        if (filteredItems.isEmpty()) {
            rowView.addView(createEmptySlotView(start = startOfDay, end = endOfDay))
        } else {
            filteredItems.first().startDateTime.minuteOfDay
        }

        filteredItems.forEachIndexed { index, item ->

            val itemStart: DateTime = DateTime(item.startUnix * 1000).withZone(timeZone).withSecondOfMinute(0)
            val itemEnd: DateTime = DateTime(item.endUnix * 1000).withZone(timeZone).withSecondOfMinute(0)

            // The leading spacer is added only when the first item starts after midnight. An item
            // that began the day before gets no spacer and is clipped in createChannelItemView
            // instead.
            if (index == 0 && itemStart.isAfter(startOfDay)) {
                rowView.addView(createEmptySlotView(start = startOfDay, end = itemStart))
            }

            rowView.addView(createChannelItemView(item, itemStart, itemEnd))

            // A spacer fills the gap to the next item. For example, an end at 10:00 and a next
            // start at 10:15 yield a 15-minute spacer.
            if (index < filteredItems.size - 1) {
                val nextItem = filteredItems[index + 1]
                val nextItemStart: DateTime = DateTime(nextItem.startUnix * 1000).withZone(timeZone).withSecondOfMinute(0)
                if (itemEnd != nextItemStart) {
                    rowView.addView(createEmptySlotView(start = itemEnd, end = nextItemStart))
                }
            }

            // A trailing spacer runs from the last item's end to the next midnight.
            if (index == filteredItems.size - 1 && itemEnd.isBefore(endOfDay)) {
                rowView.addView(createEmptySlotView(start = itemEnd, end = endOfDay))
            }
        }
    }

    private fun createChannelItemView(channelItem: OttEpgChannelAsset, start: DateTime, end: DateTime): View {
        val inflater = LayoutInflater.from(rowView.context)
        val itemView = inflater.inflate(
            R.layout.epg_channel_item, rowView as ViewGroup, false
        )
        val binding = EpgChannelItemBinding.bind(itemView)

        // In 12-hour mode only the end carries the AM/PM marker, giving text such as "9:00 - 10:30
        // AM".
        val is24hClockFormat = DateFormat.is24HourFormat(context)
        val endDatePattern = if (is24hClockFormat) "HH:mm" else "h:mm a"
        val startDatePattern = if (is24hClockFormat) "HH:mm" else "h:mm"

        val startsBeforeStartOfDay = start.isBefore(startOfDay)
        val endsAfterEndOfDay = end.isAfter(endOfDay)

        val now = DateTime.now().withZone(timeZone)
        // Both bounds are exclusive, so a programme is not "now" at exactly its start minute.
        val isNow = now.isAfter(start) && now.isBefore(end)
        // Width uses the portion clipped to this day, while the time text keeps the real bounds.
        // For example, 23:00–01:00 shown on the earlier day is one hour wide but reads "23:00 -
        // 01:00".
        val startedAt = if (startsBeforeStartOfDay) startOfDay else start
        val endsAt = if (endsAfterEndOfDay) endOfDay else end
        // If widthPerSecondInDp().toPx() were 0.1, a 30-minute item would be 1800 × 0.1 = 180 px
        // wide.
        val width: Float = Seconds.secondsBetween(startedAt, endsAt).seconds * zoomLevel.widthPerSecondInDp().toPx()

        val backgroundColor = ContextCompat.getColor(context, if (isNow) R.color.white else R.color.gray_light)

        itemView.setPadding((paddingSize / 2f).toInt(), 0, (paddingSize / 2f).toInt(), 0)
        // Cards round their width while spacers truncate theirs, so the row can drift by under a
        // pixel per spacer.
        itemView.layoutParams.width = width.roundToInt()
        binding.category.text = channelItem.video?.event?.category3?.title ?: ""
        binding.title.text = channelItem.video?.title ?: ""
        binding.txtTime.text =
            "${start.toString(startDatePattern).uppercase()} - ${end.toString(endDatePattern).uppercase()} $timeZoneName"
        binding.cardView.setCardBackgroundColor(backgroundColor)

        // Only the programme currently airing is clickable, and it reports the channel rather than
        // the programme.
        if (isNow) {
            itemView.setOnClickListener {
                channelListener?.onChannelClick(channel, true)
            }
        }

        // The "more" button shows only when the description has non-blank text; a gone view
        // receives no clicks even though its listener is set.
        val showMoreButton = channelItem.video?.description.isNullOrBlank().not()
        binding.more.isGone = showMoreButton.not()
        binding.more.setOnClickListener {
            EpgMoreInfoDialog(context, channelItem).show()
        }

        return itemView
    }

    /**
     * Spacer views have no content; their width comes from the duration alone, using the same
     * per-second scale as the cards.
     */
    private fun createEmptySlotView(start: DateTime, end: DateTime): View {
        val inflater = LayoutInflater.from(rowView.context)
        val itemView = inflater.inflate(
            R.layout.epg_empty_slot, rowView as ViewGroup, false
        )
        val width: Float = Seconds.secondsBetween(start, end).seconds * zoomLevel.widthPerSecondInDp().toPx()

        itemView.setPadding((paddingSize / 2f).toInt(), 0, (paddingSize / 2f).toInt(), 0)
        itemView.layoutParams.width = width.toInt()
        return itemView
    }

    fun createIconView(parent: ViewGroup): View {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.epg_channel_icon, parent, false)
        val binding = EpgChannelIconBinding.bind(itemView)
        Picasso.get().load(channel.icon["120x120"]).into(binding.imageView)
        itemView.setOnClickListener {
            channelListener?.onChannelClick(channel, true)
        }
        return itemView
    }

    /**
     * parent is ignored, and the same instance is returned every call. Android throws if a view
     * that already has a parent is added to another, so detach it before re-adding it.
     */
    fun getRowView(parent: ViewGroup): LinearLayout {
        return rowView
    }
}

/*
 * Builds a program-guide screen: a column of channel icons beside a horizontally scrolling grid
 * with a time header row and one row per channel for the selected day. When the view is created
 * the channel list is fetched off the main thread, and then createEpg builds the whole grid. The
 * date buttons and the zoom button each change currentDate or currentZoomLevel and call createEpg
 * again, which destroys the old view models before making new ones. A one-second timer moves the
 * current-time marker, and the marker's offset also scrolls the grid so that now sits mid-screen.
 */
package ag.obraria.android.spott.ui.epg

import ag.obraria.android.spott.EPGSettings.ZoomLevel
import ag.obraria.android.spott.R
import ag.obraria.android.spott.app
import ag.obraria.android.spott.api.model.Channel
import ag.obraria.android.spott.databinding.EpgPageBinding
import ag.obraria.android.spott.databinding.EpgTimeItemBinding
import ag.obraria.android.spott.databinding.EpgZoomButtonBinding
import ag.obraria.android.spott.toPx
import ag.obraria.android.spott.ui.base.BaseFragment
import ag.obraria.android.spott.ui.listener.OnChannelClickListener

import android.content.Context
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.os.bundleOf

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.LocalTime

class EpgFragment : BaseFragment() {

    companion object {
        fun newInstance(arguments: Bundle = bundleOf()) = EpgFragment().apply {
            this.arguments = arguments
        }
    }

    /**
     * These are lazy because requireContext only works once the fragment is attached. The pixel
     * sizes feed all the offset math in createTimeRow and updateTimeIndicator.
     */
    private val paddingSize by lazy { requireContext().resources.getDimensionPixelSize(R.dimen.epg_channel_item_padding) }
    private val channelItemSize by lazy { requireContext().resources.getDimensionPixelSize(R.dimen.epg_channel_item_height) }
    private val timeItemSize by lazy { requireContext().resources.getDimensionPixelSize(R.dimen.epg_time_item_height) }

    private lateinit var binding: EpgPageBinding
    /**
     * Both dates are set in onAttach, so they exist before any createEpg or timer tick reads them.
     */
    private lateinit var currentDate: LocalDate
    private lateinit var today: LocalDate
    private var currentZoomLevel: ZoomLevel = ZoomLevel.Minutes60
    private var viewModels: List<EpgChannelViewModel> = emptyList()
    private var channels: List<Channel> = emptyList()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Today is taken once, in the app's time zone, and the date arrows move currentDate
        // relative to it.
        today = DateTime.now(app.timeZone).toLocalDate()
        currentDate = today
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = EpgPageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On error only a stack trace is printed and createEpg is never called, so no grid is
        // built.
        disposables.add(requireContext().app.api.getChannels()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ channels ->
                this.channels = channels

                // Open the deep-linked channel if it is currently playing the deep-linked video
                arguments?.let {
                    val deeplinkedVideo = it.getInt("deeplinkVideo", -1)
                    val deeplinkedChannel = it.getInt("deeplinkChannel", -1)
                    // Both keys default to -1, so a missing, zero or negative id skips the deep
                    // link. find uses the first channel whose id matches.
                    if (deeplinkedVideo > 0 && deeplinkedChannel > 0) {
                        channels.find { channel -> channel.id == deeplinkedChannel }?.let { channel ->
                            if (channel.currentlyPlaying?.content?.id == deeplinkedVideo) {
                                (context as? OnChannelClickListener)?.onChannelClick(channel, true)
                            }
                        }
                    }
                }

                // Runs only after channels has been stored. Until then channels is empty and no
                // grid exists.
                createEpg()
            }, Throwable::printStackTrace))

        // The interval emits right away and then every second. Results are observed on the main
        // thread because updateTimeIndicator changes views.
        disposables.add(Observable.interval(
            0L,
            1L,
            TimeUnit.SECONDS
        ).subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { updateTimeIndicator() })

        binding.btnDateNext.setOnClickListener {
            currentDate = currentDate.plusDays(1)
            createEpg()
        }
        binding.btnDatePrevious.setOnClickListener {
            currentDate = currentDate.minusDays(1)
            createEpg()
        }
    }

    override fun onDestroyView() {
        // Every view model built for the current grid is released before the view goes away.
        viewModels.forEach {
            it.destroy()
        }
        super.onDestroyView()
    }

    private fun getDayNumberSuffix(day: Int): String {
        // 11, 12 and 13 end in 1 to 3 but still take "th". For example, 21 gives "st", 12 gives
        // "th" and 23 gives "rd".
        return if (day in 11..13) {
            "th"
        } else when (day % 10) {
            1 -> "st"
            2 -> "nd"
            3 -> "rd"
            else -> "th"
        }
    }

    private fun createEpg() {
        // The suffix is wrapped in quotes, so Joda treats it as literal text. After uppercase, the
        // header reads like "FRIDAY, MARCH 21ST".
        binding.date.text = currentDate.toString("EEEE', 'MMMMM d'${getDayNumberSuffix(currentDate.dayOfMonth)}'").uppercase()

        // Both columns are cleared and refilled in the same order. That keeps icon i level with
        // row i: the zoom button sits beside the time row, then one icon sits beside each channel
        // row.
        binding.channelIcons.removeAllViews()
        binding.channelItems.removeAllViews()

        binding.channelIcons.addView(createZoomButton(binding.channelIcons))
        binding.channelItems.addView(createTimeRow())

        // The old view models are destroyed before the list is replaced, so a rebuild for a new
        // date or zoom doesn't leave the previous ones live.
        viewModels.forEach {
            it.destroy()
        }
        viewModels = channels.map {
            EpgChannelViewModel(requireContext(), app.api, it, currentDate, currentZoomLevel)
        }
        viewModels.forEach {
            binding.channelIcons.addView(it.createIconView(binding.channelIcons))
            binding.channelItems.addView(it.getRowView(binding.channelItems))
        }

        // Center the current time in the visible area
        val xPos = updateTimeIndicator() - resources.displayMetrics.widthPixels / 2
        // post defers the scroll until the newly added rows are laid out. HorizontalScrollView
        // clamps the value, so a negative xPos early in the day ends at the left edge.
        binding.horizontalScrollview.post {
            binding.horizontalScrollview.scrollTo(xPos, 0)
        }
    }

    private fun updateTimeIndicator(): Int {
        // The marker shows only when the viewed date's day-of-year equals today's.
        binding.currentTimeIndicator.visibility =
            if (currentDate.dayOfYear == today.dayOfYear) View.VISIBLE else View.GONE
        val layoutParams = binding.currentTimeIndicator.layoutParams as ViewGroup.MarginLayoutParams
        val currentTime = DateTime.now().withZone(app.timeZone)
        val seconds = currentTime.secondOfDay().get()
        val widthPerSecondPx = currentZoomLevel.widthPerSecondInDp().toPx()
        // The base offset matches the time row's left padding: icon width plus one and a half
        // paddings. Seconds since midnight times pixels per second are added to it. For example,
        // at 01:30 seconds is 5400. Half the marker's width is subtracted to center it on that
        // instant.
        val xPosPx = channelItemSize + paddingSize + paddingSize / 2f + seconds * widthPerSecondPx -
                (binding.currentTimeIndicator.width / 2f)
        // This skips the time row's height, its top margin and two more paddings.
        layoutParams.topMargin = timeItemSize + paddingSize + paddingSize + paddingSize
        layoutParams.marginStart = xPosPx.toInt()
        val timeFormat = if (DateFormat.is24HourFormat(context))
            "HH:mm"
        else
            "h:mm a"
        binding.currentTimeIndicator.layoutParams = layoutParams
        binding.currentTimeIndicatorText.text = currentTime.toString(timeFormat)
        // Returns the unclamped pixel offset, which createEpg uses to center the scroll.
        return xPosPx.toInt()
    }

    private fun createZoomButton(parent: ViewGroup): View {
        val zoomBinding =
            EpgZoomButtonBinding.bind(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.epg_zoom_button, parent, false)
            )

        // The icon shows the action the next tap will take.
        val icon = if (currentZoomLevel == ZoomLevel.Minutes60) {
            R.drawable.ic_zoom_in
        } else {
            R.drawable.ic_zoom_out
        }
        zoomBinding.imgZoom.setImageResource(icon)

        zoomBinding.root.setOnClickListener {
            // Only these two levels are toggled. Any level other than Minutes60 switches back to
            // Minutes60.
            currentZoomLevel = if (currentZoomLevel == ZoomLevel.Minutes60) {
                ZoomLevel.Minutes15
            } else {
                ZoomLevel.Minutes60
            }
            // A full rebuild is needed because each view model receives the zoom level only when
            // it is constructed.
            createEpg()
        }

        return zoomBinding.root
    }

    private fun createTimeRow(): View {
        val epgTimeView = LinearLayout(context).apply {
            // This left padding equals the base offset in updateTimeIndicator, so the labels line
            // up with the marker and the channel rows.
            setPadding(
                (channelItemSize + paddingSize + paddingSize / 2f).toInt(),
                0,
                (paddingSize / 2f).toInt(),
                0
            )
            val layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                timeItemSize
            )
            layoutParams.setMargins(0, paddingSize, 0, 0)
            this.layoutParams = layoutParams
        }

        var startTime = currentDate.toDateTimeAtStartOfDay()
        val endTime = currentDate.plusDays(1).toDateTimeAtStartOfDay()

        // The do-while adds one label per zoom period from midnight up to, but not including, the
        // next midnight, with at least one label. For a 3600-second period that gives 24 labels,
        // from 00:00 to 23:00.
        do {
            val localTime = startTime.toLocalTime()
            epgTimeView.addView(createTimeItem(epgTimeView, localTime))
            startTime = startTime.plusSeconds(currentZoomLevel.seconds)
        } while (startTime.isBefore(endTime))

        return epgTimeView
    }

    private fun createTimeItem(parent: ViewGroup, time: LocalTime): View {
        val epgTimeBinding = EpgTimeItemBinding.bind(
            LayoutInflater.from(parent.context).inflate(R.layout.epg_time_item, parent, false)
        )

        // Each label is one period wide, so label boundaries fall on the same scale as the
        // programme rows.
        val widthPx = currentZoomLevel.periodWidthInDp.toPx()
        val timeFormat = if (DateFormat.is24HourFormat(context))
            "HH:mm"
        else
            "h:mm a"

        epgTimeBinding.root.setPadding((paddingSize / 2f).toInt(), 0, (paddingSize / 2f).toInt(), 0)

        epgTimeBinding.txtTime.text = time.toString(timeFormat).uppercase()
        // The inflate call passed the parent, so the root already has layoutParams and its width
        // can be set in place.
        epgTimeBinding.root.layoutParams.width = widthPx.toInt()

        return epgTimeBinding.root
    }
}

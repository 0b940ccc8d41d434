/*
 * Shows a program guide for one day. After the view is created it loads the channel list, sorted
 * by name, and may open a deeplinked channel. It then builds two parallel columns, channel icons
 * and programme rows, under a header of time slots. createEpg rebuilds the whole grid from shared
 * fragment state (currentDate, currentZoomLevel, channels); the date buttons and the zoom toggle
 * change that state and call it again. A one-second ticker moves the current-time indicator, and
 * the indicator's offset also sets the initial horizontal scroll.
 */
package ag.obraria.ott.core.ui.epg

import ag.obraria.ott.api.domain.epg.OttGetEpgChannelsParams
import ag.obraria.ott.core.EPGSettings.ZoomLevel
import ag.obraria.ott.core.R
import ag.obraria.ott.core.analytics.OttCustomAnalytics
import ag.obraria.ott.core.databinding.EpgPageBinding
import ag.obraria.ott.core.databinding.EpgTimeItemBinding
import ag.obraria.ott.core.databinding.EpgZoomButtonBinding
import ag.obraria.ott.core.toPx
import ag.obraria.ott.core.ui.base.BaseFragment
import ag.obraria.ott.core.ui.listener.OnChannelClickListener

import android.content.Context
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewGroup.MarginLayoutParams
import android.widget.LinearLayout

import androidx.core.os.bundleOf

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.rx3.rxSingle

import ag.obraria.ott.api.domain.content.OttEpgChannel

import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.LocalTime

class EpgFragment : BaseFragment() {
    /**
     * These pixel sizes are resolved lazily because requireContext only works once the fragment is
     * attached. Together they form the left inset shared by the time header and the indicator.
     */
    private val paddingSize: Int by lazy { requireContext().resources.getDimensionPixelSize(R.dimen.epg_channel_item_padding) }
    private val channelItemSize: Int by lazy { requireContext().resources.getDimensionPixelSize(R.dimen.epg_channel_item_height) }
    private val timeItemSize: Int by lazy { requireContext().resources.getDimensionPixelSize(R.dimen.epg_time_item_height) }

    /**
     * The day being displayed. It is set in onAttach and moved one day at a time by the previous
     * and next buttons.
     */
    private lateinit var currentDate: LocalDate
    /**
     * Captured once at attach time and never refreshed. It only decides whether the current-time
     * indicator is shown.
     */
    private lateinit var today: LocalDate
    private lateinit var binding: EpgPageBinding
    private var currentZoomLevel: ZoomLevel = ZoomLevel.Minutes60
    private var channels: List<OttEpgChannel> = emptyList()
    /**
     * Holds one view model per channel and is replaced on every rebuild. The old entries must be
     * destroyed first.
     */
    private var viewModels: List<EpgChannelViewModel> = emptyList()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Uses the app's time zone, so the starting day follows that zone rather than the device
        // default.
        currentDate = DateTime.now(app.timeZone).toLocalDate()
        today = currentDate
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = EpgPageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val params = OttGetEpgChannelsParams.Builder()
            .sort("name")
            .build()

        // The fetch runs on the io scheduler and its result is handled on the main thread. The
        // subscription is kept in disposables. On failure only the stack trace is printed and no
        // grid is built.
        disposables.add(
            rxSingle { app.api3.getEpgChannels(params) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { res ->
                        channels = res.data
                        // Handle deeplink to the video and start watching it
                        arguments?.let { bundle ->
                            val videoId = bundle.getInt("deeplinkVideo", -1)
                            val channelId = bundle.getInt("deeplinkChannel", -1)
                            // Both ids default to -1 when absent, so both must be positive. The
                            // channel opens only if the deeplinked video is the one currently
                            // playing on that channel.
                            if (videoId > 0 && channelId > 0) {
                                val channel = channels.find { it.id == channelId }
                                val videoToWatch = channel?.currentlyPlaying?.video
                                if (channel != null && videoToWatch != null && videoToWatch.id == videoId)
                                    (context as? OnChannelClickListener)
                                        ?.onChannelClick(channel, true)
                            }
                        }
                        // Runs only after channels is assigned, so the grid never renders before
                        // this point.
                        createEpg()
                    },
                    {
                        it.printStackTrace()
                    }
                )
        )

        // The zero initial delay places the indicator immediately, then it updates every second.
        disposables.add(
            Observable
                .interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { updateTimeIndicator() }
        )

        binding.btnDateNext.setOnClickListener {
            currentDate = currentDate.plusDays(1)
            createEpg()
        }

        binding.btnDatePrevious.setOnClickListener {
            currentDate = currentDate.minusDays(1)
            createEpg()
        }
    }

    override fun onResume() {
        super.onResume()
        app.customAnalytics?.onScreenChange(OttCustomAnalytics.Screen.Epg)
    }

    override fun onDestroyView() {
        // Releases each row's view model before the view hierarchy goes away.
        viewModels.forEach { it.destroy() }
        super.onDestroyView()
    }

    /**
     * Produces an English ordinal suffix. The 11..13 check comes first so that 11 gives "th"
     * rather than "st"; 22 gives "nd" and 23 gives "rd".
     */
    private fun getDayNumberSuffix(day: Int): String {
        return when {
            day in 11..13 -> "th"
            day % 10 == 1 -> "st"
            day % 10 == 2 -> "nd"
            day % 10 == 3 -> "rd"
            else -> "th"
        }
    }

    private fun createEpg() {
        // The suffix is placed inside the pattern as a quoted literal. For example, a Tuesday the
        // 2nd renders as something like "TUESDAY, MARCH 2ND".
        binding.date.text = currentDate
            .toString("EEEE', 'MMMMM d'${getDayNumberSuffix(currentDate.dayOfMonth)}'")
            .uppercase()

        // Both containers are cleared and refilled in the same order, so icon i lines up with row
        // i. Index 0 of each holds the zoom button and the time header respectively.
        binding.channelIcons.removeAllViews()
        binding.channelItems.removeAllViews()

        binding.channelIcons.addView(createZoomButton(binding.channelIcons))
        binding.channelItems.addView(createTimeRow())
        // Old view models are destroyed before being replaced so that they do not outlive their
        // rows.
        viewModels.forEach { it.destroy() }
        viewModels =
            channels.map {
                EpgChannelViewModel(
                    requireContext(),
                    app.api3,
                    it,
                    currentDate,
                    currentZoomLevel
                )
            }

        viewModels.forEach {
            binding.channelIcons.addView(it.createIconView(binding.channelIcons))
            binding.channelItems.addView(it.getRowView(binding.channelItems))
        }

        // Center the current time indicator horizontally
        val scrollX = updateTimeIndicator() - (resources.displayMetrics.widthPixels / 2)

        // Posting delays the scroll until after the newly added children have been laid out.
        binding.horizontalScrollview.post {
            binding.horizontalScrollview.scrollTo(scrollX, 0)
        }
    }

    private fun updateTimeIndicator(): Int {
        // The indicator is visible only when the displayed date's day of year equals today's.
        binding.currentTimeIndicator.visibility =
            if (currentDate.dayOfYear == today.dayOfYear) VISIBLE else GONE
        val layoutParams = binding.currentTimeIndicator.layoutParams as MarginLayoutParams

        // Seconds since midnight in the app zone, multiplied by the pixels per second, give the x
        // offset from the start of the day. For example, 12:00 is 43200 seconds times that width.
        val currentTime = DateTime.now().withZone(app.timeZone)
        val elapsedTodayPx =
            currentTime.secondOfDay().get() * toPx(currentZoomLevel.widthPerSecondInDp())

        // Adds the same left inset used by the time header's padding, then subtracts half the
        // indicator's width so the indicator is centred on the current moment. The result is also
        // returned and used for scroll centring.
        val leftMargin =
            (channelItemSize + paddingSize + paddingSize / 2F + elapsedTodayPx -
                    binding.currentTimeIndicator.width / 2F).toInt()

        // Three paddings plus the header height place the indicator just below the time row.
        layoutParams.topMargin = paddingSize + paddingSize + paddingSize + timeItemSize
        layoutParams.marginStart = leftMargin
        val pattern = if (DateFormat.is24HourFormat(context)) "HH:mm" else "h:mm a"
        binding.currentTimeIndicator.layoutParams = layoutParams
        binding.currentTimeIndicatorText.text = currentTime.toString(pattern)
        return leftMargin
    }

    private fun createZoomButton(parent: ViewGroup): View {
        val binding = EpgZoomButtonBinding.bind(
            LayoutInflater.from(parent.context).inflate(R.layout.epg_zoom_button, parent, false)
        )

        // Shows the zoom-in icon at the 60-minute level and the zoom-out icon otherwise.
        val zoomIcon = if (currentZoomLevel == ZoomLevel.Minutes60)
            R.drawable.ic_zoom_in
        else
            R.drawable.ic_zoom_out

        binding.imgZoom.setImageResource(zoomIcon)

        binding.root.setOnClickListener {
            // Toggles between the two zoom levels, then rebuilds so that slot widths and rows
            // follow the new level.
            currentZoomLevel = if (currentZoomLevel == ZoomLevel.Minutes60)
                ZoomLevel.Minutes15
            else
                ZoomLevel.Minutes60
            createEpg()
        }
        return binding.root
    }

    private fun createTimeRow(): View {
        val container = LinearLayout(context)
        // The left padding equals the indicator's base offset, so the header slots line up with
        // the programme rows.
        container.setPadding(
            (channelItemSize + paddingSize + paddingSize / 2F).toInt(),
            0,
            (paddingSize / 2F).toInt(),
            0
        )
        val params = MarginLayoutParams(WRAP_CONTENT, timeItemSize)
        params.setMargins(0, paddingSize, 0, 0)
        container.layoutParams = params

        // Steps from midnight of currentDate by the zoom level's seconds until the next midnight.
        // The do-while guarantees at least one slot. A step of 3600 seconds, for example, yields
        // 24 slots on an ordinary day.
        var currentTime = currentDate.toDateTimeAtStartOfDay()
        val nextDayCurrentTime = currentDate.plusDays(1).toDateTimeAtStartOfDay()

        do {
            val time = currentTime.toLocalTime()
            container.addView(createTimeItem(container, time))
            currentTime = currentTime.plusSeconds(currentZoomLevel.seconds)
        } while (currentTime.isBefore(nextDayCurrentTime))

        return container
    }

    private fun createTimeItem(parent: ViewGroup, time: LocalTime): View {
        val binding = EpgTimeItemBinding.bind(
            LayoutInflater.from(parent.context).inflate(R.layout.epg_time_item, parent, false)
        )
        // Every slot has the same fixed width, converted from dp to px for the current zoom level.
        val width = toPx(currentZoomLevel.periodWidthInDp)

        val pattern = if (DateFormat.is24HourFormat(context)) "HH:mm" else "h:mm a"

        binding.root.setPadding((paddingSize / 2F).toInt(), 0, (paddingSize / 2F).toInt(), 0)
        binding.txtTime.text = time.toString(pattern).uppercase()
        binding.root.layoutParams.width = width.toInt()
        return binding.root
    }

    companion object {
        /**
         * The arguments may carry the integers "deeplinkVideo" and "deeplinkChannel", which are
         * read in onViewCreated. By default the bundle is empty, so no deeplink is followed.
         */
        fun newInstance(arguments: Bundle = bundleOf()) =
            EpgFragment().also { it.arguments = arguments }
    }
}

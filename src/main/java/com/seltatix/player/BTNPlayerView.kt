/*
 * Presents a player screen that hosts the player and overlay containers, an info box and a tabbed
 * ViewPager2 of pages. The host pushes content through onVideoChanged or onChannelChanged; each
 * hands the item to both page adapters, fills the title, date and category, and creates the pages
 * once, on whichever call comes first. For an upcoming live video, a Pushwoosh bell schedules or
 * cancels a local notification whose id is kept in SettingsManager. onCreate starts a background
 * access check that onDestroy disposes, and picture-in-picture hides everything but the player and
 * later restores the saved layout.
 */
package com.seltatix.player

import ag.obraria.ott.api.domain.content.OttEpgChannel
import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.api.domain.content.video.OttVideoDistributionType
import ag.obraria.ott.core.getApp
import ag.obraria.ott.core.isLive
import ag.obraria.ott.core.analytics.FirebaseAnalytics
import ag.obraria.ott.core.api.model.PushNotificationType
import ag.obraria.ott.core.api.model.TranslationsData
import ag.obraria.ott.core.io.TranslationManager
import ag.obraria.ott.core.settings.SettingsManager
import ag.obraria.ott.core.ui.player.PlayerView

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.TextView.BufferType

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import androidx.viewpager2.widget.ViewPager2.ORIENTATION_HORIZONTAL

import com.seltatix.BTNSettings
import com.seltatix.R
import com.seltatix.databinding.BtnPlayerBinding
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener
import com.google.android.material.tabs.TabLayoutMediator
import com.pushwoosh.Pushwoosh
import com.pushwoosh.notification.LocalNotification
import com.pushwoosh.notification.LocalNotificationReceiver

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.Locale

import kotlinx.coroutines.rx3.rxSingle

import org.joda.time.DateTime
import org.joda.time.Seconds

class BTNPlayerView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), PlayerView, OnTabSelectedListener {

    /**
     * Inflating with attachToParent set to true makes the layout a child of this FrameLayout; it
     * is declared before init, so it is ready there.
     */
    private val binding = BtnPlayerBinding.inflate(LayoutInflater.from(context), this, true)
    private var adapter: BTNPlayerPageAdapter
    private var adapterSecond: BTNPlayerPageAdapter
    /**
     * Makes sure createPages runs only once, whether the first content is a video or a channel.
     */
    private var pagesCreated = false
    private var firstTime = true
    /**
     * Stays null until the first switch into picture-in-picture, so leaving that mode before ever
     * entering it changes nothing.
     */
    private var initialPlayerContainerLayoutParams: ConstraintLayout.LayoutParams? = null

    /**
     * Holds the access-check subscription from onCreate so onDestroy can dispose it.
     */
    private val disposables = CompositeDisposable()

    init {
        // A non-FragmentActivity context fails here with a ClassCastException.
        adapter = BTNPlayerPageAdapter(context as FragmentActivity)
        adapterSecond = BTNPlayerPageAdapter(context)
        binding.viewPager.adapter = adapter
        binding.viewPager.orientation = ORIENTATION_HORIZONTAL
        // Swiping is off, so pages change only through the tabs.
        binding.viewPager.isUserInputEnabled = false
        binding.icBell.visibility = GONE

        // Runs after the adapter is attached, because the tab mediator reads pages from
        // viewPager.adapter.
        createTabLayout(binding.tabLayout, binding.viewPager)
    }

    override fun view(): View {
        return this
    }

    override fun playerContainer(): ViewGroup {
        return binding.playerContainer
    }

    override fun playerOverlayContainer(): ViewGroup {
        return binding.playerOverlayContainer
    }

    override fun onVideoChanged(video: OttVideo) {
        // A non-null previous video means this is a switch, so the loading overlay is shown until
        // onPlayerPrepared hides it.
        if (adapter.video != null) {
            toggleEventsLoadingAnimation(true)
        }

        adapter.video = video
        adapterSecond.video = video

        val timeZone = context.getApp().timeZone
        val timeZoneName = context.getApp().timeZoneName
        val timeFormat = if (DateFormat.is24HourFormat(context)) "HH:mm" else "h:mm a"
        // The zone name is quoted so Joda prints it literally after the time, for example "h:mm a
        // 'CET'".
        val timeFormatWithZone = if (!timeZoneName.isNullOrBlank()) "$timeFormat '$timeZoneName'" else timeFormat

        val startTime = DateTime(video.startTime).withZone(timeZone)
        val suffix = getDayNumberSuffix(startTime.dayOfMonth)

        binding.title.text = video.title
        // For a start on day 22 at 14:05 in a 12-hour locale with no zone name, this gives "<full
        // month> 22nd, <year> - 2:05 PM". The time part is uppercased with Locale.ROOT.
        binding.date.text = startTime.toString("MMMMM d'$suffix, 'yyyy' - '") + startTime.toString(timeFormatWithZone).uppercase(Locale.ROOT)
        binding.category.text = video.event?.category3?.title
        bindDescription(video)

        if (!pagesCreated) {
            createPages(false)
            pagesCreated = true
        }

        if (firstTime) {
            firstTime = false
        }

        // The bell is offered only when the app's push provider is Pushwoosh; otherwise it stays
        // hidden.
        if (context.getApp().pushNotifications?.type == PushNotificationType.PUSHWOOSH) {
            setupBellIcon(video)
        } else {
            binding.icBell.visibility = GONE
        }
    }

    private fun setupBellIcon(video: OttVideo) {
        val isLive = video.distributionType == OttVideoDistributionType.Live
        val startsAfterNow = DateTime(video.startTime).isAfterNow
        val settingsManager = SettingsManager(context)

        // Builds the message as prefix, category, title, e.g. "Starting: Soccer - Final". A
        // missing translation or category adds nothing.
        val prefix = TranslationManager.data?.get("mobile_app_app_local_push_prefix")?.let { "$it " } ?: ""
        val category = video.event?.category3?.title?.let { "$it - " } ?: ""
        val message = prefix + category + video.title

        // A stored id above zero means a notification is already scheduled; zero or less counts as
        // none.
        val hasNotification = settingsManager.getVideoLocalNotificationId(video.id) > 0
        val icBellDrawable = if (hasNotification) R.drawable.ic_bell_solid else R.drawable.ic_bell_regular

        binding.icBell.setImageResource(icBellDrawable)

        // The bell is only offered for live videos that have not started yet
        if (isLive && startsAfterNow) {
            val firebaseAnalytics = FirebaseAnalytics(context)
            binding.icBell.visibility = VISIBLE
            binding.icBell.setOnClickListener {
                // The id is read again on each tap rather than reusing hasNotification, so
                // repeated taps alternate between cancelling and scheduling.
                val localNotificationId = settingsManager.getVideoLocalNotificationId(video.id)
                if (localNotificationId > 0) {
                    binding.icBell.setImageResource(R.drawable.ic_bell_regular)
                    LocalNotificationReceiver.cancelNotification(localNotificationId)
                    settingsManager.removeVideoLocalNotificationId(video.id)
                    firebaseAnalytics.onLocalNotificationRemoved(video)
                } else {
                    binding.icBell.setImageResource(R.drawable.ic_bell_solid)
                    // Whole seconds from the tap until the start; a video starting in 90 minutes
                    // gives 5400.
                    val delay = Seconds.secondsBetween(DateTime.now(), DateTime(video.startTime)).seconds
                    val extras = bundleOf().apply {
                        putInt("videoId", video.id)
                    }
                    val localNotification = LocalNotification.Builder()
                            .setMessage(message)
                            .setDelay(delay)
                            .setExtras(extras)
                            .build()
                    // The !! throws a NullPointerException if the scheduler returns null.
                    // Otherwise the returned id is stored per video so later bindings show the
                    // solid bell.
                    val localNotificationRequest = Pushwoosh.getInstance().scheduleLocalNotification(localNotification)!!
                    settingsManager.saveVideoLocalNotificationId(video.id, localNotificationRequest)
                    firebaseAnalytics.onLocalNotificationAdded(video)
                }
            }
        } else {
            binding.icBell.visibility = GONE
        }
    }

    private fun bindDescription(video: OttVideo) {
        // An empty description hides the view instead of leaving a blank gap.
        if (video.description.isEmpty()) {
            binding.description.visibility = GONE
        } else {
            binding.description.visibility = VISIBLE
            binding.description.clear()
            binding.description.setText(video.description, BufferType.NORMAL)
        }
    }

    private fun getDayNumberSuffix(day: Int): String {
        // Days 11–13 take "th" even though they end in 1, 2 or 3.
        if (day >= 11 && day <= 13) {
            return "th"
        }
        // Otherwise the last digit decides: 1 and 21 give "st", 22 gives "nd", 23 gives "rd", and
        // 24 gives "th".
        return when (day % 10) {
            1 -> "st"
            2 -> "nd"
            3 -> "rd"
            else -> "th"
        }
    }

    override fun onChannelChanged(channel: OttEpgChannel?) {
        adapter.channel = channel
        adapterSecond.channel = channel
        // The description and bell belong to videos, so they are hidden for every channel change,
        // including a null channel.
        binding.description.visibility = GONE
        binding.icBell.visibility = GONE

        if (channel != null) {
            // Picks the current programme if it is live, else the next one if it is live, else
            // null.
            val current = channel.currentlyPlaying.takeIf { it?.isLive == true }
                    ?: channel.nextPlaying.takeIf { it?.isLive == true }
            // The title falls back from a non-blank alternative title to the programme's video
            // title, then to the channel name.
            binding.title.text = current
                    ?.let { it.alternativeTitle.takeUnless { alternativeTitle -> alternativeTitle.isBlank() } ?: it.video?.title }
                    ?: channel.name
            binding.category.text = current?.video?.event?.category3?.title
            binding.date.setText(ag.obraria.ott.core.R.string.now_live)
        }

        // A null channel never creates the pages.
        if (channel != null) {
            if (!pagesCreated) {
                createPages(true)
                pagesCreated = true
            }

            if (firstTime) {
                firstTime = false
            }
        }
    }

    override fun onPlayerPrepared() {
        toggleEventsLoadingAnimation(false)
    }

    /**
     * Event changes need no change to this view.
     */
    override fun onEventChanged(eventId: Int?, video: OttVideo) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        // The check runs only for a non-blank token. It runs on the io scheduler and delivers on
        // the main thread. Errors are only printed, which leaves unrestrictedAccess unchanged.
        if (!BTNSettings(context).token.isNullOrBlank()) {
            disposables.add(
                    rxSingle { context.getApp().api3.isCampusUser() }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ isCampusUser ->
                                context.getApp().unrestrictedAccess.value = isCampusUser
                            }) {
                                it.printStackTrace()
                            })
        }
    }

    override fun onDestroy() {
        // clear() disposes the pending check, so no result arrives after destroy. The composite
        // can still take new subscriptions.
        disposables.clear()
    }

    override fun onPiPModeChanged(isInPiPMode: Boolean) {
        if (isInPiPMode) {
            binding.infoBox.visibility = GONE
            binding.tabLayout.visibility = GONE
            binding.viewPager.visibility = GONE
            // Assumes the player container sits in a ConstraintLayout. Its params are saved before
            // they are replaced with full-size params.
            initialPlayerContainerLayoutParams = playerContainer().layoutParams as ConstraintLayout.LayoutParams
            playerContainer().layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
        } else {
            binding.infoBox.visibility = VISIBLE
            binding.tabLayout.visibility = VISIBLE
            binding.viewPager.visibility = VISIBLE
            // Restores the saved params only if picture-in-picture was entered earlier.
            initialPlayerContainerLayoutParams?.let { playerContainer().layoutParams = it }
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        updateTab(tab, true)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        updateTab(tab, false)
    }

    /**
     * Reselecting keeps the tab in its highlighted colour.
     */
    override fun onTabReselected(tab: TabLayout.Tab) {
        updateTab(tab, true)
    }

    private fun createPages(startsFromChannel: Boolean) {
        // Every BTNPlayerPage entry becomes a page, and their declaration order sets the tab
        // order.
        adapter.pages = BTNPlayerPage.entries
    }

    private fun createTabLayout(tabLayout: TabLayout, viewPager: ViewPager2) {
        // The mediator builds one tab per page. Each tab gets the custom layout, the page's icon
        // and title, and starts in unselected colours. The listener added below recolours tabs as
        // the selection changes.
        TabLayoutMediator(tabLayout, viewPager) { tab, pos ->
            tab.setCustomView(R.layout.btn_player_page_tab_item)

            val page = (viewPager.adapter as BTNPlayerPageAdapter).pages[pos]

            tab.view.findViewById<ImageView>(R.id.icon)?.setImageResource(page.icon)
            tab.view.findViewById<TextView>(R.id.text)?.setText(page.title)

            updateTab(tab, false)
        }.attach()

        tabLayout.addOnTabSelectedListener(this)
    }

    private fun updateTab(tab: TabLayout.Tab, selected: Boolean) {
        // Selected tabs use btn_blue and others white. SRC_ATOP tints the icon's opaque pixels
        // while keeping its shape.
        val color = if (selected) ContextCompat.getColor(context, R.color.btn_blue) else Color.WHITE
        tab.view.findViewById<ImageView>(R.id.icon)?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        tab.view.findViewById<TextView>(R.id.text)?.setTextColor(color)
    }

    private fun toggleEventsLoadingAnimation(showLoading: Boolean) {
        binding.playerPrepareDelayLoadingContainer.visibility = if (showLoading) VISIBLE else GONE
    }

    /**
     * Translation updates do not change this view; the bell message reads TranslationManager when
     * it is built.
     */
    override fun onTranslationsLoaded(data: TranslationsData) {}
}

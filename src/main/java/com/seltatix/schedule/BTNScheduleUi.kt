/*
 * Customizes the shared schedule screen by supplying its own filter, school, sport and
 * add-to-calendar layouts. Day headers are formatted with English ordinal suffixes, and both the
 * header pattern and the today text get them from getDayNumberSuffix. Each event row gets a free
 * or pay badge, chosen from its videos' payment types and the app's active subscriptions and
 * unrestricted-access flag. The date-reset icon changes with the chosen filter date, and the
 * calendar button opens an external web page.
 */
package com.seltatix.schedule

import ag.obraria.ott.api.domain.content.OttEvent
import ag.obraria.ott.api.domain.content.video.OttVideoPayment
import ag.obraria.ott.api.domain.content.video.OttVideoPaymentEntitlement
import ag.obraria.ott.core.getApp
import ag.obraria.ott.core.ui.schedule.OTTScheduleUi
import ag.obraria.ott.core.ui.schedule.ScheduleFilterOptions

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast

import com.seltatix.R

import org.joda.time.DateTime
import org.joda.time.LocalDate

class BTNScheduleUi : OTTScheduleUi() {
    override fun filterLayoutId(): Int = R.layout.btn_schedule_filter

    override fun schoolFilterLayoutId(): Int = R.layout.btn_schedule_school_filter

    override fun sportFilterLayoutId(): Int = R.layout.btn_schedule_sport_filter

    override fun addToCalendarButtonLayoutId(): Int = R.layout.btn_schedule_add_to_calendar

    override fun getHeaderDatePattern(dateTime: DateTime): String {
        // The suffix is placed inside the quoted literal so Joda prints it verbatim and does not
        // read it as pattern letters. For day 22 the pattern ends in d'nd' and renders as 22nd,
        // with a full month name because MMMMM is four or more letters.
        return "EEEE', 'MMMMM d'" + getDayNumberSuffix(dateTime.dayOfMonth) + "'"
    }

    /**
     * This is recomputed from the current clock on every read. Here the suffix is appended after
     * formatting, so it needs no quoting.
     */
    override val todayHeaderText: String get() {
        val now = DateTime.now()
        return "TODAY, " + now.toString("MMMMM d") + getDayNumberSuffix(now.dayOfMonth)
    }

    private fun getDayNumberSuffix(day: Int): String {
        // Days 11, 12 and 13 end in 1 to 3 but still take th. For example, 12 gives th, 22 gives
        // nd and 31 gives st.
        return if (day in 11..13) {
            "th"
        } else when (day % 10) {
            1 -> "st"
            2 -> "nd"
            3 -> "rd"
            else -> "th"
        }
    }

    override fun createEventBadges(container: FrameLayout, event: OttEvent) {
        // all() is true on an empty list, so an event with no videos counts as free. Because
        // isFree is checked first, that event gets the free badge.
        val isFree = event.videos.all { it.payment is OttVideoPayment.Free }
        // An event that mixes free and pay videos matches neither branch and gets no badge.
        val isSubscribed = event.videos.all { it.payment is OttVideoPayment.Pay }
        when {
            isFree -> View.inflate(container.context, R.layout.btn_badge_free_small, container)
            isSubscribed -> {
                val activeSubscriptions = container.context.getApp().activeSubscriptions
                val unrestrictedAccess = container.context.getApp().unrestrictedAccess

                // This collects the entitlement lists of every Pay video and skips any whose
                // entitlements are null.
                val payments = ArrayList<List<OttVideoPaymentEntitlement>>()
                for (video in event.videos) {
                    val payment = video.payment
                    if (payment is OttVideoPayment.Pay) {
                        val entitlements = payment.entitlements
                        if (entitlements != null) {
                            payments.add(entitlements)
                        }
                    }
                }
                val finalPayments = payments.flatten()
                // These are the provider ids of the current subscriptions' products. They are read
                // once when the badge is built.
                val activeEntitlements = activeSubscriptions.value
                    .mapNotNull { it.product?.id?.provider }
                // This is true when no entitlement matches an active provider id, which includes
                // the case where the entitlement list is empty.
                val shouldInflateView = finalPayments.map { it.entitlement }
                    .none {
                        activeEntitlements.contains(it)
                    }

                // A null unrestrictedAccess value is not equal to false, so it also suppresses the
                // pay badge.
                if (unrestrictedAccess.value == false && shouldInflateView) {
                    View.inflate(container.context, R.layout.btn_badge_pay_small, container)
                }
            }
        }
    }

    override fun filterDatePattern() = "M/d/yy"

    override fun onFilterDateSet(itemView: View, date: LocalDate?) {
        // The base handling runs first, then the icon is swapped. With no date the icon shows the
        // filter symbol, and with a date it shows a close symbol.
        super.onFilterDateSet(itemView, date)
        val btnFilterDateReset = itemView.findViewById<ImageView>(R.id.dateReset)
        when (date) {
            null -> btnFilterDateReset.setImageResource(R.drawable.ic_filter_list)
            else -> btnFilterDateReset.setImageResource(ag.obraria.ott.core.R.drawable.ic_baseline_close_24)
        }
    }

    /**
     * A new options object is built on each read, with sportFilterExcludeIds set on that instance.
     */
    override val filterOptions: ScheduleFilterOptions get() =
        ScheduleFilterOptions(
            LocalDate.parse("2015-01-01"),
            true,
            false,
            true,
            true,
            true,
            true
        ).apply { sportFilterExcludeIds = listOf(21415) }

    override fun onAddToCalendarButtonClick(context: Context) {
        val uri = Uri.parse("https://schedule-calendar.example")
        // If no activity can handle the VIEW intent, the exception is caught and a toast is shown
        // instead.
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            Toast.makeText(context, "No browser found", Toast.LENGTH_LONG).show()
        }
    }
}

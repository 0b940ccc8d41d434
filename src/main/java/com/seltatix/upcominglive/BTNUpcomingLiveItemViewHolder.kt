/*
 * Binds one upcoming or live video into a list card showing teams, category, time, date, logos and
 * live or lock badges. bind stores the video for the click handler set up in init, so a click
 * before the first bind does nothing. The text fields are filled from event competitors when both
 * exist, otherwise from module content box fields, otherwise from the video's title and start
 * time. The lock badge compares the video's payment entitlements with the providers of the user's
 * active subscriptions.
 */
package com.seltatix.upcominglive

import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.api.domain.content.video.OttVideoPayment
import ag.obraria.ott.api.domain.module.OttModuleContentBoxFields
import ag.obraria.ott.core.R
import ag.obraria.ott.core.analytics.FirebaseAnalytics
import ag.obraria.ott.core.app
import ag.obraria.ott.core.isLive
import ag.obraria.ott.core.ui.contentboxfields.OttContentBoxFieldsParser
import ag.obraria.ott.core.ui.module.item.mixed.ModuleMixedItemViewHolder
import ag.obraria.ott.core.ui.video.OnVideoClickListener
import android.text.format.DateFormat
import android.view.View
import com.seltatix.databinding.BtnUpcomingLiveItemBinding
import com.squareup.picasso.Picasso
import org.joda.time.DateTime

class BTNUpcomingLiveItemViewHolder(
    private val binding: BtnUpcomingLiveItemBinding,
) : ModuleMixedItemViewHolder<OttVideo>(binding.root) {
    private var video: OttVideo? = null
    /**
     * The host Activity context acts as the listener only if it implements OnVideoClickListener.
     * Otherwise this is null, and a click only records the analytics event.
     */
    private val listener: OnVideoClickListener? = itemView.context as? OnVideoClickListener

    private val firebaseAnalytics = FirebaseAnalytics(itemView.context)

    init {
        itemView.setOnClickListener {
            video?.let {
                // Fire an event for that click
                firebaseAnalytics.onVideoItemClick(it)

                listener?.onVideoClick(it)
            }
        }
    }

    override fun bind(data: OttVideo, contentBoxFields: OttModuleContentBoxFields?) {
        video = data

        val context = itemView.context

        val timeZone = context.app.timeZone
        val timeZoneName = context.app.timeZoneName
        // Follows the device's 12/24-hour setting. The zone name is wrapped in single quotes so
        // Joda prints it as literal text, not as pattern letters; for example, "HH:mm 'CET'"
        // renders as 18:30 CET.
        var timeFormat =
            if (DateFormat.is24HourFormat(context)) "HH:mm" else "h:mm a"
        if (timeZoneName.isNotBlank()) {
            timeFormat += " '${timeZoneName}'"
        }
        val dateFormat = "MMM d, $timeFormat"

        // The start time is shifted into the app's configured zone before formatting, so every
        // branch below shows the same local time.
        val date = DateTime(data.startTime).withZone(timeZone)

        val homeCompetitor = data.event?.homeCompetitor
        val awayCompetitor = data.event?.awayCompetitor

        // Both competitors are required for the match layout. If only one is present, the card
        // falls back to the other branches and clears the name fields.
        if (homeCompetitor != null && awayCompetitor != null) {
            binding.teamHomeName.text = homeCompetitor.name
            binding.teamGuestName.text = awayCompetitor.name

            binding.category.text = data.event?.category3?.title

            binding.time.text = date.toString(timeFormat)
            binding.date.text = date.toString("MMM d")
        } else if (contentBoxFields != null) {
            val fields = OttContentBoxFieldsParser(data, contentBoxFields, timeZone!!, "MMM d", dateFormat)

            // The fields are cleared explicitly because recycled holders would otherwise keep the
            // names from a previously bound match.
            binding.teamHomeName.text = ""
            binding.teamGuestName.text = ""

            binding.category.text = fields.get(OttContentBoxFieldsParser.Field.Field1)
            binding.time.text = fields.get(OttContentBoxFieldsParser.Field.Field2)
            binding.date.text = fields.get(OttContentBoxFieldsParser.Field.Field3)
        } else {
            binding.teamHomeName.text = ""
            binding.teamGuestName.text = ""

            binding.category.text = data.event?.category3?.title
            binding.time.text = data.title
            binding.date.text = date.toString(dateFormat)
        }

        // Only the "240x240" image key is used; a blank URL counts as missing.
        val homeLogo = homeCompetitor?.images?.get("240x240")?.takeIf { it.isNotBlank() }
        if (homeLogo != null) {
            Picasso.get().load(homeLogo).into(binding.teamHomeLogo)
        } else {
            // Cancelling stops a pending load started for an earlier item on this recycled view
            // from arriving after the placeholder is set.
            Picasso.get().cancelRequest(binding.teamHomeLogo)
            binding.teamHomeLogo.setImageResource(R.drawable.ic_empty)
        }

        val awayLogo = awayCompetitor?.images?.get("240x240")?.takeIf { it.isNotBlank() }
        if (awayLogo != null) {
            Picasso.get().load(awayLogo).into(binding.teamGuestLogo)
        } else {
            Picasso.get().cancelRequest(binding.teamGuestLogo)
            binding.teamGuestLogo.setImageResource(R.drawable.ic_empty)
        }

        val activeSubscriptions = context.app.activeSubscriptions.value
        val unrestrictedAccess = context.app.unrestrictedAccess.value

        // The user's entitlements are the provider ids of active subscription products;
        // subscriptions without a product or id are skipped.
        val entitlements = activeSubscriptions.mapNotNull { it.product?.id?.provider }

        val payment = data.payment
        // A paid video shows the lock unless access is unrestricted or any of its entitlements
        // matches, e.g. an entitlement "gold" with an active subscription provider "gold" hides
        // it.
        val showLock = payment is OttVideoPayment.Pay &&
                !unrestrictedAccess &&
                !payment.entitlements.any { entitlements.contains(it.entitlement) }

        binding.badgeLive.visibility = if (data.isLive) View.VISIBLE else View.GONE
        // INVISIBLE keeps the lock's space in the layout, whereas a hidden live badge is GONE and
        // frees its space.
        binding.badgeLock.visibility = if (showLock) View.VISIBLE else View.INVISIBLE
    }
}

/*
 * Binds one upcoming event into a row: category, two competitor names and logos, a live badge, and
 * the start time and day in the app's time zone. The app's upcomingLiveEventUi decides three
 * things: whether the away competitor takes the first slot, whether names shorten, and what extra
 * binding runs last. When shortening is on, the init block adds a draw listener while the name
 * views are attached. On each draw the listener swaps in short names if either name is ellipsized.
 * The bind method must set event before any draw reaches that listener.
 */
package ag.obraria.ott.core.ui.module.item.upcominglive

import ag.obraria.ott.api.domain.content.OttEvent
import ag.obraria.ott.api.domain.module.OttModuleContentBoxFields
import ag.obraria.ott.core.databinding.ModuleUpcomingLiveEventItemBinding
import ag.obraria.ott.core.getApp
import ag.obraria.ott.core.isLive
import ag.obraria.ott.core.ui.module.item.mixed.ModuleMixedItemViewHolder

import android.text.format.DateFormat
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

import com.squareup.picasso.Picasso

import java.util.Locale

import org.joda.time.DateTime

/**
 * Default view holder for live slider based module.
 */
class ModuleUpcomingLiveEventItemViewHolder(private val binding: ModuleUpcomingLiveEventItemBinding) : ModuleMixedItemViewHolder<OttEvent>(binding.root) {

    /**
     * Set by bind and read by onDraw; a draw before the first bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var event: OttEvent

    /**
     * Uses the same slot mapping as bind, so the short names land in the views that hold the
     * matching full names.
     */
    private val onDraw = ViewTreeObserver.OnDrawListener {
        val app = itemView.context.getApp()
        val home = app.upcomingLiveEventUi.awayAtHome()
        val homeName = event.let { if (home) it.awayCompetitor?.name else it.homeCompetitor?.name }.orEmpty()
        val homeNameShort = event.let { if (home) it.awayCompetitor?.shortName else it.homeCompetitor?.shortName }.orEmpty()
        val awayName = event.let { if (home) it.homeCompetitor?.name else it.awayCompetitor?.name }.orEmpty()
        val awayNameShort = event.let { if (home) it.homeCompetitor?.shortName else it.awayCompetitor?.shortName }.orEmpty()
        val homeTextView = binding.teamAName
        val awayTextView = binding.teamBName
        checkEllipsis(homeTextView, awayTextView, homeNameShort, awayNameShort)
    }

    /**
     * Nothing is registered unless shortedTextOnLayoutChange is true, and the flag is read once
     * per holder.
     */
    init {
        val app = itemView.context.getApp()
        val shortenNames = app.upcomingLiveEventUi.shortedTextOnLayoutChange()
        if (shortenNames) {
            // Removing the draw listener on detach keeps the tree observer from calling it for a
            // row that is off screen.
            val attachListener = object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    v.viewTreeObserver.addOnDrawListener(onDraw)
                }

                override fun onViewDetachedFromWindow(v: View) {
                    v.viewTreeObserver.removeOnDrawListener(onDraw)
                }
            }
            binding.teamAName.addOnAttachStateChangeListener(attachListener)
            binding.teamBName.addOnAttachStateChangeListener(attachListener)
        }
    }

    override fun bind(data: OttEvent, contentBoxFields: OttModuleContentBoxFields?) {
        bind(data)
    }

    /**
     * Every view is written on each call because recycled rows still show the previous event.
     */
    fun bind(event: OttEvent) {
        this.event = event
        event.run {
            val app = itemView.context.getApp()
            val home = app.upcomingLiveEventUi.awayAtHome()
            with(binding) {
                category.text = category3?.title
                teamAName.text = if (home) awayCompetitor?.name else homeCompetitor?.name
                teamBName.text = if (home) homeCompetitor?.name else awayCompetitor?.name
                // The badge is shown if at least one of the event's videos is live; with no videos
                // it is gone.
                badgeLive.visibility = if (videos.any { it.isLive }) View.VISIBLE else View.GONE
                Picasso.get().apply {
                    // Cleared first, so a recycled row keeps no logo of its previous event for a
                    // competitor without one.
                    listOf(teamAIcon, teamBIcon).forEach { cancelRequest(it); it.setImageDrawable(null) }
                    // With awayAtHome true, the home logo goes to teamBIcon, beside teamBName,
                    // which then holds the home name.
                    homeCompetitor?.images?.get("240x240")?.let { imageUrl ->
                        load(imageUrl).into(if (home) teamBIcon else teamAIcon)
                    }
                    awayCompetitor?.images?.get("240x240")?.let { imageUrl ->
                        load(imageUrl).into(if (home) teamAIcon else teamBIcon)
                    }
                }
                // The 24-hour system setting picks "HH:mm"; otherwise "hh:mm a". A non-blank zone
                // name is appended as a quoted literal, and uppercasing turns "08:30 pm" into
                // "08:30 PM".
                val set = DateFormat.is24HourFormat(itemView.context).takeIf { it }
                val format = if (set != null) "HH:mm" else "hh:mm a"
                val timeFormat = if (app.timeZoneName.isNotBlank()) "$format '${app.timeZoneName}'" else format
                val time = DateTime(startTime).withZone(app.timeZone)
                binding.time.text = time.toString(timeFormat).uppercase(Locale.ROOT)
                day.text = time.toString("MMM dd").uppercase(Locale.ROOT)
                // Runs after all defaults, so an override can replace any of them.
                app.upcomingLiveEventUi.bindAdditional(this, this@run)
            }
        }
    }

    /**
     * Short names stay in place until the next bind writes the full names again.
     */
    private fun checkEllipsis(
        homeTextView: TextView,
        awayTextView: TextView,
        homeNameShort: String,
        awayNameShort: String
    ) {
        val homeLines = homeTextView.lineCount
        val awayLines = awayTextView.lineCount
        // Only the last line is checked, since an ellipsis appears there when the text overflows
        // the view.
        val homeEllipsisCount = homeTextView.layout?.getEllipsisCount(homeLines - 1)
        val awayEllipsisCount = awayTextView.layout?.getEllipsisCount(awayLines - 1)
        // A view with no layout yet gives a null count, so no switch happens before both views are
        // laid out.
        val shouldSwitch = homeEllipsisCount != null && awayEllipsisCount != null && ((homeLines > 0 && homeEllipsisCount > 0) || (awayLines > 0 && awayEllipsisCount > 0))
        if (shouldSwitch) {
            homeTextView.text = homeNameShort
            awayTextView.text = awayNameShort
        }
    }

}

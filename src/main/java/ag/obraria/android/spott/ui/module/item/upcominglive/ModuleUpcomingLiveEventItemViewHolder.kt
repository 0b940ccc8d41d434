/*
 * Fills one event row with category, team names, logos, a live badge and a start time and day in
 * the app's time zone. The app's upcomingLiveEventUi hooks decide whether the away team is on the
 * left, whether draw listeners swap full names for short ones, and what extra binding runs last.
 * bind stores the event that the draw listener later reads, so bind must run before the row is
 * drawn.
 */
package ag.obraria.android.spott.ui.module.item.upcominglive

import ag.obraria.android.spott.api.model.Video
import ag.obraria.android.spott.app
import ag.obraria.android.spott.databinding.ModuleUpcomingLiveEventItemBinding
import android.text.Layout
import android.text.format.DateFormat
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import java.util.Locale

internal class ModuleUpcomingLiveEventItemViewHolder(private val binding: ModuleUpcomingLiveEventItemBinding) :
    RecyclerView.ViewHolder(binding.root) {

    /**
     * Set by bind and read by onDraw, so a draw before the first bind would throw.
     */
    private lateinit var event: Video.Event

    // Switches to the short team names once a full name gets ellipsized
    private val onDraw = ViewTreeObserver.OnDrawListener {
        // When awayAtHome is true, team A is the away competitor and team B the home one, matching
        // the sides used in bind.
        val awayAtHome = itemView.context.app.upcomingLiveEventUi.awayAtHome()
        val teamANameFull = if (awayAtHome) event.awayCompetitor?.name else event.homeCompetitor?.name
        val teamBNameFull = if (awayAtHome) event.homeCompetitor?.name else event.awayCompetitor?.name
        val teamAName = if (awayAtHome) event.awayCompetitor?.shortName else event.homeCompetitor?.shortName
        val teamBName = if (awayAtHome) event.homeCompetitor?.shortName else event.awayCompetitor?.shortName

        // A missing short name becomes an empty string, so that side is then shown blank.
        checkEllipsis(binding.teamAName, binding.teamBName, teamAName.orEmpty(), teamBName.orEmpty())
    }

    /**
     * Listeners are only added when the hook enables them; they then run on every draw of the view
     * tree, not once per bind.
     */
    init {
        if (itemView.context.app.upcomingLiveEventUi.shortedTextOnLayoutChange()) {
            binding.teamAName.viewTreeObserver.addOnDrawListener(onDraw)
            binding.teamBName.viewTreeObserver.addOnDrawListener(onDraw)
        }
    }

    private fun checkEllipsis(homeTextView: TextView, awayTextView: TextView, homeNameShort: String, awayNameShort: String) {
        val homeLines = homeTextView.lineCount
        val awayLines = awayTextView.lineCount
        // Only the last line is checked, since that is where a TextView's end ellipsis appears; a
        // missing layout yields null.
        val homeEllipsisCount = homeTextView.layout?.getEllipsisCount(homeLines - 1)
        val awayEllipsisCount = awayTextView.layout?.getEllipsisCount(awayLines - 1)

        // Nothing changes until both views have a layout.
        if (homeEllipsisCount != null && awayEllipsisCount != null) {
            // If either name is cut on its last line, both switch to short names so the pair stays
            // alike; for example, an ellipsis count of 4 on team A alone still shortens team B.
            if ((homeLines > 0 && homeEllipsisCount > 0) || (awayLines > 0 && awayEllipsisCount > 0)) {
                homeTextView.text = homeNameShort
                awayTextView.text = awayNameShort
            }
        }
    }

    fun bind(event: Video.Event) {
        this.event = event
        val context = itemView.context
        val app = context.app
        val awayAtHome = app.upcomingLiveEventUi.awayAtHome()

        binding.category.text = event.category3?.name
        // Full names are set here; the draw listener may replace them with short names later.
        binding.teamAName.text = (if (awayAtHome) event.awayCompetitor?.name else event.homeCompetitor?.name)
        binding.teamBName.text = (if (awayAtHome) event.homeCompetitor?.name else event.awayCompetitor?.name)
        // The badge shows only when some content item is live; null content counts as not live.
        binding.badgeLive.isVisible = event.content?.any { it.isLive() } == true

        with(Picasso.get()) {
            // Cleared first, so a recycled row keeps no logo of its previous event for a
            // competitor without one.
            listOf(binding.teamAIcon, binding.teamBIcon).forEach { cancelRequest(it); it.setImageDrawable(null) }
            // Logos follow the same side swap as the names: the home logo goes to team B when
            // awayAtHome is true.
            event.homeCompetitor?.logo?.let {
                load(it).into(if (awayAtHome) binding.teamBIcon else binding.teamAIcon)
            }
            event.awayCompetitor?.logo?.let {
                load(it).into(if (awayAtHome) binding.teamAIcon else binding.teamBIcon)
            }
        }

        val time24 = DateFormat.is24HourFormat(itemView.context)
        // Follows the device clock setting: an 18:30 start reads 18:30 in 24-hour mode and 06:30
        // PM otherwise.
        var format = if (time24) "HH:mm" else "hh:mm a"

        if (!app.timeZoneName.isBlank()) {
            // The zone name is wrapped in single quotes so the pattern prints it as literal text,
            // e.g. HH:mm 'CET' gives 18:30 CET.
            format = "$format '${app.timeZoneName}'"
        }

        val dateTime = event.startTime.withZone(app.timeZone)

        binding.time.text = dateTime.toString(format).uppercase(Locale.ROOT)
        // The date is shown as month and day, e.g. a 5 June start is written JUN 05.
        binding.day.text = dateTime.toString("MMM dd").uppercase(Locale.ROOT)

        // Runs last, so the hook can overwrite any field set above.
        app.upcomingLiveEventUi.bindAdditional(binding, event)
    }
}

/*
 * Configures how video module items appear: descriptions are always shown, items are built as
 * OTTModuleVideosItemView, and each item gets a badge chosen from its video's distribution type
 * and status. The start time is moved into the app's time zone before formatting, so the badge
 * text shows times in that zone rather than the device default.
 */
package ag.obraria.ott.core.ui.module.item.video

import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.api.domain.content.video.OttVideoDistributionType
import ag.obraria.ott.api.domain.content.video.OttVideoStatus
import ag.obraria.ott.core.R
import ag.obraria.ott.core.app
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import org.joda.time.DateTime

open class OTTModulesVideosUi : ModuleVideosUiDelegate() {
    override fun showDescription() = true

    override fun createItem(context: Context, horizontal: Boolean): ModuleVideosItemView {
        return OTTModuleVideosItemView(context, horizontal, false)
    }

    /**
     * Adds a start time badge for announced live videos, a live badge for running live videos
     * and a play badge with the date for on-demand videos.
     */
    override fun createItemBadges(
        container: FrameLayout,
        horizontal: Boolean,
        v: OttVideo
    ) {
        val status = v.status
        val distributionType = v.distributionType

        val tz = container.context.app.timeZone
        val startTime = DateTime(v.startTime).withZone(tz)
        // Live videos get a start-time badge while announced and a live badge while running; any
        // other status leaves the container without a badge.
        if (distributionType == OttVideoDistributionType.Live) {
            if (status == OttVideoStatus.Announced) {
                // Inflated without attaching so the text can be set first; addView then puts the
                // finished badge into the container.
                val view = LayoutInflater.from(container.context)
                    .inflate(R.layout.ott_badge_pre, container, false)
                view.findViewById<TextView>(R.id.badgeText).text =
                    startTime.toString("dd.MM '|' HH:mm")
                container.addView(view)
            } else if (status == OttVideoStatus.Live) {
                // Passing the container as root attaches the badge directly, so no addView call
                // follows here.
                View.inflate(container.context, R.layout.ott_badge_live, container)
            }
        } else if (distributionType == OttVideoDistributionType.OnDemand) {
            // On-demand videos with any other status get no badge.
            if (status == OttVideoStatus.Announced || status == OttVideoStatus.Live) {
                val view = LayoutInflater.from(container.context)
                    .inflate(R.layout.ott_badge_post, container, false)
                view.findViewById<ImageView>(R.id.badgeIcon).setImageResource(R.drawable.ic_play)
                view.findViewById<TextView>(R.id.badgeText).text = startTime.toString("dd.MM.yyyy")
                container.addView(view)
            }
        }
    }
}

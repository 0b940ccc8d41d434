/*
 * Supplies the teaser item view and the status badges shown on video teasers. createItem builds an
 * OTTModuleTeaserItemView and limits its description lines only when descriptionMaxLines is
 * positive. createItemBadges picks at most one badge layout from the video's distribution type and
 * status, then colours it through getBadgeBackgroundColor and getBadgeTextColor, which use the app
 * styling and fall back to resource colours. The open members let subclasses change the line
 * limit, the colours and the badge texts.
 */
package ag.obraria.ott.core.ui.module.item.teaser

import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.api.domain.content.video.OttVideoDistributionType
import ag.obraria.ott.api.domain.content.video.OttVideoStatus
import ag.obraria.ott.core.R
import ag.obraria.ott.core.getApp
import ag.obraria.ott.core.toColorIntOrNull

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

open class OTTModuleTeaserUi : ModuleTeaserUiDelegate() {

    override fun createItem(context: Context): ModuleTeaserItemView {
        return OTTModuleTeaserItemView(context).apply {
            // The default descriptionMaxLines is 0, so the description line limit stays as the
            // item view sets it unless a subclass returns a positive value.
            if(descriptionMaxLines > 0)
                description()?.maxLines = descriptionMaxLines
        }
    }

    override fun createItemBadges(container: ViewGroup, v: OttVideo) {
        val status = v.status
        val type = v.distributionType

        // Live videos get a pre badge with the start time while Announced, or a live badge with no
        // text set while Live; any other status adds no badge.
        if (type == OttVideoDistributionType.Live) {
            if(status == OttVideoStatus.Announced) {
                val badge = LayoutInflater.from(container.context).inflate(R.layout.ott_badge_pre, container, false)
                badge.findViewById<TextView>(R.id.badgeText).text = getBadeStreamAnnouncedText(container.context, v)
                badge.findViewById<TextView>(R.id.badgeText).setTextColor(getBadgeTextColor(container.context))
                // The tint recolours the badge background from the layout, so it follows the app
                // styling colour.
                badge.backgroundTintList = ColorStateList.valueOf(getBadgeBackgroundColor(container.context))
                container.addView(badge)
            } else if( status == OttVideoStatus.Live) {
                val badge = LayoutInflater.from(container.context).inflate(R.layout.ott_badge_live, container, false)
                badge.backgroundTintList = ColorStateList.valueOf(getBadgeBackgroundColor(container.context))
                badge.findViewById<TextView>(R.id.badgeText).setTextColor(getBadgeTextColor(container.context))
                container.addView(badge)
            }
        } else if (type == OttVideoDistributionType.OnDemand && (status == OttVideoStatus.Announced || status == OttVideoStatus.Live)) {
            val badge = LayoutInflater.from(container.context).inflate(R.layout.ott_badge_post, container, false)
            badge.findViewById<ImageView>(R.id.badgeIcon).setImageResource(R.drawable.ic_play)
            badge.findViewById<TextView>(R.id.badgeText).text = getBadeVODText(container.context, v)
            badge.findViewById<TextView>(R.id.badgeText).setTextColor(getBadgeTextColor(container.context))
            badge.backgroundTintList = ColorStateList.valueOf(getBadgeBackgroundColor(container.context))
            container.addView(badge)
        }
    }

    override fun showCategory(): Boolean = true

    open val descriptionMaxLines: Int
        get() = 0

    /**
     * Uses the styling primaryColor when it is present and toColorIntOrNull parses it, otherwise
     * the badge_background resource colour.
     */
    open fun getBadgeBackgroundColor(context: Context): Int =
        context.getApp().styling?.primaryColor?.toColorIntOrNull()
            ?: ContextCompat.getColor(context, R.color.badge_background)

    /**
     * Same fallback as the background: styling textColor if it parses, else the badge_text
     * resource colour.
     */
    open fun getBadgeTextColor(context: Context): Int =
        context.getApp().styling?.textColor?.toColorIntOrNull() ?:
        ContextCompat.getColor(context, R.color.badge_text)

    /**
     * Formats startTime in the device's default time zone with the quoted bar kept literally, so
     * 14:30 on 5 March gives "05.03 | 14:30", with no year.
     */
    open fun getBadeStreamAnnouncedText(context: Context, v: OttVideo): String {
        return DateTime(v.startTime).withZone(DateTimeZone.getDefault()).toString("dd.MM '|' HH:mm")
    }

    /**
     * Date only, in the device's default time zone, as day, month and four-digit year joined by
     * dots.
     */
    open fun getBadeVODText(context: Context, v: OttVideo): String {
        return DateTime(v.startTime).withZone(DateTimeZone.getDefault()).toString("dd.MM.yyyy")
    }
}

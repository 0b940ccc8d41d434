/*
 * Supplies the default OTT teaser behaviour: categories are shown, items use
 * OTTModuleTeaserItemView, and a badge is chosen from the video's distribution type and status.
 * Badge colors, badge texts and the description line limit are open methods, so subclasses can
 * restyle them without rewriting the selection. createItemBadges only appends a view and never
 * clears the container, so calling it twice on one container adds two badges.
 */
package ag.obraria.android.spott.ui.module.item.teaser

import ag.obraria.android.spott.R
import ag.obraria.android.spott.api.model.Video
import ag.obraria.android.spott.app
import ag.obraria.android.spott.toColorIntOrNull
import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import org.joda.time.DateTimeZone

open class OTTModuleTeaserUi : ModuleTeaserUiDelegate() {

    override fun showCategory() = true

    override fun createItem(context: Context): ModuleTeaserItemView = OTTModuleTeaserItemView(context).apply {
        val descriptionMaxLines = getDescriptionMaxLines()
        // Zero or less keeps the layout's own maxLines, so the default of 0 changes nothing.
        if (descriptionMaxLines > 0) {
            description()?.maxLines = descriptionMaxLines
        }
    }

    open fun getDescriptionMaxLines() = 0

    override fun createItemBadges(container: ViewGroup, v: Video) {
        val type = v.status?.type()
        val distributionType = v.distributionType?.type()
        // Only three combinations produce a badge; a null status or distribution type, or any
        // other pairing, falls to else and adds nothing.
        when {
            distributionType == Video.DistributionType.Type.STREAM && type == Video.Status.Type.Announced -> {
                LayoutInflater.from(container.context).inflate(R.layout.ott_badge_pre, container, false).apply {
                    findViewById<TextView>(R.id.badgeText).text = getBadeStreamAnnouncedText(container.context, v)
                    findViewById<TextView>(R.id.badgeText).setTextColor(getBadgeTextColor(container.context))
                    backgroundTintList = ColorStateList.valueOf(getBadgeBackgroundColor(container.context))
                    container.addView(this)
                }
            }
            // The live badge keeps the text from its layout; only its colors are applied.
            distributionType == Video.DistributionType.Type.STREAM && type == Video.Status.Type.Live -> {
                LayoutInflater.from(container.context).inflate(R.layout.ott_badge_live, container, false).apply {
                    backgroundTintList = ColorStateList.valueOf(getBadgeBackgroundColor(container.context))
                    findViewById<TextView>(R.id.badgeText).setTextColor(getBadgeTextColor(container.context))
                    container.addView(this)
                }
            }
            // For VOD, announced and live are treated alike and both show the start date without a
            // time.
            distributionType == Video.DistributionType.Type.VOD && (type == Video.Status.Type.Announced || type == Video.Status.Type.Live) -> {
                LayoutInflater.from(container.context).inflate(R.layout.ott_badge_post, container, false).apply {
                    findViewById<ImageView>(R.id.badgeIcon).setImageResource(R.drawable.ic_play)
                    findViewById<TextView>(R.id.badgeText).text = getBadeVODText(container.context, v)
                    findViewById<TextView>(R.id.badgeText).setTextColor(getBadgeTextColor(container.context))
                    backgroundTintList = ColorStateList.valueOf(getBadgeBackgroundColor(container.context))
                    container.addView(this)
                }
            }
            else -> {
            }
        }
    }

    open fun getBadgeTextColor(context: Context): Int {
        // Falls back to the badge_text resource when styling, its text color or the parsed color
        // is missing.
        return context.app.styling?.textColor?.toColorIntOrNull() ?: ContextCompat.getColor(context, R.color.badge_text)
    }

    open fun getBadgeBackgroundColor(context: Context): Int {
        // Same fallback order as the text color, using badge_background.
        return context.app.styling?.primaryColor?.toColorIntOrNull() ?: ContextCompat.getColor(context, R.color.badge_background)
    }

    open fun getBadeVODText(context: Context, v: Video): String {
        // Converts startTime to the device's default zone, then formats it as day, month and
        // four-digit year separated by dots.
        return v.startTime.withZone(DateTimeZone.getDefault()).toString("dd.MM.yyyy")
    }

    open fun getBadeStreamAnnouncedText(context: Context, v: Video): String {
        // The quoted '|' is a literal, so the result is day.month, a bar, then 24-hour time.
        return v.startTime.withZone(DateTimeZone.getDefault()).toString("dd.MM '|' HH:mm")
    }
}

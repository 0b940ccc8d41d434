/*
 * Default delegate. It builds OTTModuleVideosItemView tiles, always shows descriptions, and picks
 * a badge from the video's distribution type and status, formatting dates in the app's time zone.
 */
package ag.obraria.android.spott.ui.module.item.video

import ag.obraria.android.spott.R
import ag.obraria.android.spott.api.model.Video
import ag.obraria.android.spott.getApp
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

open class OTTModulesVideosUi : ModuleVideosUiDelegate() {

    override fun createItem(context: Context, horizontal: Boolean): ModuleVideosItemView {
        return OTTModuleVideosItemView(context, horizontal)
    }

    override fun createItemBadges(container: FrameLayout, horizontal: Boolean, v: Video) {
        val videoStatus = v.status?.type()
        val videoType = v.distributionType?.type()
        val timeZone = getApp(container.context).timeZone

        // Streams get a pre badge with day.month | hour:minute while announced and a live badge
        // while live. VOD items that are announced or live get a post badge with a play icon and
        // the full date. Any other combination, including a null type or status, adds no badge.
        if (videoType == Video.DistributionType.Type.STREAM) {
            if (videoStatus == Video.Status.Type.Announced) {
                LayoutInflater.from(container.context).inflate(R.layout.ott_badge_pre, container, false).apply {
                    findViewById<TextView>(R.id.badgeText).text = v.startTime.withZone(timeZone).toString("dd.MM '|' HH:mm")
                    container.addView(this)
                }
            } else if (videoStatus == Video.Status.Type.Live) {
                // This overload attaches the inflated badge to the container directly, so no
                // addView call is needed.
                View.inflate(container.context, R.layout.ott_badge_live, container)
            }
        } else if (videoType == Video.DistributionType.Type.VOD) {
            if (videoStatus == Video.Status.Type.Announced || videoStatus == Video.Status.Type.Live) {
                LayoutInflater.from(container.context).inflate(R.layout.ott_badge_post, container, false).apply {
                    findViewById<ImageView>(R.id.badgeIcon).setImageResource(R.drawable.ic_play)
                    findViewById<TextView>(R.id.badgeText).text = v.startTime.withZone(timeZone).toString("dd.MM.yyyy")
                    container.addView(this)
                }
            }
        }
    }

    override fun showDescription(): Boolean = true
}

/*
 * Opens a chooser of calendar apps with an event for a video already filled in.
 * startSchedulingAppChooser builds the insert intent through composeIntentForScheduling, which
 * sets the title, begin and end times, and a description. The description comes from
 * prepareDescriptionForEvent, which adds an in-app link and a web link built from the app's
 * AppLinkDelegate. If no app can take the intent, the failure is only logged.
 */
package ag.obraria.ott.core.ui.schedule

import ag.obraria.ott.core.api.model.Video
import ag.obraria.ott.core.getApp
import ag.obraria.ott.core.util.AppLinkDelegate
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import timber.log.Timber

object ScheduleCalendarProvider {

    /**
     * The insert intent is wrapped in a chooser, so the user picks which calendar app receives it.
     */
    private fun composeIntentForScheduling(video: Video, context: Context): Intent {
        val intent = Intent(Intent.ACTION_INSERT)
        intent.data = CalendarContract.Events.CONTENT_URI
        intent.putExtra(CalendarContract.Events.TITLE, video.title())
        intent.putExtra(CalendarContract.Events.DESCRIPTION, prepareDescriptionForEvent(video, getApp(context).appLinkDelegate))
        intent.putExtra(CalendarContract.Events.ALL_DAY, false)
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, video.startTime.millis)
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, video.endTime?.millis)

        return Intent.createChooser(
            intent,
            "Schedule using..."
        )
    }

    private fun prepareDescriptionForEvent(video: Video, linkDelegate: AppLinkDelegate) : String {
        val nativeLink = StringBuilder(linkDelegate.appScheme)
            .append("://")
            .append(linkDelegate.appSchemeHostName)
            .append("/")
            .append(video.id)
            .toString()
        val nativeText = StringBuilder("View in App: ")
            .append(nativeLink)
            .toString()


        val webLink = StringBuilder(linkDelegate.webHostName)
            .append("/")
            .append(linkDelegate.webScheme)
            .append("/")
            .append(video.id)
            .toString()
        val webText = StringBuilder("View in Web: ")
            .append(webLink)
            .toString()

        // The result is the video description, then a blank line, then the in-app line and the web
        // line on separate lines.
        return StringBuilder(video.description())
            .append("\n\n")
            .append(nativeText)
            .append("\n")
            .append(webText)
            .toString()
    }

    /**
     * Only ActivityNotFoundException is caught. In either case the function returns Unit.
     */
    fun startSchedulingAppChooser(video: Video, context: Context) =
        try {
            context.startActivity(composeIntentForScheduling(video, context))
        } catch (ex: ActivityNotFoundException) {
            Timber.w("Looks like there're no available calendar apps for user to schedule")
        }
}

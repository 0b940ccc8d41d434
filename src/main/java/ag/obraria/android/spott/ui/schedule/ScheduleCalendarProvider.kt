/*
 * Opens a chooser with a prefilled calendar insert-event intent for a video.
 * startSchedulingAppChooser builds the intent through composeIntentForScheduling. That method
 * fills in the title, the start and end times, and a description. prepareDescriptionForEvent makes
 * the description from the video text plus app and web links, built from the application's link
 * delegate.
 */
package ag.obraria.android.spott.ui.schedule

import ag.obraria.android.spott.api.model.Video
import ag.obraria.android.spott.getApp
import ag.obraria.android.spott.util.AppLinkDelegate
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import java.io.Serializable
import timber.log.Timber

object ScheduleCalendarProvider {

    private fun composeIntentForScheduling(video: Video, context: Context): Intent {
        val intent = Intent(Intent.ACTION_INSERT).apply {
            data = CalendarContract.Events.CONTENT_URI
            putExtra(CalendarContract.Events.TITLE, video.title())
            putExtra(
                CalendarContract.Events.DESCRIPTION,
                prepareDescriptionForEvent(
                    video,
                    context.getApp().appLinkDelegate
                )
            )
            putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false)
            putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, video.startTime.millis)
            // The end time may be null, and the cast sends the nullable Long through the
            // Serializable putExtra overload.
            putExtra(CalendarContract.EXTRA_EVENT_END_TIME, video.endTime?.millis as Serializable?)
        }
        return Intent.createChooser(intent, "Schedule using...")
    }

    private fun prepareDescriptionForEvent(
        video: Video,
        linkDelegate: AppLinkDelegate
    ): String {
        val appVideoLink =
            "${linkDelegate.appScheme}://${linkDelegate.appSchemeHostName}/${video.id}"
        val appText = "View in App: $appVideoLink"
        val webVideoLink =
            "${linkDelegate.webHostName}/${linkDelegate.webScheme}/${video.id}"
        val webText = "View in Web: $webVideoLink"
        // Result: the video description, a blank line, then the app link line and the web link
        // line.
        return video.description() + "\n\n" + appText + "\n" + webText
    }

    fun startSchedulingAppChooser(
        video: Video,
        context: Context
    ) {
        try {
            context.startActivity(
                composeIntentForScheduling(
                    video,
                    context
                )
            )
        } catch (e: ActivityNotFoundException) {
            // If no activity can handle the chooser intent, the failure is only logged and the
            // user sees nothing.
            Timber.w("Looks like there're no available calendar apps for user to schedule")
        }
    }

}

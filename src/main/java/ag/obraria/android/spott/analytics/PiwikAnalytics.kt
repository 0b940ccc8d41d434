/*
 * Reports screen views to a Piwik tracker taken from the application object. Each method builds a
 * TrackHelper chain that sets custom dimension 1 to the app name, names the screen and sends the
 * hit with the tracker. Screen names are fixed labels, a video's title or a navigation item's
 * title. Only onVideoStart also fills dimensions 2 to 8 with video metadata.
 */
package ag.obraria.android.spott.analytics

import ag.obraria.android.spott.api.model.NavItem
import ag.obraria.android.spott.api.model.Video
import ag.obraria.android.spott.getApp

import android.content.Context

import pro.piwik.sdk.extra.TrackHelper

class PiwikAnalytics(context: Context) {

    /**
     * Nullable: every method tracks only inside tracker?.let, so when the application provides no
     * tracker the event is skipped without error.
     */
    private val tracker =
        context.getApp().getPiwikTracker()

    fun onAppOpen() {
        tracker?.let {
            TrackHelper.track()
                .dimension(1, PiwikAppName)
                .screen("SplashScreen")
                .with(it)
        }
    }

    fun onOnBoardingStart() {
        tracker?.let {
            TrackHelper.track()
                .dimension(1, PiwikAppName)
                .screen("OnBoarding")
                .with(it)
        }
    }

    fun onHomeStart() {
        tracker?.let {
            TrackHelper.track()
                .dimension(1, PiwikAppName)
                .screen("HOME")
                .with(it)
        }
    }

    fun onScheduleStart() {
        tracker?.let {
            TrackHelper.track()
                .dimension(1, PiwikAppName)
                .screen("SCHEDULE")
                .with(it)
        }
    }

    fun onEpgStart() {
        tracker?.let {
            TrackHelper.track()
                .dimension(1, PiwikAppName)
                .screen("EPG CHANNELS")
                .with(it)
        }
    }

    fun onPlayerStart() {
        tracker?.let {
            TrackHelper.track()
                .dimension(1, PiwikAppName)
                .screen("PLAYER")
                .with(it)
        }
    }

    fun onVideoStart(video: Video, campusAccess: Boolean) {
        tracker?.let {
            // The title lookup prefers the "en" translation, then falls back to the result of
            // get() with no argument. If that also yields nothing, including when editorial is
            // missing, a fixed placeholder text is used.
            val videoTitle = video.editorial?.translations?.get(Constants.DEFAULT_LOCALE)?.title
                ?: video.editorial?.translations?.get().let { description ->
                    if (description != null) description.title else "video without title"
                }

            // Missing metadata becomes an empty string instead of being left out, so dimensions 2
            // to 7 are always set. They take the names of the event categories, the payment, the
            // content type and the distribution type.
            val category1 = video.event?.category1?.name ?: ""
            val category2 = video.event?.category2?.name ?: ""
            val category3 = video.event?.category3?.name ?: ""
            val privacy = video.payment?.name ?: ""
            val captions = video.contentType?.name ?: ""
            val language = video.distributionType?.name ?: ""
            // The campus flag is sent as the text "true" or "false" in dimension 8.
            val campuusAccess = campusAccess.toString()

            // The dimensions are attached first, screen() names the view with the resolved title,
            // and with(it) sends the hit to the tracker.
            TrackHelper.track()
                .dimension(1, PiwikAppName)
                .dimension(2, category1)
                .dimension(3, category2)
                .dimension(4, category3)
                .dimension(5, privacy)
                .dimension(6, captions)
                .dimension(7, language)
                .dimension(8, campuusAccess)
                .screen(videoTitle)
                .with(it)
        }
    }

    fun onLoginStart() {
        tracker?.let {
            TrackHelper.track()
                .dimension(1, PiwikAppName)
                .screen("LOGIN")
                .with(it)
        }
    }

    fun onRegisterStart() {
        tracker?.let {
            TrackHelper.track()
                .dimension(1, PiwikAppName)
                .screen("REGISTER")
                .with(it)
        }
    }

    fun onProfileStart() {
        tracker?.let {
            TrackHelper.track()
                .dimension(1, PiwikAppName)
                .screen("PROFILE")
                .with(it)
        }
    }

    fun onPaymentStart() {
        tracker?.let {
            TrackHelper.track()
                .dimension(1, PiwikAppName)
                .screen("PAYMENT")
                .with(it)
        }
    }

    fun onSearchStart() {
        tracker?.let {
            TrackHelper.track()
                .dimension(1, PiwikAppName)
                .screen("SEARCH")
                .with(it)
        }
    }

    fun onNotificationsStart() {
        tracker?.let {
            TrackHelper.track()
                .dimension(1, PiwikAppName)
                .screen("Notifications")
                .with(it)
        }
    }

    fun onPageStartFromNavItem(navItem: NavItem) {
        // The screen name tries the "en" title, then the default get(). With no title at all the
        // method returns before touching the tracker, so no view is sent.
        val screenName = navItem.title?.get(Constants.DEFAULT_LOCALE) ?: navItem.title?.get() ?: return
        tracker?.let {
            TrackHelper.track()
                .dimension(1, PiwikAppName)
                .screen(screenName)
                .with(it)
        }
    }

    /**
     * Locale key used for the title lookups in onVideoStart and onPageStartFromNavItem.
     */
    private object Constants {
        const val DEFAULT_LOCALE = "en"
    }

    companion object {
        /**
         * Sent as custom dimension 1 in every hit this class makes, so all its screen views carry
         * the same app label.
         */
        const val PiwikAppName = "Android App"
    }


}

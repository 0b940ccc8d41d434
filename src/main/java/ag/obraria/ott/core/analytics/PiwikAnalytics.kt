/*
 * Sends screen-view hits to the Piwik tracker held by the application object. Every method returns
 * early when that tracker is null, so the class does nothing when tracking is not set up. Each hit
 * sets custom dimension 1 to a fixed app label and names a screen. Most methods use a fixed screen
 * name, onPageStartFromNavItem uses the navigation item's name, and onVideoStart uses the video's
 * title and also fills dimensions 2 to 8 from the video's metadata.
 */
package ag.obraria.ott.core.analytics

import ag.obraria.ott.api.domain.config.navigation.OttNavigationItem
import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.core.getApp
import android.content.Context
import pro.piwik.sdk.extra.TrackHelper

class PiwikAnalytics(context: Context) {

    /**
     * Read once when the instance is built. If the app's tracker is null at that moment, this
     * instance stays a no-op even if a tracker is created later.
     */
    private val tracker = context.getApp().piwikTracker

    fun onAppOpen() {
        // The elvis return stops a hit from being built without a tracker. It also smart-casts
        // tracker to non-null for the with() call.
        tracker ?: return
        // TrackHelper builds the hit step by step, and with(tracker) hands it to the tracker to
        // send; nothing is sent before that call.
        TrackHelper.track()
            .dimension(1, PiwikAppName)
            .screen("SplashScreen")
            .with(tracker)
    }

    fun onOnBoardingStart() {
        tracker ?: return
        TrackHelper.track()
            .dimension(1, PiwikAppName)
            .screen("OnBoarding")
            .with(tracker)
    }

    fun onHomeStart() {
        tracker ?: return
        TrackHelper.track()
            .dimension(1, PiwikAppName)
            .screen("HOME")
            .with(tracker)
    }

    fun onScheduleStart() {
        tracker ?: return
        TrackHelper.track()
            .dimension(1, PiwikAppName)
            .screen("SCHEDULE")
            .with(tracker)
    }

    fun onEpgStart() {
        tracker ?: return
        TrackHelper.track()
            .dimension(1, PiwikAppName)
            .screen("EPG CHANNELS")
            .with(tracker)
    }

    fun onPlayerStart() {
        tracker ?: return
        TrackHelper.track()
            .dimension(1, PiwikAppName)
            .screen("PLAYER")
            .with(tracker)
    }

    /**
     * Dimension slots: 2 to 4 hold the event's three categories, 5 the payment, 6 the content
     * type, 7 the distribution type and 8 the campus-access flag.
     */
    fun onVideoStart(video: OttVideo, campusAccess: Boolean) {
        tracker ?: return
        val title = video.title
        // A missing event or category becomes an empty string, so every slot still receives a
        // value.
        val categoryValue1 = video.event?.category1?.name ?: ""
        val categoryValue2 = video.event?.category2?.name ?: ""
        val categoryValue3 = video.event?.category3?.name ?: ""
        // Payment and distribution type are read with no null fallback, unlike the category and
        // content-type values.
        val paymentType = video.payment.name
        val contentType = video.contentType?.name ?: ""
        val distributionModel = video.distributionType.name
        // Sent as the text "true" or "false".
        val isCampusAccess = campusAccess.toString()
        TrackHelper.track()
            .dimension(1, PiwikAppName)
            .dimension(2, categoryValue1)
            .dimension(3, categoryValue2)
            .dimension(4, categoryValue3)
            .dimension(5, paymentType)
            .dimension(6, contentType)
            .dimension(7, distributionModel)
            .dimension(8, isCampusAccess)
            .screen(title)
            .with(tracker)
    }

    fun onLoginStart() {
        tracker ?: return
        TrackHelper.track()
            .dimension(1, PiwikAppName)
            .screen("LOGIN")
            .with(tracker)
    }

    fun onRegisterStart() {
        tracker ?: return
        TrackHelper.track()
            .dimension(1, PiwikAppName)
            .screen("REGISTER")
            .with(tracker)
    }

    fun onProfileStart() {
        tracker ?: return
        TrackHelper.track()
            .dimension(1, PiwikAppName)
            .screen("PROFILE")
            .with(tracker)
    }

    fun onPaymentStart() {
        tracker ?: return
        TrackHelper.track()
            .dimension(1, PiwikAppName)
            .screen("PAYMENT")
            .with(tracker)
    }

    fun onSearchStart() {
        tracker ?: return
        TrackHelper.track()
            .dimension(1, PiwikAppName)
            .screen("SEARCH")
            .with(tracker)
    }

    fun onNotificationsStart() {
        tracker ?: return
        TrackHelper.track()
            .dimension(1, PiwikAppName)
            .screen("Notifications")
            .with(tracker)
    }

    fun onPageStartFromNavItem(navItem: OttNavigationItem) {
        // The item's name is the screen name, so each navigation page is reported under its own
        // label.
        val title = navItem.name
        tracker ?: return
        TrackHelper.track()
            .dimension(1, PiwikAppName)
            .screen(title)
            .with(tracker)
    }

    companion object {
        /**
         * Every hit from this class carries this label in dimension 1.
         */
        const val PiwikAppName = "Android App"
    }
}

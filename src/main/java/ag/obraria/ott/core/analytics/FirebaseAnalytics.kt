/*
 * Wraps the Firebase Analytics SDK and turns app actions into logged events. Each method builds a
 * Bundle of the SDK's standard item parameters and logs it under a fixed event name. App open,
 * login and sign-up log the SDK's predefined events with no parameters. The menu-click and
 * video-click overloads take different model types but log the same event names, so reports
 * combine both sources.
 */
package ag.obraria.ott.core.analytics

import ag.obraria.ott.api.domain.config.navigation.OttNavigationBottomItem
import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.core.api.model.NavItem
import ag.obraria.ott.core.api.model.Video
import android.content.Context
import androidx.core.os.bundleOf
import com.google.firebase.analytics.FirebaseAnalytics as FirebaseAnalyticsSdk

class FirebaseAnalytics(context: Context) {

    /**
     * getInstance hands back the SDK's shared instance, so every wrapper built from any Context
     * logs into the same Firebase session.
     */
    private val firebaseAnalytics: FirebaseAnalyticsSdk = FirebaseAnalyticsSdk.getInstance(context)

    fun onMenuItemClick(item: NavItem, isBottomMenu: Boolean) {
        // Both menu kinds share one "menu_click" event, and only this category value tells them
        // apart in reports.
        val category = if (isBottomMenu) "bottom" else "side"
        val bundle = bundleOf(
            FirebaseAnalyticsSdk.Param.ITEM_ID to item.id,
            FirebaseAnalyticsSdk.Param.ITEM_NAME to item.title,
            FirebaseAnalyticsSdk.Param.ITEM_CATEGORY to category
        )
        firebaseAnalytics.logEvent("menu_click", bundle)
    }

    /**
     * Config-driven bottom items always get category "bottom", the same value the other overload
     * produces when isBottomMenu is true.
     */
    fun onMenuItemClick(item: OttNavigationBottomItem) {
        val bundle = bundleOf(
            FirebaseAnalyticsSdk.Param.ITEM_ID to item.id,
            FirebaseAnalyticsSdk.Param.ITEM_NAME to item.name,
            FirebaseAnalyticsSdk.Param.ITEM_CATEGORY to "bottom"
        )
        firebaseAnalytics.logEvent("menu_click", bundle)
    }

    fun onVideoItemClick(item: Video) {
        val bundle = bundleOf(
            FirebaseAnalyticsSdk.Param.ITEM_ID to item.id,
            FirebaseAnalyticsSdk.Param.ITEM_NAME to item.title(),
        )
        firebaseAnalytics.logEvent("video_click", bundle)
    }

    fun onVideoItemClick(item: OttVideo) {
        val bundle = bundleOf(
            FirebaseAnalyticsSdk.Param.ITEM_ID to item.id,
            FirebaseAnalyticsSdk.Param.ITEM_NAME to item.title,
        )
        firebaseAnalytics.logEvent("video_click", bundle)
    }

    fun onAppOpen() {
        // A null bundle logs the event with no parameters.
        firebaseAnalytics.logEvent(FirebaseAnalyticsSdk.Event.APP_OPEN, null)
    }

    fun onLogin() {
        firebaseAnalytics.logEvent(FirebaseAnalyticsSdk.Event.LOGIN, null)
    }

    fun onSignUp() {
        firebaseAnalytics.logEvent(FirebaseAnalyticsSdk.Event.SIGN_UP, null)
    }

    fun onLocalNotificationAdded(video: OttVideo) {
        // The id is sent twice, under the custom "contentID" key and the standard ITEM_ID key, so
        // it can be queried either way.
        val bundle = bundleOf(
            "contentID" to video.id,
            FirebaseAnalyticsSdk.Param.ITEM_ID to video.id,
            FirebaseAnalyticsSdk.Param.ITEM_NAME to video.title,
        )
        firebaseAnalytics.logEvent("local_notification_added", bundle)
    }

    fun onLocalNotificationRemoved(video: OttVideo) {
        val bundle = bundleOf(
            "contentID" to video.id,
            FirebaseAnalyticsSdk.Param.ITEM_ID to video.id,
            FirebaseAnalyticsSdk.Param.ITEM_NAME to video.title,
        )
        firebaseAnalytics.logEvent("local_notification_removed", bundle)
    }
}

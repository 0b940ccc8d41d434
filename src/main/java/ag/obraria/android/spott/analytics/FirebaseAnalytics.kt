/*
 * Forwards app events to Firebase Analytics. Most methods build a bundle of the item's fields and
 * log it under a fixed event name from the private key object. The open, login and sign-up events
 * carry no parameters. One SDK instance, fetched from the given context at construction, serves
 * every call, and the methods need no particular call order.
 */
package ag.obraria.android.spott.analytics

import ag.obraria.android.spott.api.model.NavItem
import ag.obraria.android.spott.api.model.Video

import android.content.Context

import androidx.core.os.bundleOf

class FirebaseAnalytics(context: Context) {

    /**
     * Obtained once through the SDK's getInstance, so every event logged by this wrapper goes to
     * the same instance.
     */
    private val firebaseAnalytics =
        com.google.firebase.analytics.FirebaseAnalytics.getInstance(context)

    fun onMenuItemClick(item: NavItem, isBottomMenu: Boolean) {
        // The category parameter records which menu was tapped: true gives "bottom" and false
        // gives "side".
        val menuSetting = if (isBottomMenu) "bottom" else "side"
        val bundle = bundleOf(
            "item_id" to item.id,
            "item_name" to item.title?.get(),
            "item_category" to menuSetting
        )

        firebaseAnalytics.logEvent(FirebaseKeyConstants.MENU_CLICK, bundle)
    }

    fun onVideoItemClick(item: Video) {
        val bundle = bundleOf(
            "item_id" to item.id,
            "item_name" to item.title()
        )

        firebaseAnalytics.logEvent(FirebaseKeyConstants.VIDEO_CLICK, bundle)
    }

    fun onAppOpen() {
        firebaseAnalytics.logEvent(FirebaseKeyConstants.APP_OPEN, null)
    }

    fun onLogin() {
        firebaseAnalytics.logEvent(FirebaseKeyConstants.LOGIN, null)
    }

    fun onSignUp() {
        firebaseAnalytics.logEvent(FirebaseKeyConstants.SIGN_UP, null)
    }

    fun onLocalNotificationAdded(video: Video) {
        // The video id is sent twice, under "contentID" and under "item_id", so both keys always
        // carry the same value.
        val bundle = bundleOf(
                "contentID" to video.id,
                "item_id" to video.id,
                "item_name" to video.title()
        )

        firebaseAnalytics.logEvent(FirebaseKeyConstants.LOCAL_NOTIFICATION_ADDED, bundle)
    }

    fun onLocalNotificationRemoved(video: Video) {
        // Uses the same keys as the added event, so added and removed events can be matched by id.
        val bundle = bundleOf(
                "contentID" to video.id,
                "item_id" to video.id,
                "item_name" to video.title()
        )

        firebaseAnalytics.logEvent(FirebaseKeyConstants.LOCAL_NOTIFICATION_REMOVED, bundle)
    }

    /**
     * Event names passed to logEvent; changing a value logs future events under the new name.
     */
    private object FirebaseKeyConstants {
        const val MENU_CLICK = "menu_click"
        const val VIDEO_CLICK = "video_click"
        const val APP_OPEN = "app_open"
        const val LOGIN = "login"
        const val SIGN_UP = "sign_up"
        const val LOCAL_NOTIFICATION_ADDED = "local_notification_added"
        const val LOCAL_NOTIFICATION_REMOVED = "local_notification_removed"
    }
}

/*
 * Wraps a private SharedPreferences file named after the app package, holding app flags: the
 * notifications onboarding switch, a local notification request id per video, a comma-joined push
 * channel list, a current user string and a migration flag. Every setter commits with apply, so
 * the change is visible to reads through the same preferences object at once while the disk write
 * happens later.
 */
package ag.obraria.ott.core.settings

import android.content.Context

import com.pushwoosh.notification.LocalNotificationRequest

class SettingsManager(context: Context) {
    val sharedPreferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)

    fun showNotificationsOnboarding(): Boolean = sharedPreferences.getBoolean(SHOW_NOTIFICATION_ONBOARDING, true)
    fun setShowNotificationsOnboarding(show: Boolean) {
        val editor = sharedPreferences.edit()
        editor.putBoolean(SHOW_NOTIFICATION_ONBOARDING, show)
        editor.apply()
    }

    fun saveVideoLocalNotificationId(videoId: Int, localNotificationRequest: LocalNotificationRequest) {
        val editor = sharedPreferences.edit()
        // Each video gets its own key, e.g. videoId 42 is stored under
        // video_local_notification_42.
        editor.putInt(VIDEO_LOCAL_NOTIFICATION + videoId, localNotificationRequest.requestId)
        editor.apply()
    }

    fun removeVideoLocalNotificationId(videoId: Int) {
        val editor = sharedPreferences.edit()
        editor.remove(VIDEO_LOCAL_NOTIFICATION + videoId)
        editor.apply()
    }

    /**
     * Returns 0 when no request id was saved for this video.
     */
    fun getVideoLocalNotificationId(videoId: Int): Int = sharedPreferences.getInt(VIDEO_LOCAL_NOTIFICATION + videoId, 0)

    /**
     * When the list is unset, the empty string splits into a single empty entry, not an empty
     * list; a channel name containing a comma comes back as two entries.
     */
    fun getPushChannels(): List<String> = sharedPreferences.getString(PUSH_CHANNELS, "")?.split(",") ?: emptyList()
    fun setPushChannels(value: List<String>) {
        val editor = sharedPreferences.edit()
        editor.putString(PUSH_CHANNELS, value.joinToString(","))
        editor.apply()
    }

    /**
     * Read-modify-write of the whole list: adding a channel that is already stored keeps both
     * copies, and removePushChannel removes only the first match.
     */
    fun addPushChannel(channel: String) {
        val currentChannels = getPushChannels().toMutableList()
        currentChannels.add(channel)
        setPushChannels(currentChannels)
    }

    fun removePushChannel(channel: String) {
        val currentChannels = getPushChannels().toMutableList()
        currentChannels.remove(channel)
        setPushChannels(currentChannels)
    }

    fun getCurrentFoxUser(): String = sharedPreferences.getString(FOX_PROFILE_USER, "") ?: ""
    fun setCurrentFoxUser(value: String) {
        val editor = sharedPreferences.edit()
        editor.putString(FOX_PROFILE_USER, value)
        editor.apply()
    }

    fun getPushwooshMigrated(): Boolean = sharedPreferences.getBoolean(PUSHWOOSH_MIGRATION, false)
    fun setPushwooshMigrated(value: Boolean) {
        val editor = sharedPreferences.edit()
        editor.putBoolean(PUSHWOOSH_MIGRATION, value)
        editor.apply()
    }

    companion object {
        private const val SHOW_NOTIFICATION_ONBOARDING = "show_notifications_onboarding"
        private const val VIDEO_LOCAL_NOTIFICATION = "video_local_notification_"
        private const val PUSH_CHANNELS = "push_channels"
        private const val FOX_PROFILE_USER = "fox_profile_user"
        private const val PUSHWOOSH_MIGRATION = "pushwoosh_migration"
    }
}

/*
 * Keeps app settings in two SharedPreferences files: a plain one named after the package, and an
 * encrypted one whose name adds a "secure_" prefix. The plain file stores whether notifications
 * onboarding is shown, plus one local-notification request id per video under a key built from the
 * video id. The encrypted file is only created here and exposed for callers to read and write.
 */
package ag.obraria.android.spott.settings

import android.content.Context
import android.content.SharedPreferences

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

import com.pushwoosh.notification.LocalNotificationRequest

class SettingsManager(context: Context) {

    /**
     * AES256_GCM master key under the default alias; it protects the encrypted preferences file
     * below.
     */
    private val masterKey = MasterKey.Builder(context, MasterKey.DEFAULT_MASTER_KEY_ALIAS)
        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
        .build()

    val sharedPreferences =
        context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)

    val encryptedSharedPreferences: SharedPreferences = EncryptedSharedPreferences.create(
        context,
        "secure_${context.packageName}",
        masterKey,
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )

    /**
     * Defaults to true, so onboarding shows until setShowNotificationsOnboarding(false) is stored.
     */
    fun showNotificationsOnboarding(): Boolean =
        sharedPreferences.getBoolean("show_notifications_onboarding", true)

    fun setShowNotificationsOnboarding(show: Boolean) {
        sharedPreferences.edit().putBoolean(
            "show_notifications_onboarding",
            show
        ).apply()
    }

    /**
     * Stored under "video_local_notification_<videoId>", so video 42 uses
     * "video_local_notification_42"; saving again for the same video overwrites the earlier id.
     */
    fun saveVideoLocalNotificationId(videoId: Int, localNotificationRequest: LocalNotificationRequest) {
        sharedPreferences.edit()
            .putInt("video_local_notification_$videoId", localNotificationRequest.requestId)
            .apply()
    }

    fun removeVideoLocalNotificationId(videoId: Int) {
        sharedPreferences.edit().remove("video_local_notification_$videoId").apply()
    }

    /**
     * Returns 0 when nothing is stored, so a caller cannot tell a missing entry from a stored id
     * of 0.
     */
    fun getVideoLocalNotificationId(videoId: Int): Int {
        return sharedPreferences.getInt("video_local_notification_$videoId", 0)
    }
}

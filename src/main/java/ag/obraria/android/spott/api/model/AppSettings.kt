/*
 * Feature flags parsed by Gson, where JSON key app_rating fills inAppReview; two flags may be
 * null.
 */
package ag.obraria.android.spott.api.model

import com.google.gson.annotations.SerializedName

data class AppSettings(
    val onboard_screens: Boolean,
    val premium_access: Boolean,
    val pushNotifications: Boolean,
    @SerializedName("app_rating")
    val inAppReview: Boolean?,
    val session_control: Boolean?
)

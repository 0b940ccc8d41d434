/*
 * Turns an incoming Intent into one DeeplinkModel that the app reads once. prepareFromIntent
 * prefers a video id from the push extra's JSON and otherwise parses the intent's URI path and
 * query. It stores the result in a single shared field. getDeeplinkModel hands that value out and
 * clears it, so prepareFromIntent must run before the read, and each prepared link is delivered at
 * most once.
 */
package ag.obraria.ott.core.deeplink

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import org.json.JSONObject

object DeeplinkUtils {

    /**
     * Holds the latest parsed link until it is consumed; null means nothing is pending.
     */
    private var deeplinkModel: DeeplinkModel? = null

    /**
     * Read-and-clear: a second call without a new prepareFromIntent returns null.
     */
    fun getDeeplinkModel(): DeeplinkModel? {
        val tempDeeplinkModel = deeplinkModel
        deeplinkModel = null
        return tempDeeplinkModel
    }

    fun prepareFromIntent(intent: Intent) {

        // JSONObject throws JSONException when the extra is not valid JSON, and this method does
        // not catch it.
        val pushwoosh = intent.extras?.getString("PUSH_RECEIVE_EVENT") // PushWoosh dynamic deeplink
            ?.let { JSONObject(it) }
            ?.let { extractVideoIdFromPushWoosh(it) }

        val deeplink = intent.data // Static deeplink

        // A push video id wins over the URI. If neither yields a model, the field is set to null,
        // which discards any unread earlier link.
        deeplinkModel = pushwoosh?.let { DeeplinkModel.DeeplinkVideo(id = it) }
            ?: deeplink?.let { extractFromPath(it.pathSegments, it.query) }
    }

    private fun extractVideoIdFromDeeplink(data: Uri): Int? {
        return data.lastPathSegment?.takeIf { it.isNotEmpty() && TextUtils.isDigitsOnly(it) }?.toInt()
    }

    private fun extractVideoIdFromPushWoosh(jsonObject: JSONObject?): Int? {
        var userdata = jsonObject?.optJSONObject("userdata")
        if (userdata != null) {
            // A videoId inside "userdata" is preferred; zero, negative or missing counts as
            // absent.
            val videoId = if (userdata.optInt("videoId", 0) > 0) userdata.optInt("videoId", 0) else null
            if (videoId != null) {
                return videoId
            }
        }
        // Falls back to a top-level videoId under the same rule that only positive values count.
        return jsonObject?.optInt("videoId", 0)?.let { if (it > 0) it else null }
    }

    private fun extractFromPath(segments: List<String>, query: String?): DeeplinkModel? {
        if (segments.isEmpty())
            // A URI with no path segments still produces a navigation model, built with its
            // default arguments.
            return DeeplinkModel.DeeplinkNavigation()

        // The second segment names the target when there is one, otherwise the first
        val path = if (segments.size >= 2) segments.getOrNull(1) else segments.firstOrNull()
        // Used only when the last segment is all digits; for example, /en/video/123 gives path
        // "video" and id 123.
        val segmentId: Int? = segments.lastOrNull()?.takeIf { TextUtils.isDigitsOnly(it) }?.toInt()

        return when(path) {
            "video", "playerpage", "livestream" -> {
                // A non-numeric last segment makes this branch return null, so no model is stored.
                segmentId?.let { videoId ->
                    if (query != null) {
                        val queryParams = query.split("&")

                        // Each parameter keeps the text after its last "="; for example,
                        // "source=epg&channel=7" yields a DeeplinkChannel with channel 7.
                        val source: String? = queryParams.find { it.contains("source=") }?.substringAfterLast("=")
                        val channelId: String? = queryParams.find { it.contains("channel=") }?.substringAfterLast("=")

                        // Any source other than "epg", or a missing one, gives a plain video link.
                        if (source == "epg") {
                            DeeplinkModel.DeeplinkChannel(
                                videoId = videoId,
                                channelId = channelId?.takeIf { it.isNotEmpty() && TextUtils.isDigitsOnly(it) }?.toInt()
                            )
                        } else {
                            DeeplinkModel.DeeplinkVideo(id = videoId)
                        }
                    } else {
                        DeeplinkModel.DeeplinkVideo(id = videoId)
                    }
                }
            }
            "PROFILE" -> {
                DeeplinkModel.DeeplinkProfile(pageType = DeeplinkModel.DeeplinkProfile.ProfilePageType.PROFILE)
            }
            "profile" -> {
                DeeplinkModel.DeeplinkProfile(pageType = DeeplinkModel.DeeplinkProfile.ProfilePageType.USER_PROFILE)
            }
            "notifications" -> {
                DeeplinkModel.DeeplinkProfile(pageType = DeeplinkModel.DeeplinkProfile.ProfilePageType.NOTIFICATIONS)
            }
            "notification" -> {
                DeeplinkModel.DeeplinkProfile(pageType = DeeplinkModel.DeeplinkProfile.ProfilePageType.NOTIFICATIONS)
            }
            "schedule" -> {
                // A schedule link with no query still yields a model whose filters are all null.
                val queryParams = query?.split("&") ?: emptyList()

                val categoryId: String? = queryParams.find { it.contains("cat3=") }?.substringAfterLast("=")
                val date: String? = queryParams.find { it.contains("date=") }?.substringAfterLast("=")
                val schoolId: String? = queryParams.find { it.contains("metadata_schools=") }?.substringAfterLast("=")

                DeeplinkModel.DeeplinkSchedule(
                    cat3 = categoryId?.takeIf { it.isNotEmpty() && TextUtils.isDigitsOnly(it) }?.toInt(),
                    date = date,
                    school = schoolId?.takeIf { it.isNotEmpty() && TextUtils.isDigitsOnly(it) }?.toInt()
                )
            }
            "page" -> {
                val isForgotPassword = segments.contains("forgot-password")
                val isNotifications = segments.contains("notification") || segments.contains("notifications")

                val queryParams = query?.split("&") ?: emptyList()
                val queryEmail: String? = queryParams.find { it.contains("email=") }?.substringAfterLast("=")
                val queryResetPasswordToken: String? = queryParams.find { it.contains("resetPasswordToken=") }?.substringAfterLast("=")

                when {
                    // A reset link needs both a non-blank email and a non-blank token; otherwise
                    // it falls through to the notifications check and then to a page slug.
                    isForgotPassword && !queryEmail.isNullOrBlank() && !queryResetPasswordToken.isNullOrBlank() -> {
                        DeeplinkModel.DeeplinkRestPasswordPage(email = queryEmail, token = queryResetPasswordToken)
                    }
                    isNotifications -> {
                        DeeplinkModel.DeeplinkProfile(pageType = DeeplinkModel.DeeplinkProfile.ProfilePageType.NOTIFICATIONS)
                    }
                    else -> {
                        DeeplinkModel.DeeplinkPage(slug = segments.lastOrNull())
                    }
                }
            }

            else -> {
                // Any other path becomes navigation, carrying the numeric last segment if there is
                // one.
                DeeplinkModel.DeeplinkNavigation(id = segmentId)
            }
        }
    }
}

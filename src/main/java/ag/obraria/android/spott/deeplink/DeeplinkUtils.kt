/*
 * Turns an incoming Intent into one pending DeeplinkModel held by this object. prepareFromIntent
 * first looks for a JSON push payload in the "PUSH_RECEIVE_EVENT" extra, then falls back to the
 * Intent's data URI, whose path segments and query are mapped to a model variant by
 * extractFromPath. The result is stored in deeplinkModel, whose getter clears it, so
 * prepareFromIntent must run before the read, and a second read yields null until the next Intent.
 */
package ag.obraria.android.spott.deeplink

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import org.json.JSONObject

object DeeplinkUtils {

    // Reading the model consumes it
    var deeplinkModel: DeeplinkModel? = null
        get() {
            // Copy the value before clearing the field, so the caller still gets it.
            val result = field
            field = null
            return result
        }
        private set

    fun prepareFromIntent(intent: Intent) {
        val pushModelString = intent.extras?.getString("PUSH_RECEIVE_EVENT")
        // A malformed payload string makes the JSONObject constructor throw, and the exception
        // leaves prepareFromIntent.
        val pushJson = pushModelString?.let { JSONObject(it) }
        val pushVideoId = extractVideoIdFromPushWoosh(pushJson)
        val data = intent.data
        // A push video id wins over the data URI. With neither, the model is set to null, which
        // drops any value not yet read.
        deeplinkModel = when {
            pushVideoId != null -> DeeplinkModel.DeeplinkVideo(pushVideoId)
            data != null -> extractFromPath(data.pathSegments, data.query)
            else -> null
        }
    }

    private fun extractVideoIdFromDeeplink(data: Uri): Int? {
        var videoIdString: String? = data.lastPathSegment
        if (videoIdString.isNullOrEmpty() || !TextUtils.isDigitsOnly(videoIdString)) videoIdString = null

        return videoIdString?.toInt()
    }

    private fun extractVideoIdFromPushWoosh(jsonObject: JSONObject?): Int? {
        jsonObject?.optJSONObject("userdata")?.let {
            // userdata.videoId is tried before the top-level videoId; optInt gives 0 for a missing
            // key, and values of 0 or below count as absent.
            it.optInt("videoId", 0).takeIf { i -> i > 0 }?.let { int -> return int }
        }
        jsonObject?.optInt("videoId", 0)?.takeIf { it > 0 }?.let { return it }
        return null
    }

    private fun extractFromPath(segments: List<String>, query: String?): DeeplinkModel? {
        // An empty path still yields a navigation model with no id, not null.
        if (segments.isEmpty()) return DeeplinkModel.DeeplinkNavigation(null)

        // The route is the second path segment, or the first if there is only one
        val routePart = segments.getOrNull(1) ?: segments.firstOrNull()
        // For /en/video/123 the route is "video" and numericPart is 123; for /profile both come
        // from the single segment "profile".
        val numericPart = segments.lastOrNull()?.takeIf {
            TextUtils.isDigitsOnly(it)
        }?.toInt()

        // Matching is case-sensitive, so "profile" and "PROFILE" lead to different page types.
        return when (routePart) {
            "profile" -> DeeplinkModel.DeeplinkProfile(
                pageType = DeeplinkModel.DeeplinkProfile.ProfilePageType.USER_PROFILE
            )

            "video", "playerpage", "livestream" -> numericPart?.let { videoId ->
                val queryParams = query?.split("&") ?: emptyList()

                // Keys are matched with contains and the first hit wins, so "xsource=epg" also
                // counts; the value is the text after the last '='.
                val source = queryParams.firstOrNull { it.contains("source=") }
                    ?.substringAfterLast("=")

                val channelId = queryParams.firstOrNull { it.contains("channel=") }
                    ?.substringAfterLast("=")

                // Only source "epg" gives a channel model; a channel that is empty or not all
                // digits becomes null.
                if (source == "epg") {
                    DeeplinkModel.DeeplinkChannel(
                        channelId = channelId?.takeIf {
                            it.isNotEmpty() && TextUtils.isDigitsOnly(it)
                        }?.toInt(), videoId = videoId
                    )
                } else {
                    DeeplinkModel.DeeplinkVideo(id = videoId)
                }
            }

            "page" -> {
                // "forgot-password" may be any segment, not just the last.
                val isResetPasswordRequested = segments.contains("forgot-password")

                val queryParams = query?.split("&") ?: emptyList()

                val email = queryParams.firstOrNull { it.contains("email=") }
                    ?.substringAfterLast("=")

                val resetPasswordToken = queryParams.firstOrNull { it.contains("resetPasswordToken=") }
                    ?.substringAfterLast("=")

                // Both email and token must be non-blank, otherwise the link falls back to a plain
                // page named by its last segment.
                if (isResetPasswordRequested && !email.isNullOrBlank() && !resetPasswordToken.isNullOrBlank()) {
                    DeeplinkModel.DeeplinkRestPasswordPage(
                        email,
                        resetPasswordToken
                    )
                } else {
                    DeeplinkModel.DeeplinkPage(segments.lastOrNull())
                }
            }

            "notification" -> DeeplinkModel.DeeplinkProfile(
                pageType = DeeplinkModel.DeeplinkProfile.ProfilePageType.NOTIFICATIONS
            )

            "PROFILE" -> DeeplinkModel.DeeplinkProfile(
                pageType = DeeplinkModel.DeeplinkProfile.ProfilePageType.PROFILE
            )

            "schedule" -> {
                val queryParams = query?.split("&") ?: emptyList()

                val cat3 = queryParams.firstOrNull { it.contains("cat3=") }
                    ?.substringAfterLast("=")

                val date = queryParams.firstOrNull { it.contains("date=") }
                    ?.substringAfterLast("=")

                val schoolId = queryParams.firstOrNull { it.contains("school=") }
                    ?.substringAfterLast("=")

                // date is passed through as raw text, while cat3 and school become null unless
                // they are non-empty digit strings.
                DeeplinkModel.DeeplinkSchedule(
                    cat3 = cat3?.takeIf {
                        it.isNotEmpty() && TextUtils.isDigitsOnly(it)
                    }?.toInt(),
                    date = date,
                    school = schoolId?.takeIf {
                        it.isNotEmpty() && TextUtils.isDigitsOnly(it)
                    }?.toInt()
                )
            }

            else -> {
                // Any other route yields navigation with the trailing numeric id, if there is one.
                DeeplinkModel.DeeplinkNavigation(numericPart)
            }
        }
    }
}

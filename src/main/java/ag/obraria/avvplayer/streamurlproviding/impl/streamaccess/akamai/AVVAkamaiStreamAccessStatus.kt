/*
 * Maps numeric Akamai status codes to states, each carrying the player error type to raise, or
 * null for success.
 */
package ag.obraria.avvplayer.streamurlproviding.impl.streamaccess.akamai

import ag.obraria.avvplayer.player.error.AVVError

enum class AVVAkamaiStreamAccessStatus(var errorType: AVVError.Type?) {
    SUCCESS(null),
    /**
     * fromAkamaiStatusCode never returns this value; the stream access handler sets it directly
     * for an HTML response.
     */
    ACCESS_DENIED(AVVError.Type.AkamaiStreamAccessTokenNotValidError),
    RESTRICTED(AVVError.Type.AkamaiStreamAccessGeoBlockError),
    BLOCKED(AVVError.Type.AkamaiStreamAccessTokenNotValidError),
    ERROR(AVVError.Type.AkamaiStreamAccessStreamNotAvailableError),
    TOKEN_MISMATCH(AVVError.Type.AkamaiStreamAccessTokenExpiredError),
    STREAM_REMOVED(AVVError.Type.AkamaiStreamAccessStreamRemovedError),
    UNKNOWN(AVVError.Type.AkamaiStreamAccessUnknownError);

    companion object {
        /**
         * Codes outside the listed ones, including -5 and null, give UNKNOWN; for example, -4
         * gives TOKEN_MISMATCH and so a token-expired error.
         */
        fun fromAkamaiStatusCode(statusCode: Int?): AVVAkamaiStreamAccessStatus {
            return when (statusCode) {
                0 -> SUCCESS
                -1 -> RESTRICTED
                -2 -> BLOCKED
                -3 -> ERROR
                -4 -> TOKEN_MISMATCH
                -6 -> STREAM_REMOVED
                else -> UNKNOWN
            }
        }
    }
}

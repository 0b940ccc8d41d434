package com.valroto.android.foxkit.profile.api.requests

import java.util.HashMap

/**
 * Email resend request object.
 *
 * This request is used to resend the 'verify your email' message.
 *
 */
class SendVerificationEmailRequest private constructor(builder: Builder) {
    /**
     *
     * @return The station id associated with the profile.
     */
    val stationId: String
    /**
     *
     * @return The headers attached to the request.
     */
    val headers: HashMap<String, String>

    /**
     * No field is required, so create() never throws. An unset or null station id becomes an empty
     * string.
     */
    init {
        stationId = builder.stationId ?: ""
        headers = builder.headers
    }

    /**
     * Only the station id prints; headers are left out.
     */
    override fun toString(): String {
        return ("EmailSendRequest {"
                + "stationId='" + stationId + '\''
                + '}')
    }

    /**
     * Builder for a [SendVerificationEmailRequest]
     */
    class Builder {
        internal var stationId: String? = null
            private set
        internal var headers: HashMap<String, String> = HashMap()
            private set

        /**
         *
         * @param stationId - The station id associated with the profile.
         * @return this builder instance for continued configuration.
         */
        fun setStationId(stationId: String?): Builder {
            // Accepts null, which ends the same as never calling this setter.
            this.stationId = stationId
            return this
        }
        /**
         *
         * @param headers - The headers to attach to the request.
         * @return this builder instance for continued configuration.
         */
        fun setHeaders(headers: HashMap<String, String>): Builder {
            // Replaces the default empty map with the caller's own instance.
            this.headers = headers
            return this
        }

        /**
         * @return a fully formed and configured [SendVerificationEmailRequest] instance.
         */
        fun create(): SendVerificationEmailRequest {
            return SendVerificationEmailRequest(this)
        }
    }
}

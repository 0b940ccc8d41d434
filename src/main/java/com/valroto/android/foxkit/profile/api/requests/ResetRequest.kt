package com.valroto.android.foxkit.profile.api.requests

import java.util.HashMap

/**
 *
 * Email reset request object.
 *
 */
class ResetRequest private constructor(builder: Builder) {
    /**
     *
     * @return The email associated with the profile.
     */
    val email: String
    /**
     *
     * @return The station id associated with the profile.
     */
    val stationId: String
    /**
     *
     * @return The headers attached to the request.
     */
    val headers: HashMap<String, String>?

    init {
        // Email is the only required field, and create() throws IllegalArgumentException without
        // it. A missing station id becomes an empty string.
        email = builder.email ?: throw IllegalArgumentException("email must be set for a proper request to be formed.")
        stationId = builder.stationId ?: ""
        // Typed nullable, yet the builder starts with an empty map and setHeaders takes non-null,
        // so the value here is never null.
        headers = builder.headers
    }
    /**
     * Builder for a [ResetRequest]
     */
    class Builder {
        internal var email: String? = null
            private set
        internal var stationId: String? = null
            private set
        internal var headers: HashMap<String, String>? = HashMap()
            private set

        /**
         *
         * @param email
         * @return this builder instance for continued configuration.
         */
        fun setEmail(email: String): Builder {
            this.email = email
            return this
        }

        /**
         *
         * @param stationId
         * @return this builder instance for continued configuration.
         */
        fun setStationId(stationId: String): Builder {
            this.stationId = stationId
            return this
        }

        /**
         *
         * @param headers
         * @return this builder instance for continued configuration.
         */
        fun setHeaders(headers: HashMap<String, String>): Builder {
            this.headers = headers
            return this
        }

        /**
         * @return a fully formed and configured [ResetRequest] instance.
         */
        fun create(): ResetRequest {
            return ResetRequest(this)
        }
    }

    /**
     * Headers are left out of the string; only email and station id print.
     */
    override fun toString(): String {
        return ("ResetRequest {"
                + "email='" + email + '\''
                + ", stationId='" + stationId + '\''
                + '}')
    }
}

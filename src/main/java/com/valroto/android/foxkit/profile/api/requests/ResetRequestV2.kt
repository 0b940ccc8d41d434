package com.valroto.android.foxkit.profile.api.requests

import java.util.HashMap

class ResetRequestV2 private constructor(builder: Builder) {
    val email: String
    val brand: String
    val stationId: String?
    val headers: HashMap<String, String>

    init {
        // Only email is required. Brand defaults to an empty string, but station id stays null
        // when unset, so toString prints stationId='null'.
        email = builder.email ?: throw IllegalArgumentException("email must be set for a proper request to be formed.")
        brand = builder.brand ?: ""
        stationId = builder.stationId
        // Same map instance the builder held, so later changes to it show here too.
        headers = builder.headers
    }
    class Builder {
        internal var email: String? = null
            private set
        internal var brand: String? = null
            private set
        internal var stationId: String? = null
            private set
        internal var headers: HashMap<String, String> = HashMap()
            private set
        /**
         * @param email - The email associated with the profile.
         * @return this builder instance for continued configuration.
         */
        fun setEmail(email: String): Builder {
            this.email = email
            return this
        }

        /**
         * @param brand - string representing the brand of the app
         * @return this builder instance for continued configuration.
         */
        fun setBrand(brand: String): Builder {
            this.brand = brand
            return this
        }

        /**
         * @param stationId - the station id associated with the profile
         * @return this builder instance for continued configuration.
         */
        fun setStationId(stationId: String): Builder {
            this.stationId = stationId
            return this
        }

        /**
         * @param headers - Hashmap with header value to be read by Profile Library
         * @return this builder instance for continued configuration.
         */
        fun setHeaders(headers: HashMap<String, String>): Builder {
            this.headers = headers
            return this
        }

        /**
         * @return a fully formed and configured [ResetRequestV2] instance.
         */
        fun create(): ResetRequestV2 {
            return ResetRequestV2(this)
        }

    }

    /**
     * Headers are not included, and brand prints as an empty string when never set.
     */
    override fun toString(): String {
        return ("ResetRequestV2 {"
                + "email='" + email + '\''
                + ", brand='" + brand + '\''
                + ", stationId='" + stationId + '\''
                + '}')
    }
}

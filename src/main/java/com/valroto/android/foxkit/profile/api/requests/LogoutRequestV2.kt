/*
 * Carries a logout call's refresh token, headers and query parameters. The refresh token is
 * required: the constructor throws IllegalArgumentException when it is null, whether
 * setRefreshToken(null) was called or the setter was never called. Headers and query parameters
 * default to empty maps and are stored as passed.
 */
package com.valroto.android.foxkit.profile.api.requests

class LogoutRequestV2 private constructor(builder: Builder) {
    val refreshToken: String = builder.refreshToken
        ?: throw IllegalArgumentException("refreshToken must be set for a proper request to be formed.")
    val headers: HashMap<String, String> = builder.headers
    val queryParameters: HashMap<String, String> = builder.queryParameters

    open class Builder {
        internal var refreshToken: String? = null
            private set
        internal var headers: HashMap<String, String> = hashMapOf()
            private set
        internal var queryParameters: HashMap<String, String> = hashMapOf()
            private set

        /**
         * Because this setter accepts null, a missing token is not caught here but only when
         * create() runs.
         */
        fun setRefreshToken(refreshToken: String?): Builder {
            this.refreshToken = refreshToken
            return this
        }

        fun setHeaders(headers: HashMap<String, String>): Builder {
            this.headers = headers
            return this
        }

        fun setQueryParameters(queryParameters: HashMap<String, String>): Builder {
            this.queryParameters = queryParameters
            return this
        }

        fun create(): LogoutRequestV2 = LogoutRequestV2(this)
    }

    /**
     * Only the refresh token is shown, masked as a credential. Headers and query parameters are
     * left out.
     */
    override fun toString(): String = "LogoutRequestV2 {refreshToken='***'}"
}

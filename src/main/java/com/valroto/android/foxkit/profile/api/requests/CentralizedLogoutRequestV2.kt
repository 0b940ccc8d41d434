package com.valroto.android.foxkit.profile.api.requests

import com.valroto.android.foxkit.profile.api.configuration.baseurl.BaseUrl
import com.valroto.android.foxkit.profile.api.configuration.baseurl.CentralizedURL

private const val REFRESH_TOKEN_REQUIRED = "refreshToken must be set for a proper request to be formed."

/**
 * Request for logging out a Centralized account.
 */
class CentralizedLogoutRequestV2 private constructor(builder: Builder) {
    /**
     * Checked first: a missing token throws IllegalArgumentException from create() before baseUrl
     * is resolved. An empty string passes.
     */
    val refreshToken = builder.refreshToken
            ?: throw IllegalArgumentException(REFRESH_TOKEN_REQUIRED)

    val baseUrl: String

    /**
     * Returns a simplified value of this instance for logging.
     */
    override fun toString(): String {
        // The refresh token is a credential, so it is masked here.
        return "CentralizedLogoutRequestV2 {refreshToken='***'}"
    }

    open class Builder {
        internal var refreshToken: String? = null
            private set
        /**
         * Used when setBaseUrl is never called.
         */
        internal var baseUrl: BaseUrl = CentralizedURL.Prod()

        /**
         * Set the required refreshToken to use for logging out an account.
         */
        fun setRefreshToken(refreshToken: String?) = apply { this.refreshToken = refreshToken }

        /**
         * Set the base url to use for logging out an account.
         */
        fun setBaseUrl(baseUrl: BaseUrl) = apply { this.baseUrl = baseUrl }

        fun create() = CentralizedLogoutRequestV2(this)
    }

    init {
        // The URL is read once, here; changing the builder afterwards does not change this
        // request.
        this.baseUrl = builder.baseUrl.url
    }
}

/**
 * Create a CentralizedLogoutRequestV2
 *
 * @param buildRequest Lambda delegate used to configure [CentralizedLogoutRequestV2.Builder].
 */
fun CentralizedLogoutRequestV2(
    buildRequest: CentralizedLogoutRequestV2.Builder.() -> Unit,
): CentralizedLogoutRequestV2 {
    // Named like the class so callers can write a constructor-style block; create() runs only
    // after every setter in the block.
    return CentralizedLogoutRequestV2.Builder().apply(buildRequest).create()
}

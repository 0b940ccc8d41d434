/*
 * Holds a refresh token and request headers for a token refresh call. Its Builder's create()
 * copies both into read-only properties, and refreshTokenRequest applies a configuration lambda
 * before calling create().
 */
package com.valroto.android.foxkit.profile.api.requests

class RefreshTokenRequest private constructor(builder: Builder) {
    val refreshToken: String
    val headers: HashMap<String, String>

    /**
     * Asterisks replace the token value and the headers are left out, so printing the request
     * shows neither.
     */
    override fun toString(): String {
        return "RefreshTokenRequest {" +
                "refreshToken='***'}"
    }

    class Builder {
        internal var refreshToken: String? = null
        internal var headers: HashMap<String, String> = hashMapOf()

        fun setRefreshToken(refreshToken: String?) = apply {
            this.refreshToken = refreshToken
        }
        fun setHeaders(headers: HashMap<String, String>) = apply {
            this.headers = headers
        }

        fun create(): RefreshTokenRequest {
            return RefreshTokenRequest(this)
        }
    }

    init {
        // A null or never-set token becomes an empty string instead of throwing, so
        // setRefreshToken(null) still builds a request with refreshToken "".
        refreshToken = builder.refreshToken ?: ""
        headers = builder.headers
    }
}

fun refreshTokenRequest(buildRequest: RefreshTokenRequest.Builder.() -> Unit): RefreshTokenRequest {
    return RefreshTokenRequest.Builder().apply(buildRequest).create()
}

/*
 * Builds an unlink request that needs an email and at least one of a Google or Facebook token. The
 * init block resolves the email first, then defaults both tokens to empty and rejects the pair
 * when both are empty. Each failure surfaces as IllegalArgumentException from create().
 */
package com.valroto.android.foxkit.profile.api.requests

import java.util.HashMap

private const val EMAIL_REQUIRED = "Email must be " +
    "set for a proper request to be formed."
private const val TOKEN_REQUIRED = "Google token or " +
    "Facebook token must be set for a proper request to be formed."

class UnlinkAccountRequest private constructor(builder: Builder) {
    val email: String
    val googleToken: String
    val facebookToken: String
    val headers: HashMap<String, String> = builder.headers

    init {
        this.email = builder.email ?: throw IllegalArgumentException(
            EMAIL_REQUIRED
        )

        // Null becomes empty here, so setting a token to "" counts the same as never setting it.
        this.googleToken = builder.googleToken ?: ""
        this.facebookToken = builder.facebookToken ?: ""

        // Either token alone is enough. For example, calling only setFacebookToken("x") passes
        // with googleToken left as "".
        if (googleToken.isEmpty() && facebookToken.isEmpty()) {
            throw IllegalArgumentException(
                TOKEN_REQUIRED
            )
        }
    }

    class Builder {
        internal var email: String? = null
        internal var googleToken: String? = null
        internal var facebookToken: String? = null
        internal var headers = HashMap<String, String>()

        fun setEmail(email: String): Builder = apply { this.email = email }
        fun setGoogleToken(googleToken: String): Builder = apply { this.googleToken = googleToken }
        fun setFacebookToken(facebookToken: String): Builder = apply { this.facebookToken = facebookToken }
        fun setHeaders(headers: HashMap<String, String>): Builder = apply { this.headers = headers }

        fun create() = UnlinkAccountRequest(this)
    }

    override fun toString(): String {
        // A set token prints as "***" and an absent one as empty, so the output shows which
        // provider is present without revealing the token value.
        return "UnlinkAccountRequest {" +
            "email='${this.email}', " +
            "googleToken='${if (this.googleToken.isEmpty()) "" else "***"}', " +
            "facebookToken='${if (this.facebookToken.isEmpty()) "" else "***"}'" +
        "}"
    }
}

fun unlinkAccountRequest(buildRequest: UnlinkAccountRequest.Builder.() -> Unit):
    UnlinkAccountRequest {
        val builder = UnlinkAccountRequest.Builder()
        buildRequest(builder)
        return builder.create()
}

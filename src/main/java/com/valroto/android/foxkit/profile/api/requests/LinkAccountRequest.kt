/*
 * Builds an immutable request holding an email, an optional password and a googleToken or
 * facebookToken, and checks them when it is created. Values go into the mutable Builder, either
 * through chained setters or through the linkAccountRequest lambda. The private constructor then
 * reads them out, so create() is the only way to get an instance and the only place an
 * IllegalArgumentException is thrown.
 */
package com.valroto.android.foxkit.profile.api.requests

private const val EMAIL_REQUIRED = "Email must be set for a proper request to be formed."
private const val TOKEN_REQUIRED = "Google token or Facebook token must be set for a proper request to be formed."

class LinkAccountRequest private constructor(builder: Builder) {
    /**
     * Property initializers run before init, so a missing email throws EMAIL_REQUIRED even when no
     * token is set either.
     */
    val email: String = builder.email ?: throw IllegalArgumentException(EMAIL_REQUIRED)
    val password: String = builder.password ?: ""
    val googleToken: String = builder.googleToken ?: ""
    val facebookToken: String = builder.facebookToken ?: ""
    /**
     * Holds the builder's own map instance, so later changes made through that map show up in this
     * request.
     */
    val headers: HashMap<String, String> = builder.headers

    /**
     * A token set to an empty string counts as missing: setGoogleToken("") with no facebookToken
     * still throws TOKEN_REQUIRED.
     */
    init {
        if (googleToken.isEmpty() && facebookToken.isEmpty()) {
            throw IllegalArgumentException(TOKEN_REQUIRED)
        }
    }

    override fun toString(): String {
        return "LinkAccountRequest {email='$email', password='${mask(password)}', googleToken='${mask(googleToken)}', facebookToken='${mask(facebookToken)}'}"
    }

    /**
     * Non-empty secrets print as **** and empty ones stay blank, so the output shows whether a
     * value was set without revealing it.
     */
    private fun mask(value: String): String = if (value.isEmpty()) "" else "****"

    class Builder {
        internal var email: String? = null
        internal var password: String? = null
        internal var facebookToken: String? = null
        internal var googleToken: String? = null
        internal var headers = HashMap<String, String>()

        fun setEmail(email: String): Builder {
            this.email = email
            return this
        }

        fun setPassword(password: String): Builder {
            this.password = password
            return this
        }

        fun setGoogleToken(googleToken: String): Builder {
            this.googleToken = googleToken
            return this
        }

        fun setFacebookToken(facebookToken: String): Builder {
            this.facebookToken = facebookToken
            return this
        }

        fun setHeaders(headers: HashMap<String, String>): Builder {
            this.headers = headers
            return this
        }

        fun create(): LinkAccountRequest {
            return LinkAccountRequest(this)
        }
    }
}

inline fun linkAccountRequest(buildRequest: (LinkAccountRequest.Builder.() -> Unit)): LinkAccountRequest {
    val builder = LinkAccountRequest.Builder()
    builder.apply{
        buildRequest()
    }
    return builder.create()
}

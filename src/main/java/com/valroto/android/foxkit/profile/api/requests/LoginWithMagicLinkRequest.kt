/*
 * Gathers the fields of a magic-link login through a Builder whose setters each return that
 * Builder, then can hand them on as a CreateMagicLinkRequest.Builder. Only email is required:
 * create() throws IllegalArgumentException when setEmail was never called, and every other field
 * may stay null. Most properties are var, so they can still be changed after create() and before
 * toCreateMagicLinkRequestBuilder() reads them.
 */
package com.valroto.android.foxkit.profile.api.requests

class LoginWithMagicLinkRequest private constructor(builder: Builder) {
    var email: String = builder.email ?: throw IllegalArgumentException("Email is required!")
    var clientId: String? = builder.clientId
    var codeVerifier: String? = builder.codeVerifier
    var redirectUrl: String? = builder.redirectUrl
    var state: String? = builder.state
    var recaptchaToken: String? = builder.recaptchaToken
    val headers: Map<String, String> = builder.headers
    var referrerUrl: String? = builder.referrerUrl

    class Builder {
        internal var email: String? = null
            private set
        internal var clientId: String? = null
            private set
        internal var codeVerifier: String? = null
            private set
        internal var redirectUrl: String? = null
            private set
        internal var state: String? = null
            private set
        internal var recaptchaToken: String? = null
            private set
        internal var headers: Map<String, String> = emptyMap()
            private set
        internal var referrerUrl: String? = null
            private set

        fun setEmail(email: String): Builder = apply {
            this.email = email
        }

        fun setClientId(client_id: String?): Builder = apply {
            this.clientId = client_id
        }

        fun setCodeVerifier(codeChallenge: String): Builder = apply {
            this.codeVerifier = codeChallenge
        }

        fun setRedirectUrl(redirectUrl: String): Builder = apply {
            this.redirectUrl = redirectUrl
        }

        fun setState(state: String): Builder = apply {
            this.state = state
        }

        fun setRecaptchaToken(recaptchaToken: String): Builder = apply {
            this.recaptchaToken = recaptchaToken
        }

        fun setHeaders(headers: Map<String, String>): Builder = apply {
            this.headers = headers
        }

        fun setReferrerUrl(referrerUrl: String): Builder = apply {
            this.referrerUrl = referrerUrl
        }

        fun create(): LoginWithMagicLinkRequest = LoginWithMagicLinkRequest(this)
    }

    /**
     * clientId is passed on even when null, while redirectUrl, state, recaptchaToken and
     * referrerUrl are set on the new builder only when they are non-null. For those four, a null
     * value means the matching setter is not called at all. The builder comes back unbuilt, so the
     * caller can still change it.
     */
    fun toCreateMagicLinkRequestBuilder(): CreateMagicLinkRequest.Builder {
        val builder = CreateMagicLinkRequest.Builder()
            .setEmail(this.email)
            .setClientId(this.clientId)
        this.redirectUrl?.let {
            builder.setRedirectUrl(it)
        }
        this.state?.let { builder.setState(it) }
        this.recaptchaToken?.let { builder.setRecaptchaToken(it) }
        this.referrerUrl?.let { builder.setReferrerUrl(it) }
        // setHeaders is called last and its result is returned, so the caller gets the same
        // builder back, now holding the headers.
        return builder.setHeaders(this.headers)
    }
}

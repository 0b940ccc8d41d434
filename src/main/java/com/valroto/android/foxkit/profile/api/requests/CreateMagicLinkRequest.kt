/*
 * Collects the fields for a magic-link creation request, in which only the email is required.
 * Builder setters store values in private nullable fields. Internal getters let the private
 * constructor read those fields, and create passes the builder to that constructor. The init block
 * copies every value and throws IllegalArgumentException when no email was set. Unlike the
 * favorites requests, this class does not extend ApiRequest and has no endpoint type.
 */
package com.valroto.android.foxkit.profile.api.requests

/**
 * Create Magic Link Request
 */
class CreateMagicLinkRequest private constructor(builder: Builder) {

    /**
     * Never null once the object is built. Like the other var properties, it can be reassigned
     * afterwards.
     */
    var email: String
    /**
     * This and the other nullable properties stay null when their setter was never called.
     */
    var clientId: String?
    var codeChallenge: String?
    var redirectUrl: String?
    var state: String?
    var recaptchaToken: String?
    val headers: Map<String, String>
    var xid: String?
    var referrerUrl: String?

    init {
        // Only null is rejected, so setEmail("") still passes.
        if (builder.getEmail() != null) {
            email = builder.getEmail().toString()
        } else {
            throw IllegalArgumentException("Email is required!")
        }
        clientId = builder.getClientId()
        codeChallenge = builder.getCodeChallenge()
        redirectUrl = builder.getRedirectUrl()
        state = builder.getState()
        recaptchaToken = builder.getRecaptchaToken()
        headers = builder.getHeaders()
        xid = builder.getXid()
        referrerUrl = builder.getReferrerUrl()

    }
    /**
     * Each private field sits next to its internal getter; public setters return this so calls can
     * be chained.
     */
    class Builder {
        private var _email :String? = null

        internal fun getEmail(): String? {
            return _email
        }

        private var _clientId: String? = null

        internal fun getClientId(): String? {
            return _clientId
        }
        private var _codeChallenge:String? = null

        internal fun getCodeChallenge(): String? {
            return _codeChallenge
        }

        private var _redirectUrl:String? = null

        internal fun getRedirectUrl(): String? {
            return _redirectUrl
        }

        private var _state:String? = null

        internal fun getState(): String? {
            return _state
        }

        private var _xid: String? = null

        internal fun getXid(): String? {
            return _xid
        }

        private var _recaptchaToken: String? = null

        internal fun getRecaptchaToken(): String? {
            return _recaptchaToken
        }

        private var _headers :Map<String,String> = mapOf()

        internal fun getHeaders(): Map<String, String> {
            return _headers
        }

        private var _referrerUrl :String? = null

        internal fun getReferrerUrl(): String? {
            return _referrerUrl
        }

        fun setEmail(email: String): Builder {
            this._email = email
            return this
        }
        /**
         * This is the only setter that takes a nullable value, so the client id can be set back to
         * null.
         */
        fun setClientId(client_id: String?): Builder {
            this._clientId = client_id
            return this
        }
        fun setCodeChallenge(codeChallenge:String): Builder {
            this._codeChallenge = codeChallenge
            return this
        }
        fun setRedirectUrl(redirectUrl:String): Builder {
            this._redirectUrl = redirectUrl
            return this
        }
        fun setState(state:String): Builder {
            this._state = state
            return this
        }
        fun setXid(xid:String): Builder {
            this._xid = xid
            return this
        }
        fun setRecaptchaToken(recaptchaToken:String): Builder {
            this._recaptchaToken = recaptchaToken
            return this
        }
        fun setHeaders(headers:Map<String,String>): Builder {
            this._headers = headers
            return this
        }

        fun setReferrerUrl(referrerUrl:String): Builder {
            this._referrerUrl = referrerUrl
            return this
        }

        /**
         * Throws IllegalArgumentException when setEmail was never called.
         */
        fun create() = CreateMagicLinkRequest(this)
    }
}

/*
 * Builds a login request that may carry an email and password, a facebookToken, googleToken or
 * recaptchaToken, a deviceId and receipts, with no field required. The Builder setters accept
 * null, and the private constructor turns every missing string into "", so create() never throws
 * and an empty request is valid. No combination of credentials is checked here.
 */
package com.valroto.android.foxkit.profile.api.requests

import com.valroto.android.foxkit.profile.api.model.Receipt

class LoginRequest private constructor(builder: Builder) {
    /**
     * Passing null to a setter and never calling it both end up as "". For example, setEmail(null)
     * gives email ''.
     */
    val email: String = builder.email ?: ""
    val password: String = builder.password ?: ""
    val deviceId: String = builder.deviceId ?: ""
    val facebookToken: String = builder.facebookToken ?: ""
    val googleToken: String = builder.googleToken ?: ""
    val recaptchaToken: String = builder.recaptchaToken ?: ""
    val receipts: List<Receipt> = builder.receipts
    val headers: HashMap<String, String> = builder.headers

    override fun toString(): String {
        // email and deviceId print in full, while password and the three tokens show as **** when
        // non-empty and blank otherwise.
        return "LoginRequest {email='$email', password='${mask(password)}', deviceId='$deviceId', facebookToken='${mask(facebookToken)}', googleToken='${mask(googleToken)}', recaptchaToken='${mask(recaptchaToken)}', receipts='$receipts'}"
    }

    private fun mask(value: String): String = if (value.isEmpty()) "" else "****"

    open class Builder {
        internal var email: String? = null
        internal var password: String? = null
        internal var deviceId: String? = null
        internal var facebookToken: String? = null
        internal var googleToken: String? = null
        internal var recaptchaToken: String? = null
        internal var receipts: List<Receipt> = emptyList()
        internal var headers = HashMap<String, String>()

        /**
         * Unlike the other request builders, these setters take nullable arguments, so a later
         * null call clears an earlier value.
         */
        fun setEmail(email: String?): Builder {
            this.email = email
            return this
        }

        fun setPassword(password: String?): Builder {
            this.password = password
            return this
        }

        fun setDeviceId(deviceId: String?): Builder {
            this.deviceId = deviceId
            return this
        }

        fun setFacebookToken(facebookToken: String?): Builder {
            this.facebookToken = facebookToken
            return this
        }

        fun setGoogleToken(googleToken: String?): Builder {
            this.googleToken = googleToken
            return this
        }

        fun setRecaptchaToken(recaptchaToken: String?): Builder {
            this.recaptchaToken = recaptchaToken
            return this
        }

        fun setReceipts(receipts: List<Receipt>): Builder {
            this.receipts = receipts
            return this
        }

        fun setHeaders(headers: HashMap<String, String>): Builder {
            this.headers = headers
            return this
        }

        fun create(): LoginRequest {
            return LoginRequest(this)
        }
    }
}

/**
 * Because no field is validated, the lambda may be empty and create() still returns a request.
 */
inline fun loginRequest(buildRequest: (LoginRequest.Builder.() -> Unit)): LoginRequest {
    val builder = LoginRequest.Builder()
    builder.apply {
        buildRequest()
    }
    return builder.create()
}

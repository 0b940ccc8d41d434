/*
 * Holds the fields of a login call, gathered through a chained Builder and fixed into read-only
 * properties when create() runs. Each setter stores its argument and returns the same Builder, so
 * calls can come in any order. The constructor replaces every unset string with "" and an unset
 * terms flag with false, so no property of the request is null. toString masks the password and
 * the three tokens, so a printed request does not show them.
 */
package com.valroto.android.foxkit.profile.api.requests

import com.valroto.android.foxkit.profile.api.model.Receipt

class LoginRequestV2 private constructor(builder: Builder) {
    /**
     * A setter called with null and a setter never called end the same way: both leave "" here.
     */
    val email: String = builder.email ?: ""
    val password: String = builder.password ?: ""
    val userType: String = builder.userType ?: ""
    val deviceId: String = builder.deviceId ?: ""
    val facebookToken: String = builder.facebookToken ?: ""
    val googleToken: String = builder.googleToken ?: ""
    val recaptchaToken: String = builder.recaptchaToken ?: ""
    val isTermsOfServiceAgreementNeeded: Boolean = builder.isTermsOfServiceAgreementNeeded ?: false
    /**
     * The receipts list and headers map are the same objects passed to the setters, with no copy
     * made, so later changes to the headers map show in the request.
     */
    val receipts: List<Receipt> = builder.receipts
    val headers: HashMap<String, String> = builder.headers

    /**
     * Its fields can be read inside the module but set only through the setters below.
     */
    open class Builder {
        internal var email: String? = null
            private set
        internal var password: String? = null
            private set
        internal var userType: String? = null
            private set
        internal var deviceId: String? = null
            private set
        internal var facebookToken: String? = null
            private set
        internal var googleToken: String? = null
            private set
        internal var recaptchaToken: String? = null
            private set
        internal var isTermsOfServiceAgreementNeeded: Boolean? = null
            private set
        internal var receipts: List<Receipt> = emptyList()
            private set
        internal var headers: HashMap<String, String> = hashMapOf()
            private set

        fun setEmail(email: String?): Builder {
            this.email = email
            return this
        }

        fun setPassword(password: String?): Builder {
            this.password = password
            return this
        }

        /**
         * Unlike the other string setters, this one takes a non-null value, so userType ends up ""
         * only when it is never called.
         */
        fun setUserType(userType: String): Builder {
            this.userType = userType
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

        fun setRecaptchaToken(recaptchaToken: String?): Builder {
            this.recaptchaToken = recaptchaToken
            return this
        }

        fun setGoogleToken(googleToken: String?): Builder {
            this.googleToken = googleToken
            return this
        }

        fun setTermsOfServiceAgreementNeeded(termsOfServiceAgreementNeeded: Boolean?): Builder = apply {
            this.isTermsOfServiceAgreementNeeded = termsOfServiceAgreementNeeded
        }

        fun setReceipts(receipts: List<Receipt>): Builder {
            this.receipts = receipts;return this
        }

        fun setHeaders(headers: HashMap<String, String>): Builder {
            this.headers = headers
            return this
        }

        /**
         * Each call makes a new request from the Builder's current values, so one Builder can
         * produce several requests.
         */
        fun create(): LoginRequestV2 = LoginRequestV2(this)
    }

    /**
     * The output leaves out headers, and receipts print through the list's own toString.
     */
    override fun toString(): String =
        "LoginRequestV2 {" +
            "email='$email', " +
            "password='${mask(password)}', " +
            "userType='$userType', " +
            "deviceId='$deviceId', " +
            "facebookToken='${mask(facebookToken)}', " +
            "googleToken='${mask(googleToken)}', " +
            "recaptchaToken='${mask(recaptchaToken)}', " +
            "isTermsOfServiceAgreementNeeded='$isTermsOfServiceAgreementNeeded', " +
            "receipts='$receipts'" +
            "}"

    /**
     * As in LoginRequest: an empty value stays empty and any other prints as "****".
     */
    private fun mask(value: String): String = if (value.isEmpty()) "" else "****"
}

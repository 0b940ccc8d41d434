/*
 * Builds an immutable registration request from a mutable builder. Callers chain setters, or use
 * the registerRequest block, and then create() hands the builder to the private constructor, which
 * reads each value once through the internal getters. Email and password must be set, or an
 * IllegalArgumentException is thrown. Other strings default to "" and booleans to false. toString
 * masks the password and both tokens, and the request shares the builder's headers map rather than
 * copying it.
 */
package com.valroto.android.foxkit.profile.api.requests

import com.valroto.android.foxkit.profile.api.annotation.DeprecatedInfo

/**
 * These are the exception messages thrown by the constructor when email or password was never set
 * on the builder.
 */
private const val EMAIL_REQUIRED = "email must be set for a proper request to be formed."
private const val PASSWORD_REQUIRED = "password must be set for a proper request to be formed."

/**
 * Registration request
 *
 * @property email
 * @property password
 * @property newsLetter subscribe to newsletter?
 * @property firstName
 * @property lastName
 * @property gender
 * @property displayName
 * @property politicalViews
 * @property foxNewsNewsletter subscribe to Fox News Newsletter
 * @property householdIncome
 * @property birthDate
 * @property facebookToken
 * @property deviceId
 * @property loginType
 * @property regCode
 * @property recaptchaToken
 * @property migrateData
 * @property stationId
 * @property headers
 */
@Suppress("UNUSED")
class RegisterRequest private constructor(builder: Builder) {
    /**
     * Only a null throws, so an empty string passes. Email is checked before password, so when
     * both are missing the EMAIL_REQUIRED message is the one reported.
     */
    val email = builder.getEmail() ?: throw IllegalArgumentException(EMAIL_REQUIRED)
    val password = builder.getPassword() ?: throw IllegalArgumentException(PASSWORD_REQUIRED)
    /**
     * A null, whether never set or passed explicitly as setNewsLetter(null), becomes false.
     */
    val newsLetter = builder.getNewsLetter() ?: false
    /**
     * Every optional string maps null to "", so readers never see null but cannot tell an unset
     * value from an explicit empty one.
     */
    val firstName = builder.getFirstName() ?: ""
    val lastName = builder.getLastName() ?: ""
    val gender = builder.getGender() ?: ""
    val displayName = builder.getDisplayName() ?: ""
    val politicalViews = builder.getPoliticalViews() ?: ""
    val foxNewsNewsletter = builder.getFoxNewsNewsletter() ?: false
    val householdIncome = builder.getHouseholdIncome() ?: ""
    val birthDate = builder.getBirthDate() ?: ""
    val facebookToken = builder.getFacebookToken() ?: ""
    val recaptchaToken = builder.getRecaptchaToken() ?: ""
    val deviceId = builder.getDeviceId() ?: ""
    val loginType = builder.getLoginType() ?: ""
    val regCode = builder.getRegCode() ?: ""

    /**
     * It is still read from the builder and printed by toString, so removing it means touching all
     * three places.
     */
    @Deprecated(message = "This property is no longer supported.")
    @DeprecatedInfo(since = "1.9.0", forRemoval = true)
    val migrateData = builder.getMigrateData() ?: false
    val stationId = builder.getStationId() ?: ""
    /**
     * There is no fallback here because the builder starts with an empty HashMap. The value is the
     * same object the builder holds, so later changes to a map passed to setHeaders show up here.
     */
    val headers = builder.getHeaders()

    override fun toString(): String {
        // The password, facebookToken and recaptchaToken go through mask, so an empty one prints
        // as '' and any other as '****'. Headers are left out of the string.
        return "RegisterRequest {email='$email', password='${mask(password)}', newsLetter='$newsLetter', " +
            "firstName='$firstName', lastName='$lastName', gender='$gender', displayName='$displayName', " +
            "politicalViews='$politicalViews', foxNewsNewsletter='$foxNewsNewsletter', " +
            "householdIncome='$householdIncome', birthDate='$birthDate', facebookToken='${mask(facebookToken)}', " +
            "deviceId='$deviceId', loginType='$loginType', regCode='$regCode', " +
            "recaptchaToken='${mask(recaptchaToken)}', migrateData='$migrateData', stationId='$stationId'}"
    }

    /**
     * As in RegisterRequestV2: an empty value stays empty and any other prints as "****".
     */
    private fun mask(value: String): String = if (value.isEmpty()) "" else "****"

    /**
     * Each setter stores its value and returns this builder through apply, so calls chain and a
     * repeated setter keeps the last value. create() can be called more than once, and every
     * request it makes shares the builder's headers map.
     */
    class Builder {
        private var headers: HashMap<String, String> = HashMap()
        private var email: String? = null
        private var password: String? = null
        private var newsLetter: Boolean? = null
        private var firstName: String? = null
        private var lastName: String? = null
        private var gender: String? = null
        private var displayName: String? = null
        private var politicalViews: String? = null
        private var foxNewsNewsletter: Boolean? = null
        private var householdIncome: String? = null
        private var birthDate: String? = null
        private var facebookToken: String? = null
        private var deviceId: String? = null
        private var loginType: String? = null
        private var regCode: String? = null
        private var recaptchaToken: String? = null
        private var migrateData: Boolean? = null
        private var stationId: String? = null

        /**
         * These getters are internal so the constructor can read the private fields without
         * exposing them outside the module.
         */
        internal fun getFacebookToken() = facebookToken

        internal fun getRecaptchaToken() = recaptchaToken

        internal fun getEmail() = email

        internal fun getPassword() = password

        internal fun getNewsLetter() = newsLetter

        internal fun getFirstName() = firstName

        internal fun getLastName() = lastName

        internal fun getGender() = gender

        internal fun getDisplayName() = displayName

        internal fun getPoliticalViews() = politicalViews

        internal fun getFoxNewsNewsletter() = foxNewsNewsletter

        internal fun getHouseholdIncome() = householdIncome

        internal fun getBirthDate() = birthDate

        internal fun getDeviceId() = deviceId

        internal fun getLoginType() = loginType

        internal fun getMigrateData() = migrateData

        internal fun getStationId() = stationId

        internal fun getHeaders() = headers

        internal fun getRegCode() = regCode

        fun setEmail(email: String) = apply { this.email = email }

        fun setPassword(password: String) = apply { this.password = password }

        /**
         * Calling with no argument stores false, which gives the same result as never calling it,
         * since the constructor also turns null into false.
         */
        fun setNewsLetter(newsLetter: Boolean? = false) = apply {
            this.newsLetter = newsLetter
        }

        fun setFirstName(firstName: String?) = apply { this.firstName = firstName }

        fun setLastName(lastName: String?) = apply { this.lastName = lastName }

        fun setGender(gender: String?) = apply { this.gender = gender }

        fun setDisplayName(displayName: String?) = apply { this.displayName = displayName }

        fun setPoliticalViews(politicalViews: String?) = apply {
            this.politicalViews = politicalViews
        }

        fun setFoxNewsNewsletter(foxNewsNewsletter: Boolean?) = apply {
            this.foxNewsNewsletter = foxNewsNewsletter
        }

        fun setHouseholdIncome(householdIncome: String?) = apply {
            this.householdIncome = householdIncome
        }

        fun setBirthDate(birthDate: String?) = apply { this.birthDate = birthDate }

        fun setFacebookToken(facebookToken: String?) = apply {
            this.facebookToken = facebookToken
        }

        fun setRecaptchaToken(recaptchaToken: String?) = apply {
            this.recaptchaToken = recaptchaToken
        }

        fun setDeviceId(deviceId: String?) = apply { this.deviceId = deviceId }

        /**
         * This setter and setRegCode take a non-null String, unlike the other optional setters.
         * The constructor still falls back to "" when they are never called.
         */
        fun setLoginType(loginType: String) = apply { this.loginType = loginType }

        fun setRegCode(regCode: String) = apply { this.regCode = regCode }

        /**
         * The suggested replacement keeps the same assignment, so code moved to it still ends up
         * in migrateData on the built request.
         */
        @Deprecated(
            message = "This property is no longer supported.",
            replaceWith = ReplaceWith("apply { this.migrateData = migrateData }")
        )
        @DeprecatedInfo(since = "1.9.0", forRemoval = true)
        fun setMigrateData(migrateData: Boolean?) = apply {
            this.migrateData = migrateData
        }

        fun setStationId(stationId: String?) = apply { this.stationId = stationId }

        /**
         * The map is stored by reference, not copied, which links the caller, the builder and
         * every created request to one map.
         */
        fun setHeaders(headers: HashMap<String, String>) = apply { this.headers = headers }

        /**
         * Validation happens only at this point, so a builder missing email or password fails here
         * rather than in a setter.
         */
        fun create() = RegisterRequest(this)
    }
}

/**
 * Makes a builder for RegisterRequest
 *
 * @see [RegisterRequest.Builder] for all available properties
 */
@Suppress("NOTHING_TO_INLINE")
inline fun registerRequest(buildRequest: RegisterRequest.Builder.() -> Unit) =
    RegisterRequest.Builder().apply(buildRequest).create()

package com.valroto.android.foxkit.profile.api.requests

import com.valroto.android.foxkit.profile.api.annotation.DeprecatedInfo
import java.util.HashMap

/**
 * A register request that supports all available registration
 * fields used by the Fox Profile.
 *
 */
class RegisterRequestV2 private constructor(builder: Builder) {
    /**
     * Only email and password are required; create() throws IllegalArgumentException when either
     * was never set. Every other field falls back to an empty string or false, so apart from
     * headers no value read here is ever null.
     */
    val email: String
    val password: String
    val newsLetter: Boolean
    val firstName: String?
    val lastName: String?
    val gender: String
    val displayName: String?
    val politicalViews: String
    val foxNewsNewsletter: Boolean
    val householdIncome: String
    val picture: String
    val profileComplete: Boolean
    val recaptchaToken: String
    val birthDate: String
    val facebookToken: String
    val deviceId: String
    val loginType: String
    val regCode: String
    @Deprecated(
        "This property is no longer supported."
    )
    @DeprecatedInfo(since = "1.9.0", forRemoval = true)
    val migrateData: Boolean
    val stationId: String
    /**
     * This is the builder's map itself, not a copy, so entries added to it after create() still
     * appear here.
     */
    val headers: HashMap<String, String>

    init {
        // Email is checked before password, so a builder missing both reports the email error.
        email = builder.email ?: throw IllegalArgumentException("email must be set for a proper request to be formed.")
        password = builder.password ?: throw IllegalArgumentException("password must be set for a proper request to be formed.")
        // A null passed to setNewsLetter ends the same as never calling it: both give false.
        newsLetter = builder.newsLetter ?: false
        firstName = builder.firstName ?: ""
        lastName = builder.lastName ?: ""
        gender = builder.gender ?: ""
        displayName = builder.displayName ?: ""
        politicalViews = builder.politicalViews ?: ""
        foxNewsNewsletter = builder.foxNewsNewsletter ?: false
        householdIncome = builder.householdIncome ?: ""
        picture = builder.picture ?: ""
        profileComplete = builder.profileComplete ?: false
        recaptchaToken = builder.recaptchaToken ?: ""
        birthDate = builder.birthDate ?: ""
        facebookToken = builder.facebookToken ?: ""
        deviceId = builder.deviceId ?: ""
        loginType = builder.loginType ?: ""
        regCode = builder.regCode ?: ""
        // Still read from the builder even though deprecated; unset or null gives false.
        migrateData = builder.migrateData ?: false
        stationId = builder.stationId ?: ""
        headers = builder.headers
    }

    /**
     * Password, recaptcha token and Facebook token go through mask(), so their values never appear
     * in this string. Every other field, email included, prints as is.
     */
    override fun toString(): String {
        return "RegisterRequestv2 {" +
                "email='" + email + '\'' +
                ", password='" + mask(password) + '\'' +
                ", newsLetter='" + newsLetter + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", gender='" + gender + '\'' +
                ", displayName='" + displayName + '\'' +
                ", politicalViews='" + politicalViews + '\'' +
                ", foxNewsNewsletter='" + foxNewsNewsletter + '\'' +
                ", householdIncome='" + householdIncome + '\'' +
                ", picture='" + picture + '\'' +
                ", profileComplete='" + profileComplete + '\'' +
                ", recaptchaToken='" + mask(recaptchaToken) + '\'' +
                ", birthDate='" + birthDate + '\'' +
                ", facebookToken='" + mask(facebookToken) + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", loginType='" + loginType + '\'' +
                ", regCode='" + regCode + '\'' +
                ", migrateData='" + migrateData + '\'' +
                ", stationId='" + stationId + '\'' +
                '}'
    }

    /**
     * Keeps only whether a value was set: "" stays "", and any non-empty value, "a" or a
     * 200-character token alike, becomes "****", which hides its length as well.
     */
    private fun mask(value: String): String = if (value.isEmpty()) "" else "****"

    /**
     * Builder for a [RegisterRequestV2]
     */
    class Builder {
        /**
         * Builder fields stay null until a setter runs. Null means unset, and the request's init
         * picks the default. Reads are internal so the outer class can see them, and writes go
         * only through the setters.
         */
        internal var migrateData: Boolean? = null
            private set
        internal var email: String? = null
            private set
        internal var birthDate: String? = null
            private set
        internal var deviceId: String? = null
            private set
        internal var displayName: String? = null
            private set
        internal var facebookToken: String? = null
            private set
        internal var firstName: String? = null
            private set
        internal var foxNewsNewsletter: Boolean? = null
            private set
        internal var gender: String? = null
            private set
        internal var householdIncome: String? = null
            private set
        internal var lastName: String? = null
            private set
        internal var loginType: String? = null
            private set
        internal var newsLetter: Boolean? = null
            private set
        internal var password: String? = null
            private set
        internal var picture: String? = null
            private set
        internal var politicalViews: String? = null
            private set
        internal var profileComplete: Boolean? = null
            private set
        internal var recaptchaToken: String? = null
            private set
        internal var regCode: String? = null
            private set
        internal var stationId: String? = null
            private set
        /**
         * Starts as an empty map, so a request built without setHeaders carries no headers rather
         * than null.
         */
        internal var headers: HashMap<String, String> = HashMap()
            private set

        /**
         *
         * @param email - The email associated with the new profile.
         * @return this builder instance for continued configuration.
         */
        fun setEmail(email: String): Builder {
            this.email = email
            return this
        }

        /**
         *
         * @param password - The password for the new profile.
         * @return this builder instance for continued configuration.
         */
        fun setPassword(password: String): Builder {
            this.password = password
            return this
        }

        /**
         *
         * @param newsLetter - Whether the profile has opted in for newsletters.
         * @return this builder instance for continued configuration.
         */
        fun setNewsLetter(newsLetter: Boolean? = false): Builder {
            // Calling setNewsLetter() with no argument stores false, the same result as never
            // calling it.
            this.newsLetter = newsLetter
            return this
        }

        /**
         *
         * @param firstName - The first name associated with the new profile.
         * @return this builder instance for continued configuration.
         */
        fun setFirstName(firstName: String?): Builder {
            this.firstName = firstName
            return this
        }

        /**
         *
         * @param lastName - The last name associated with the new profile.
         * @return this builder instance for continued configuration.
         */
        fun setLastName(lastName: String?): Builder {
            this.lastName = lastName
            return this
        }

        /**
         *
         * @param gender - The gender for the new profile.
         * @return this builder instance for continued configuration.
         */
        fun setGender(gender: String?): Builder {
            this.gender = gender
            return this
        }

        /**
         *
         * @param displayName - The display name for the new profile.
         * @return this builder instance for continued configuration.
         */
        fun setDisplayName(displayName: String?): Builder {
            this.displayName = displayName
            return this
        }

        /**
         *
         * @param politicalViews - The political views for the new profile.
         * @return this builder instance for continued configuration.
         */
        fun setPoliticalViews(politicalViews: String?): Builder {
            this.politicalViews = politicalViews
            return this
        }

        /**
         *
         * @param foxNewsNewsletter - Whether the profile has opted in for Fox News newsletters.
         * @return this builder instance for continued configuration.
         */
        fun setFoxNewsNewsletter(foxNewsNewsletter: Boolean?): Builder {
            this.foxNewsNewsletter = foxNewsNewsletter
            return this
        }

        /**
         *
         * @param householdIncome - The household income for the new profile.
         * @return this builder instance for continued configuration.
         */
        fun setHouseholdIncome(householdIncome: String?): Builder {
            this.householdIncome = householdIncome
            return this
        }

        /**
         *
         * @param picture - The profile picture url for the new profile.
         * @return this builder instance for continued configuration.
         */
        fun setPicture(picture: String?): Builder {
            this.picture = picture
            return this
        }

        /**
         *
         * @param profileComplete - Whether the new profile is considered complete.
         * @return this builder instance for continued configuration.
         */
        fun setProfileComplete(profileComplete: Boolean?): Builder {
            this.profileComplete = profileComplete
            return this
        }

        /**
         *
         * @param recaptchaToken - A token generated by a captcha implementation.
         * @return this builder instance for continued configuration.
         */
        fun setRecaptchaToken(recaptchaToken: String?): Builder {
            this.recaptchaToken = recaptchaToken
            return this
        }

        /**
         *
         * @param birthDate - The birthdate for the new profile.
         * @return this builder instance for continued configuration.
         */
        fun setBirthDate(birthDate: String?): Builder {
            this.birthDate = birthDate
            return this
        }

        /**
         *
         * @param facebookToken - Required for a facebook login/registration request.
         * @return this builder instance for continued configuration.
         *
         */
        fun setFacebookToken(facebookToken: String?): Builder {
            this.facebookToken = facebookToken
            return this
        }

        /**
         *
         * @param deviceId - The device id for the new profile.
         * @return this builder instance for continued configuration.
         */
        fun setDeviceId(deviceId: String?): Builder {
            this.deviceId = deviceId
            return this
        }

        /**
         *
         * @param loginType - Identifies the type of login the request is using.
         * @return this builder instance for continued configuration.
         */
        fun setLoginType(loginType: String): Builder {
            // Takes a non-null value, so unlike most setters this one cannot put loginType back to
            // unset. An empty string gives the same result as leaving it unset.
            this.loginType = loginType
            return this
        }

        /**
         *
         * @param regCode - The registration code for the new profile.
         * @return this builder instance for continued configuration.
         */
        fun setRegCode(regCode: String): Builder {
            // As with loginType, null is not accepted here. Pass an empty string to match the
            // unset default.
            this.regCode = regCode
            return this
        }

        /**
         *
         * @param migrateData - Force profile migration when a matching legacy profile is found.
         * @return this builder instance for continued configuration.
         */
        @Deprecated(
            """This property is no longer supported.""",
            ReplaceWith("apply { this.migrateData = migrateData }")
        )
        @DeprecatedInfo(since = "1.9.0", forRemoval = true)
        fun setMigrateData(migrateData: Boolean?): Builder {
            // Only sets the builder field; the value still reaches the request's migrateData.
            this.migrateData = migrateData
            return this
        }

        /**
         *
         * @param stationId - The station id for the new profile.
         * @return this builder instance for continued configuration.
         */
        fun setStationId(stationId: String?): Builder {
            this.stationId = stationId
            return this
        }

        /**
         *
         * @param headers - The headers to attach to the register request.
         * @return this builder instance for continued configuration.
         */
        fun setHeaders(headers: HashMap<String, String>): Builder {
            // Replaces the whole map, dropping any entries set before, and keeps the caller's
            // instance.
            this.headers = headers
            return this
        }

        /**
         * @return a fully formed and configured [RegisterRequestV2] instance if
         * the builder has at minimum email and a password associated.
         */
        fun create(): RegisterRequestV2 {
            // Validation happens here, in the constructor's init, not in the setters. A builder
            // can lack email or password until create() is called.
            return RegisterRequestV2(this)
        }
    }
}

/*
 * Collects profile-update fields through a mutable Builder and freezes them into an immutable
 * UpdateRequest when create() runs. Builder setters store nullable values and return the builder
 * for chaining. The updateRequest DSL function applies a caller lambda to a fresh builder and then
 * calls create(). During construction, absent Strings become empty, newsLetter becomes false, and
 * a missing profileId aborts with IllegalArgumentException. toString gives a loggable form with
 * both password values masked.
 */
package com.valroto.android.foxkit.profile.api.requests

private const val PROFILE_ID_REQUIRED = "profileId must be set for a proper request to be formed."

class UpdateRequest private constructor(builder: Builder) {
    /**
     * A null from the builder, whether never set or set explicitly to null, becomes an empty
     * string, so callers read the String fields without null checks.
     */
    val newPassword: String = builder.newPassword ?: ""
    val password: String = builder.password ?: ""
    /**
     * Calling setNewsLetter() with no argument stores false, and never calling it also yields
     * false here.
     */
    val newsLetter: Boolean = builder.newsLetter ?: false
    val firstName: String = builder.firstName ?: ""
    val lastName: String = builder.lastName ?: ""
    val email: String = builder.email ?: ""
    val displayName: String = builder.displayName ?: ""
    val politicalViews: String = builder.politicalViews ?: ""
    /**
     * Unlike newsLetter, this flag has no fallback and stays null when the builder never received
     * a value, so true, false and null all reach the caller.
     */
    val foxNewsNewsletter: Boolean? = builder.foxNewsNewsletter
    val householdIncome: String = builder.householdIncome ?: ""
    val gender: String = builder.gender ?: ""
    val birthDate: String = builder.birthDate ?: ""
    /**
     * This is the only required field: if setProfileId was never called, construction, and so
     * create(), throws with PROFILE_ID_REQUIRED.
     */
    val profileId: String = builder.profileId ?: throw IllegalArgumentException(PROFILE_ID_REQUIRED)
    /**
     * This is the same map instance the builder holds, not a copy, so later puts on a map passed
     * to setHeaders show up in this request.
     */
    val headers: HashMap<String, String> = builder.headers

    /**
     *  A builder class for creating instances of UpdateRequest.
     */
    class Builder {

        /**
         * All builder fields start as null so the request constructor can tell unset values from
         * set ones and apply its defaults. Internal visibility lets the constructor read them
         * while callers go through the setters.
         */
        internal var newPassword: String? = null
        internal var password: String? = null
        internal var newsLetter: Boolean? = null
        internal var firstName: String? = null
        internal var lastName: String? = null
        internal var email: String? = null
        internal var displayName: String? = null
        internal var politicalViews: String? = null
        internal var foxNewsNewsletter: Boolean? = null
        internal var householdIncome: String? = null
        internal var gender: String? = null
        internal var birthDate: String? = null
        internal var profileId: String? = null
        /**
         * Starts as an empty map rather than null, so a request built without setHeaders still
         * carries a usable, empty header map.
         */
        internal var headers: HashMap<String, String> = HashMap()

        /**
         * @param password String
         */
        fun setPassword(password: String?) = apply { this.password = password }

        /**
         * @param newPassword String
         */
        fun setNewPassword(newPassword: String?) = apply { this.newPassword = newPassword }

        /**
         * @param newsLetter
         */
        fun setNewsLetter(newsLetter: Boolean? = false) = apply { this.newsLetter = newsLetter }

        /**
         * @param firstName String
         */
        fun setFirstName(firstName: String?) = apply { this.firstName = firstName }

        /**
         * @param lastName String
         */
        fun setLastName(lastName: String?) = apply { this.lastName = lastName }

        /**
         * @param email String
         */
        fun setEmail(email: String?) = apply { this.email = email }

        /**
         * @param displayName String
         */
        fun setDisplayName(displayName: String?) = apply { this.displayName = displayName }

        /**
         * @param politicalViews String
         */
        fun setPoliticalViews(politicalViews: String?) = apply { this.politicalViews = politicalViews }

        /**
         * @param foxNewsNewsletter Boolean
         */
        fun setFoxNewsNewsletter(foxNewsNewsletter: Boolean?) = apply { this.foxNewsNewsletter = foxNewsNewsletter }

        /**
         * @param householdIncome String
         */
        fun setHouseholdIncome(householdIncome: String?) = apply { this.householdIncome = householdIncome }

        /**
         * @param gender String
         */
        fun setGender(gender: String?) = apply { this.gender = gender }

        /**
         * @param birthDate String
         */
        fun setBirthDate(birthDate: String?) = apply { this.birthDate = birthDate }

        /**
         * @param profileId String required value!
         */
        fun setProfileId(profileId: String) = apply { this.profileId = profileId }

        /**
         * @param headers HashMap<String, String>
         */
        fun setHeaders(headers: HashMap<String, String>) = apply { this.headers = headers }

        /**
         * @return UpdateRequest
         */
        fun create(): UpdateRequest = UpdateRequest(this)
    }

    /**
     * Passwords print as **** when non-empty and as nothing when empty; for example, password
     * "abc" renders as password='****'. Headers are not included in the output.
     */
    override fun toString(): String {
        return "UpdateRequest {" +
                "newPassword='" + (if (newPassword.isEmpty()) "" else "****") + '\'' +
                ", password='" + (if (password.isEmpty()) "" else "****") + '\'' +
                ", newsLetter='" + newsLetter + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", email='" + email + '\'' +
                ", displayName='" + displayName + '\'' +
                ", politicalViews='" + politicalViews + '\'' +
                ", foxNewsNewsletter='" + foxNewsNewsletter + '\'' +
                ", householdIncome='" + householdIncome + '\'' +
                ", gender='" + gender + '\'' +
                ", birthDate='" + birthDate + '\'' +
                ", profileId='" + profileId + '\'' +
                '}'
    }
}

/** DSL constructor for the API request. */
fun updateRequest(buildRequest: UpdateRequest.Builder.() -> Unit) =
        UpdateRequest.Builder().apply(buildRequest).create()

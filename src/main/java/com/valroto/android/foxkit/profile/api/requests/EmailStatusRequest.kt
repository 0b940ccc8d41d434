/*
 * Holds an email address and headers for an email-status request, built through a chained Builder
 * whose create hands itself to the private constructor.
 */
package com.valroto.android.foxkit.profile.api.requests

class EmailStatusRequest private constructor(builder: Builder) {
    /**
     * Throws at create when setEmail was never called; any string is accepted, including an empty
     * one.
     */
    val email: String = builder.email ?: throw IllegalArgumentException("email must be set for a proper request to be formed.")
    val headers: HashMap<String, String> = builder.headers

    override fun toString(): String {
        return "EmailStatusRequest {email='$email'}"
    }

    class Builder {
        internal var email: String? = null
            private set
        internal var headers: HashMap<String, String> = HashMap()
            private set
        fun setEmail(email: String): Builder {
            this.email = email
            return this
        }

        fun setHeaders(headers: HashMap<String, String>): Builder {
            this.headers = headers
            return this
        }

        fun create(): EmailStatusRequest {
            return EmailStatusRequest(this)
        }

    }
}

/*
 * Carries only the headers for a logout call. The Builder starts with an empty map, and create()
 * takes whichever map setHeaders last stored, so an untouched Builder gives a request with no
 * headers.
 */
package com.valroto.android.foxkit.profile.api.requests

class LogoutRequest private constructor(builder: Builder) {
    val headers: HashMap<String, String> = builder.headers

    open class Builder {
        internal var headers: HashMap<String, String> = hashMapOf()
            private set

        fun setHeaders(headers: HashMap<String, String>): Builder {
            this.headers = headers
            return this
        }

        fun create(): LogoutRequest = LogoutRequest(this)
    }
}

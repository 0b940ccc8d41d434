/*
 * Wraps only a header map for a token exchange; the Builder starts with an empty HashMap, and
 * create passes that map to the request as is.
 */
package com.valroto.android.foxkit.profile.api.requests

class ExchangeTokenRequest private constructor(builder: Builder) {
    val headers: HashMap<String, String> = builder.headers

    class Builder {
        internal var headers: HashMap<String, String> = HashMap()
            private set
        fun setHeaders(headers: HashMap<String, String>): Builder {
            this.headers = headers
            return this
        }

        fun create(): ExchangeTokenRequest {
            return ExchangeTokenRequest(this)
        }

    }
}

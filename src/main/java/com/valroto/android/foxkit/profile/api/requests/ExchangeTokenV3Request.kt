/*
 * Describes a token exchange with a client id, refresh token, headers and an optional base URL
 * override. These are set directly as Builder properties rather than through setters.
 */
package com.valroto.android.foxkit.profile.api.requests

import com.valroto.android.foxkit.profile.api.configuration.baseurl.BaseUrl
import kotlin.properties.Delegates

class ExchangeTokenV3Request private constructor(builder: Builder) {
    val headers: Map<String, String> = builder.headers
    val clientId: String = builder.clientId
    val refreshToken: String = builder.refreshToken
    val overrideCentralizedBaseUrl: BaseUrl? = builder.overrideCentralizedBaseUrl

    class Builder {
        val headers: MutableMap<String, String> = mutableMapOf()
        /**
         * Delegates.notNull makes create throw IllegalStateException if either this or
         * refreshToken was never assigned.
         */
        var clientId: String by Delegates.notNull()
        var refreshToken: String by Delegates.notNull()
        var overrideCentralizedBaseUrl: BaseUrl? = null

        fun create(): ExchangeTokenV3Request {
            return ExchangeTokenV3Request(this)
        }

    }
}

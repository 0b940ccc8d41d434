/*
 * Builds a request that holds an XID, an environment and an optional custom URL, using the same
 * builder steps as the event request. Chained setters fill XIDRequest.Builder, create copies the
 * values through the private constructor, and xidRequest runs a receiver lambda over a new
 * builder.
 */
package com.valroto.android.foxkit.profile.api.requests

import com.valroto.android.foxkit.profile.api.enums.Enum

class XIDRequest private constructor(builder: Builder) {
    class Builder {
        internal var xid : String? = null
            private set
        /**
         * Defaults to PRODUCTION, so a built request always has a non-null environment even if
         * setEnvironment is never called.
         */
        internal var environment: Enum.Environment = Enum.Environment.PRODUCTION
            private set
        internal var customUrl: String? = null
            private set

        fun setXID(xid: String): Builder = apply { this.xid = xid }

        fun setEnvironment(environment: Enum.Environment): Builder = apply {
            this.environment = environment
        }

        fun setCustomUrl(customUrl: String): Builder = apply { this.customUrl = customUrl }

        /**
         * The values are copied at creation, so later setter calls on this builder do not alter a
         * request already made.
         */
        fun create() = XIDRequest(this)
    }

    val xid = builder.xid
    val environment = builder.environment
    val customUrl = builder.customUrl

    override fun toString(): String {
        // If xid or customUrl was never set, it prints as 'null' inside the quotes.
        return "XIDRequest {" +
                "xid='" + xid + '\'' +
                "environment='" + environment + '\'' +
                "customUrl='" + customUrl + '\'' +
                '}'
    }
}

/**
 * Creates a [XIDRequest] using a builder lambda method call which contains [XIDRequest.Builder] as its receiver.
 *
 * Example usage:
 *
 * ```
 * val xidRequest = xidRequest {
 *      setXID("XID")
 *      //other setter methods
 * }
 * ```
 * @return [XIDRequest]
 */
inline fun xidRequest(buildRequest: XIDRequest.Builder.() -> Unit): XIDRequest {
    return XIDRequest.Builder().apply(buildRequest).create()
}

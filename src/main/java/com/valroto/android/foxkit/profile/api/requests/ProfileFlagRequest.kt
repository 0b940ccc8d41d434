/*
 * Wraps a required Boolean, fi, and optional headers for a profile flag call. create() throws
 * IllegalArgumentException if setProfileFlag was never called. toSetProfileFlag returns a new
 * Builder holding the same values, which can be changed and built into a separate request.
 */
package com.valroto.android.foxkit.profile.api.requests

class ProfileFlagRequest private constructor(builder: Builder) {
    var fi: Boolean = builder.fi ?: throw IllegalArgumentException("fi is required!")
    val headers: Map<String, String> = builder.headers

    class Builder {
        internal var fi: Boolean? = null
            private set
        internal var headers: Map<String, String> = emptyMap()
            private set

        fun setProfileFlag(fi: Boolean): Builder = apply {
            this.fi = fi
        }

        fun setHeaders(headers: Map<String, String>): Builder = apply {
            this.headers = headers
        }

        fun create(): ProfileFlagRequest = ProfileFlagRequest(this)
    }

    fun toSetProfileFlag(): Builder {
        return Builder()
            .setProfileFlag(this.fi)
            .setHeaders(this.headers)
    }
}

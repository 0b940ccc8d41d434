/*
 * Builds a request carrying a base URL, a preference map and headers. The private constructor
 * normalizes the URL in its init block, so every created request has a trailing slash and an http
 * or https scheme. Builder setters chain, and the top-level function applies a configuration
 * lambda before calling create().
 */
package com.valroto.android.foxkit.profile.api.requests

import java.util.HashMap

private const val BASE_URL_REQUIRED = "email must be " +
    "set for a proper request to be formed."

class SetPreferencesRequest private constructor(builder: Builder) {
    val baseUrl: String
    val preferences: HashMap<String, Any> = builder.preferences
    val headers: HashMap<String, String> = builder.headers

    init {
        // A missing base URL throws IllegalArgumentException before any normalization runs.
        if(builder.baseUrl == null) {
            throw IllegalArgumentException(BASE_URL_REQUIRED)
        }
        // If the baseUrl does not end with a '/' then add one,
        // and default to https when no scheme is given.
        this.baseUrl = builder.baseUrl!!.let {
            val startingSlashUrl = if (it.endsWith("/")) {
                it
            } else {
                "${it}/"
            }
            if(startingSlashUrl.startsWith("http://")|| startingSlashUrl.startsWith("https://")) {
                startingSlashUrl
            } else {
                "https://${startingSlashUrl}"
            }
        }
    }

    open class Builder {
        internal var baseUrl: String? = null
        internal var preferences = HashMap<String, Any>()
        internal var headers = HashMap<String, String>()

        fun setBaseUrl(baseUrl: String): Builder = apply {
            this.baseUrl = baseUrl
        }
        fun setPreferences(preferences: HashMap<String, Any>): Builder = apply { this.preferences = preferences }
        fun setHeaders(headers: HashMap<String, String>): Builder = apply { this.headers = headers }

        fun create(): SetPreferencesRequest {
            return SetPreferencesRequest(this)
        }
    }

    /**
     * Headers are omitted from the text.
     */
    override fun toString(): String {
        return "SetPreferencesRequest {" +
            "baseUrl='${this.baseUrl}', " +
            "preferences='${this.preferences}'" +
        "}"
    }
}

fun setPreferencesRequest(buildRequest: SetPreferencesRequest.Builder.() -> Unit):
    SetPreferencesRequest {
        val builder = SetPreferencesRequest.Builder()
        buildRequest(builder)
        return builder.create()
}

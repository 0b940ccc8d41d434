/*
 * Builds a request that holds a normalized base URL and a header map. create() throws
 * IllegalArgumentException when no base URL was set.
 */
package com.valroto.android.foxkit.profile.api.requests

//Force a / to be added on the end of the url if not there
class GetPreferencesRequest private constructor(
    builder: Builder
) {
    val baseUrl = (builder.baseUrl ?: throw IllegalArgumentException("base url must be set for a proper request to be formed."))
        .let {
            if (!it.endsWith("/")) "$it/" else it
        }.let {
            if (!it.startsWith("http://") && !it.startsWith("https://")) "https://$it" else it
        }

    val headers = builder.headers

    class Builder {
        internal var baseUrl: String? = null
            private set

        internal var headers: HashMap<String, String> = HashMap()
            private set

        fun setBaseUrl(baseUrl: String) = apply {
            this.baseUrl = baseUrl
        }

        /**
         * Replaces the whole header map rather than merging into it.
         */
        fun setHeaders(headers: HashMap<String, String>) = apply {
            this.headers = headers
        }

        fun create(): GetPreferencesRequest =
            GetPreferencesRequest(this)
    }

    /**
     * Headers are left out of the string.
     */
    override fun toString(): String {
        return "GetPreferencesRequest {baseUrl='$baseUrl'}"
    }
}

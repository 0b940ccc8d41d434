/*
 * Builds a request to delete one preference by key, with an optional base URL. Unlike the
 * favorites requests, it does not extend ApiRequest. The Builder exposes plain mutable properties,
 * and the init block normalises the base URL and requires a key.
 */
package com.valroto.android.foxkit.profile.api.requests

private const val PREFERENCE_KEY_REQUIRED =
    "preferenceKey must be set for a proper request to be formed."

class DeletePreferencesRequest private constructor(builder: Builder) {

    val baseUrl: String?
    val preferenceKey: String
    val headers : HashMap<String, String>

    init {
        this.baseUrl =
            builder.baseUrl?.let {
                if (!it.endsWith("/")) "$it/"
                else it
            }?.let {
                if (!(it.startsWith("http://") || it.startsWith("https://"))) "https://$it"
                else it
            }
        // Only null is rejected; an empty key passes.
        this.preferenceKey = builder.preferenceKey ?: throw IllegalArgumentException(PREFERENCE_KEY_REQUIRED)
        this.headers = builder.headers
    }

    override fun toString(): String {
        return "DeletePreferencesRequest {" +
                "baseUrl='$baseUrl'" +
                "}"
    }

    class Builder {

        var baseUrl: String? = null
        var preferenceKey: String? = null
        var headers : HashMap<String,String> = HashMap()

        fun create() = DeletePreferencesRequest(this)
    }

}

fun deletePreferencesRequest(buildRequest: DeletePreferencesRequest.Builder.() -> Unit): DeletePreferencesRequest {
    val builder = DeletePreferencesRequest.Builder()
    buildRequest.invoke(builder)
    return builder.create()
}

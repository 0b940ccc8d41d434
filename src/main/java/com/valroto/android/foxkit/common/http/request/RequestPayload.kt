package com.valroto.android.foxkit.common.http.request

/**
 * What a request carries: nothing, a body with its content type, or query parameters appended to
 * the url.
 */
sealed class RequestPayload {
    object EmptyRequestPayload : RequestPayload()

    data class StringRequestPayload(val contentType: String?, val payload: String?) : RequestPayload()

    data class UrlQueryParameters(val queryParameters: Map<String, String>?) : RequestPayload()
}

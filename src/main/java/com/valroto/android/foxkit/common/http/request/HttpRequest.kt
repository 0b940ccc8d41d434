package com.valroto.android.foxkit.common.http.request

/**
 * One request for an [com.valroto.android.foxkit.common.http.listeners.HttpRequestExecutor].
 */
data class HttpRequest(
    val url: String?,
    val httpMethod: HttpMethod,
    val headers: Map<String, String>? = null,
    val requestPayload: RequestPayload? = null
)

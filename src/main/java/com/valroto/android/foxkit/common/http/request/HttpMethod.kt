package com.valroto.android.foxkit.common.http.request

/**
 * The HTTP methods the executors can send.
 */
enum class HttpMethod {
    GET,
    POST,
    PUT,
    PATCH,
    DELETE
}

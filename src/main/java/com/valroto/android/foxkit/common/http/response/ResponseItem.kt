package com.valroto.android.foxkit.common.http.response

import com.valroto.android.foxkit.core.http.HttpStatusCode

/**
 * A successful HTTP response: with an empty body, or with the body as a string.
 */
sealed class ResponseItem {
    abstract val statusCode: HttpStatusCode
    abstract val headers: Map<String, String>?

    data class EmptyResponseItem(
        override val statusCode: HttpStatusCode,
        override val headers: Map<String, String>? = null
    ) : ResponseItem()

    data class StringResponseItem(
        override val statusCode: HttpStatusCode,
        val response: String,
        override val headers: Map<String, String>? = null
    ) : ResponseItem()
}

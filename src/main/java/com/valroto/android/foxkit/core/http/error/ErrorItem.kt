/*
 * Describes one failed HTTP exchange: a required status code, plus optional message, response time
 * and URL parts.
 */
package com.valroto.android.foxkit.core.http.error

import com.valroto.android.foxkit.core.http.HttpStatusCode

data class ErrorItem(
    val httpStatusCode: HttpStatusCode,
    val httpMessage: String? = null,
    val responseTimeInMillis: Long? = null,
    val baseUrl: String? = null,
    val urlPath: String? = null,
    val fullUrl: String? = null,
)

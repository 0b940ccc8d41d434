/*
 * Exception whose message is the response body, optionally carrying the OkHttp response.
 */
package com.valroto.android.foxkit.common.http

import okhttp3.Response

data class HttpException(val responseBody: String?, val response: Response? = null) : Exception(responseBody)

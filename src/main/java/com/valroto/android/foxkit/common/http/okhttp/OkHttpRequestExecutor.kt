package com.valroto.android.foxkit.common.http.okhttp

import com.valroto.android.foxkit.common.http.listeners.HttpRequestExecutor
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody

const val TAG = "OkHttpRequestExecutor"

const val ERROR_MESSAGE_NULL_EMPTY_URL = "Url cannot be null or empty"

val EMPTY_BYTE_ARRAY = ByteArray(0)
val EMPTY_REQUEST = EMPTY_BYTE_ARRAY.toRequestBody()
/**
 * 1000 ms × 10 = 10,000 ms, i.e. ten seconds.
 */
const val DEFAULT_CONNECT_TIMEOUT_MILLISECONDS = 1000L * 10L

/**
 * Runs HttpRequests through OkHttp without a TokenManager: no token refresh and no retry.
 */
class OkHttpRequestExecutor(okHttpClient: OkHttpClient) :
    HttpRequestExecutor by OkHttpRequestTokenManagerExecutor(okHttpClient, null)

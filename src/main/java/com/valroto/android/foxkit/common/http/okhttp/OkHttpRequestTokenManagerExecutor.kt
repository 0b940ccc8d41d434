/*
 * Sends HttpRequests through an OkHttp client on a one-thread IO coroutine scope, adding a bearer
 * token from an optional TokenManager and delivering results to an HttpResponseCallback on the
 * main dispatcher. execute decides whether to refresh tokens before sending, then hands off to
 * internalExecute. internalExecute builds the OkHttp Request from buildRequest, buildHttpUrl and
 * buildRequestBody, runs it blocking, and routes the body to handleSuccessfulResponse or
 * handleErrorResponse. A 401 with refreshOnAuthError set triggers one refresh and a single retry
 * with skipTokenRefresh true, so refreshes cannot chain. cancel must run on the main thread; it
 * stops launched work and notifies the most recently stored callback.
 */
package com.valroto.android.foxkit.common.http.okhttp

import android.os.Looper
import android.util.Log

import androidx.annotation.VisibleForTesting

import com.valroto.android.foxkit.TokenManager
import com.valroto.android.foxkit.common.http.HttpException
import com.valroto.android.foxkit.common.http.listeners.HttpRequestExecutor
import com.valroto.android.foxkit.common.http.listeners.HttpResponseCallback
import com.valroto.android.foxkit.common.http.request.HttpMethod
import com.valroto.android.foxkit.common.http.request.HttpRequest
import com.valroto.android.foxkit.common.http.request.RequestPayload
import com.valroto.android.foxkit.common.http.response.ResponseItem
import com.valroto.android.foxkit.common.utils.Utils
import com.valroto.android.foxkit.core.http.HttpStatusCode
import com.valroto.android.foxkit.core.http.error.ErrorItem
import com.valroto.android.foxkit.core.http.error.FoxKitErrorItem

import java.lang.ref.WeakReference

import kotlin.coroutines.CoroutineContext
import kotlin.io.use

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.Headers.Companion.toHeaders
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * A null tokenManager disables both refresh paths and the Authorization header, so requests go out
 * with only their own headers.
 */
class OkHttpRequestTokenManagerExecutor(
    private val client: OkHttpClient,
    private val tokenManager: TokenManager?
) : HttpRequestExecutor {

    private val TAG = "OkHttpRTME"
    /**
     * Each execute overwrites this, so cancel only notifies the callback of the latest request. It
     * is held weakly and is read only by cancel, while internalExecute keeps its own strong
     * reference for delivery.
     */
    @Volatile
    private var callback: WeakReference<HttpResponseCallback?>? = null
    /**
     * limitedParallelism(1) lets at most one of these coroutines run at a time, and call.execute
     * blocks without suspending, so two network calls from one executor never run at once.
     */
    private val scope = CoroutineScope(Dispatchers.IO.limitedParallelism(1))

    override fun execute(
        httpRequest: HttpRequest,
        callback: HttpResponseCallback?,
        skipTokenRefresh: Boolean,
        tokenRefreshCallback: ((TokenManager.RefreshTokenResult) -> HttpRequest?)
    ) {
        Log.d(TAG, "execute ${httpRequest.requestPayload} skip = ${skipTokenRefresh}")

        this.callback = WeakReference(callback)
        scope.launch {
            // Refreshing before sending happens only when a tokenManager exists, reports
            // needsRefreshOnExpire as true, and the caller did not pass skipTokenRefresh; a null
            // manager makes the comparison with true fail, so the request goes straight out.
            if (this@OkHttpRequestTokenManagerExecutor.tokenManager?.needsRefreshOnExpire() != true ||
                skipTokenRefresh
            ) {
                internalExecute(
                    httpRequest,
                    callback,
                    skipTokenRefresh
                )
            } else {
                Log.d(TAG, "needs refresh")
                //check token status

                this@OkHttpRequestTokenManagerExecutor.tokenManager.listener?.onTokenExpired(
                    requestInfo(
                        httpRequest
                    )
                )

                // tokenRefreshCallback turns the refresh result into a replacement request, and
                // null means resend the original. Both branches pass skipTokenRefresh true, so a
                // 401 after this refresh is reported instead of refreshed again.
                val refreshCallback =
                    tokenRefreshCallback(this@OkHttpRequestTokenManagerExecutor.tokenManager.tryRefresh())

                refreshCallback?.let {
                    internalExecute(
                        refreshCallback,
                        callback,
                        true
                    )
                } ?: kotlin.run {
                    internalExecute(
                        httpRequest,
                        callback,
                        true
                    )
                }
            }
        }
    }

    /**
     * A null url becomes an empty string, and headers are passed on as given, possibly null.
     */
    private fun requestInfo(httpRequest: HttpRequest): TokenManager.HttpRequestInfo {
        return TokenManager.HttpRequestInfo(
            httpRequest.url ?: "",
            httpRequest.httpMethod.name,
            httpRequest.headers
        )
    }

    /**
     * coroutineContext is only the dispatcher that callbacks are delivered on; the network work
     * stays on the calling scope's IO thread.
     */
    private suspend fun internalExecute(
        httpRequest: HttpRequest,
        callback: HttpResponseCallback?,
        skipTokenRefresh: Boolean,
        coroutineContext: CoroutineContext = Dispatchers.Main
    ) {
        Log.d(TAG, "internalExecute ${httpRequest.requestPayload} skip = ${skipTokenRefresh}")
        val url = httpRequest.url
        // A null or empty URL fails at once with a GenericErrorItem and makes no network call.
        if (url.isNullOrEmpty()) {
            withContext(coroutineContext) {
                callback?.onFailure(
                    FoxKitErrorItem.GenericErrorItem(
                        NullPointerException("Url cannot be null or empty")
                    )
                )
            }
            return
        }

        val httpMethod = httpRequest.httpMethod
        // The Authorization entry goes in first and the request's own headers are put after it, so
        // a caller-supplied "Authorization" overrides the token. A null accessToken adds no
        // Authorization entry.
        val headers = this@OkHttpRequestTokenManagerExecutor.tokenManager?.let {
            mutableMapOf<String, String>().apply {
                it.accessToken?.let { accessToken ->
                    put("Authorization", "Bearer $accessToken")
                }
                httpRequest.headers?.let { headers ->
                    putAll(headers)
                }
            }
        } ?: httpRequest.headers
        val request = buildRequest(
            url,
            httpMethod,
            headers,
            httpRequest.requestPayload
        )

        // call.execute blocks the scope's thread, and use closes the response when the block ends,
        // including on the retry path.
        val call = client.newCall(request)
        try {
            call.execute().use { response ->
                Log.d(TAG, "got response skip = ${skipTokenRefresh}")
                // A response body can be consumed only once, so it is read here into a string that
                // serves the success, error and refresh-failure branches alike.
                val stringBody = response.body!!.string()
                // Failures take the refresh path only when skipTokenRefresh is false; with it
                // true, a failure falls to the last branch and is reported directly.
                if (!response.isSuccessful && !skipTokenRefresh) {
                    if (response.code == HttpStatusCode.unauthorized.code &&
                        this@OkHttpRequestTokenManagerExecutor.tokenManager?.refreshOnAuthError == true
                    ) {
                        Log.d(TAG, "try refresh tokens")
                        this@OkHttpRequestTokenManagerExecutor.tokenManager.listener?.onAuthError(
                            requestInfo(
                                httpRequest
                            )
                        )

                        // tryRefresh runs synchronously on this IO thread, so it holds back other
                        // work on the scope until it returns.
                        val result = this@OkHttpRequestTokenManagerExecutor.tokenManager.tryRefresh()

                        if (result.success) {
                            Log.d(TAG, "executing with refreshed tokens")
                            // The retry sends the same request; the new Authorization header comes
                            // from reading accessToken again when the headers are rebuilt.
                            internalExecute(
                                httpRequest,
                                callback,
                                skipTokenRefresh = true
                            )
                        } else {
                            Log.d(TAG, "failed to refresh tokens")
                            // When refresh fails, the callback gets the original 401 as an
                            // HttpErrorItem, and then the listener gets the status code and
                            // exception from a second item built from the same response and body.
                            handleErrorResponse(
                                response,
                                callback,
                                stringBody
                            )

                            val error = generateHttpErrorItem(response, stringBody)
                            this@OkHttpRequestTokenManagerExecutor.tokenManager.listener?.onTokenRefreshException(
                                error.errorItem.httpStatusCode.code,
                                error.exception
                            )
                        }
                    } else {
                        Log.d(TAG, "handle error response")
                        handleErrorResponse(
                            response,
                            callback,
                            stringBody
                        )
                    }
                } else if (response.isSuccessful) {
                    handleSuccessfulResponse(
                        response, callback,
                        stringBody
                    )
                } else {
                    Log.d(TAG, "handle error response")
                    handleErrorResponse(
                        response,
                        callback,
                        stringBody
                    )
                }
            }
        } catch (e: Exception) {
            // Any exception from the blocking call or from reading the body lands here, and it is
            // delivered as a GenericErrorItem on the callback dispatcher.
            Log.e(TAG, "Error while executing request", e)
            withContext(coroutineContext) {
                callback?.onFailure(
                    FoxKitErrorItem.GenericErrorItem(
                        e
                    )
                )
            }
        }
    }

    override fun cancel() {
        Log.d(TAG, "cancel")
        // Calling this off the main thread throws IllegalArgumentException from require before
        // anything is cancelled.
        require(Looper.myLooper() == Looper.getMainLooper()) { "cancel() should be called on the main thread" }
        // Cancellation is cooperative, so a call.execute already blocking is not interrupted by
        // it.
        scope.coroutineContext.cancelChildren()
        // onCancelled runs synchronously. Clearing the callback afterwards means a second cancel()
        // notifies no one.
        callback?.get()?.onCancelled()
        callback = null
    }

    @VisibleForTesting
    fun buildRequest(
        url: String,
        httpMethod: HttpMethod,
        httpHeaders: Map<String, String>?,
        requestPayload: RequestPayload?,
    ): Request {
        val builder = Request.Builder()
        val httpUrl = buildHttpUrl(url, requestPayload)
        // When the URL cannot be parsed, any query parameters in the payload are dropped, and
        // builder.url(String) throws IllegalArgumentException for a URL it still rejects.
        if (httpUrl == null) {
            //fall back to the raw url when it can't be parsed
            builder.url(url)
        } else {
            builder.url(httpUrl)
        }

        if (httpHeaders != null) {
            // builder.headers replaces every header, and OkHttp's toHeaders rejects names or
            // values with characters it does not allow.
            builder.headers(httpHeaders.toHeaders())
        }

        val requestBody = buildRequestBody(requestPayload)
        // GET sends no body even when the payload has one. POST, PUT and PATCH need a non-null
        // body, so a missing one becomes EMPTY_REQUEST. DELETE sends a body only when one was
        // built.
        when (httpMethod) {
            HttpMethod.GET -> {
                builder.get()
            }
            HttpMethod.POST -> {
                builder.post(requestBody.orEmpty())
            }
            HttpMethod.PUT -> {
                builder.put(requestBody.orEmpty())
            }
            HttpMethod.PATCH -> {
                builder.patch(requestBody.orEmpty())
            }
            HttpMethod.DELETE -> {
                requestBody?.let { builder.delete(it) } ?: builder.delete()
            }
        }
        return builder.build()
    }

    @VisibleForTesting
    internal fun buildHttpRequest(
        url: String?,
        httpMethod: HttpMethod,
        httpHeaders: Map<String, String>?,
        requestPayload: RequestPayload?,
    ): HttpRequest =
        HttpRequest(url, httpMethod, httpHeaders, requestPayload)

    @VisibleForTesting
    fun buildHttpUrl(url: String, requestPayload: RequestPayload?): HttpUrl? {
        // Only UrlQueryParameters payloads change the URL; every other payload, or a null or empty
        // parameter map, just parses the URL as given.
        if (requestPayload == null || requestPayload !is RequestPayload.UrlQueryParameters) {
            return url.toHttpUrlOrNull()
        }
        val queryParameters = requestPayload.queryParameters
        if (queryParameters.isNullOrEmpty()) {
            return url.toHttpUrlOrNull()
        }
        val httpUrl = url.toHttpUrlOrNull() ?: return null
        val builder = httpUrl.newBuilder() ?: return null
        for (key in queryParameters.keys) {
            builder.addEncodedQueryParameter(key, queryParameters[key])
        }
        return builder.build()
    }

    @VisibleForTesting
    fun buildRequestBody(requestPayload: RequestPayload?): RequestBody? =
        when (requestPayload) {
            is RequestPayload.StringRequestPayload -> {
                (requestPayload.payload ?: "").toRequestBody(
                    (requestPayload.contentType ?: "").toMediaTypeOrNull()
                )
            }
            is RequestPayload.EmptyRequestPayload -> EMPTY_REQUEST
            else -> null
        }

    private suspend fun handleSuccessfulResponse(
        response: Response,
        callback: HttpResponseCallback?,
        stringBody: String,
        coroutineContext: CoroutineContext = Dispatchers.Main
    ) {
        // An empty body yields EmptyResponseItem and any other yields StringResponseItem. When a
        // header name repeats, toMap keeps only the last value.
        val responseItem = if (stringBody.isEmpty()) {
            ResponseItem.EmptyResponseItem(
                HttpStatusCode.fromStatusCode(response.code),
                response.headers.map { it.first to it.second }.toMap()
            )
        } else {
            ResponseItem.StringResponseItem(
                HttpStatusCode.fromStatusCode(response.code),
                stringBody,
                response.headers.map { it.first to it.second }.toMap()
            )
        }
        withContext(coroutineContext) {
            callback?.onSuccess(responseItem)
        }
    }

    private suspend fun handleErrorResponse(
        response: Response,
        callback: HttpResponseCallback?,
        stringBody: String,
        coroutineContext: CoroutineContext = Dispatchers.Main
    ) {
        val error = generateHttpErrorItem(response, stringBody)
        withContext(coroutineContext) {
            callback?.onFailure(error)
        }
    }

    private fun generateHttpErrorItem(response: Response, stringBody: String): FoxKitErrorItem.HttpErrorItem {
        // Both timestamps are OkHttp's wall-clock milliseconds, so sent at 1200 and received at
        // 1500 gives an elapsed time of 300.
        val elapsedTime = response.receivedResponseAtMillis - response.sentRequestAtMillis
        val urlString = response.request.url.toString()
        return FoxKitErrorItem.HttpErrorItem(
            ErrorItem(
                HttpStatusCode.fromStatusCode(response.code),
                null,
                elapsedTime,
                Utils.getBaseUrl(urlString),
                Utils.getUrlPath(urlString),
                response.request.url.toString()
            ), HttpException(stringBody, response)
        )
    }

    /**
     * POST, PUT and PATCH use this so that a null body from buildRequestBody still satisfies their
     * non-null parameter.
     */
    private fun RequestBody?.orEmpty(): RequestBody = this ?: EMPTY_REQUEST
}

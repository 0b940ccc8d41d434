/*
 * Provides a base for API clients that builds request headers and turns raw HTTP results into
 * typed responses delivered through a Handler. A subclass hands the HttpResponseCallback from
 * getHttpResponseCallback to its executor. Its onSuccess routes to handleValidHttpResponse, which
 * parses string bodies with gson into the caller's class, and its onFailure routes to
 * handleHttpResponseFailure. Every outcome ends in notifyWithHandler, so the caller's
 * FoxKitResponseCallback runs on the handler's thread, the main thread by default. When a
 * TokenManager is given, the default executor is the token-aware one and the configuration's JWT
 * is left out of the headers.
 */
package com.valroto.android.foxkit.common.client

import android.os.Build
import android.os.Handler
import android.os.Looper
import com.valroto.android.foxkit.TokenManager
import com.valroto.android.foxkit.common.analytics.client.AnalyticsClient
import com.valroto.android.foxkit.common.http.listeners.HttpRequestExecutor
import com.valroto.android.foxkit.common.http.listeners.HttpResponseCallback
import com.valroto.android.foxkit.common.http.okhttp.OkHttpRequestExecutor
import com.valroto.android.foxkit.common.http.okhttp.OkHttpRequestTokenManagerExecutor
import com.valroto.android.foxkit.common.http.response.ResponseItem
import com.valroto.android.foxkit.core.configuration.BaseClientConfiguration
import com.valroto.android.foxkit.core.http.HttpStatusCode
import com.valroto.android.foxkit.core.http.error.FoxKitErrorItem
import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import okhttp3.Interceptor
import okhttp3.OkHttp
import okhttp3.OkHttpClient

/**
 * Sent only when the configuration's apiKey is non-null; the other two header names are public so
 * other code can refer to them.
 */
private const val HEADER_API_KEY = "x-api-key"
const val HEADER_AUTHORIZATION = "Authorization"
const val HEADER_USER_AGENT = "User-Agent"

/**
 * Base API client implementation
 *
 * @property clientConfiguration [BaseClientConfiguration] used by the API client
 * @property analyticsClient Optional [AnalyticsClient] used to log the error from the networking layer (defaulted to null)
 * @property interceptor Optional [Interceptor] (defaulted to null)
 * @property tokenManager Optional [TokenManager] to manage auth tokens then perform network requests (defaulted to null)
 * @property okHttpRequestExecutor [HttpRequestExecutor] executor that perform the networking requests
 * @property handler Handler to run tasks on a specific thread (defaulted to main thread)
 * @property gson JSON parsing library used to parse the networking response
 */
abstract class BaseApiClient<T : BaseClientConfiguration>(
    protected var clientConfiguration: T,
    protected var analyticsClient: AnalyticsClient? = null,
    protected var interceptor: Interceptor? = null,
    @get:JvmName("tokenManagerOrNull") val tokenManager: TokenManager? = null,
    val okHttpRequestExecutor: HttpRequestExecutor =
        tokenManager?.let { tkmngr ->
            OkHttpRequestTokenManagerExecutor(
                client = OkHttpClient.Builder()
                    .apply { interceptor?.let { addInterceptor(it) } }
                    .build(),
                tokenManager = tkmngr
            )
        } ?: OkHttpRequestExecutor(
            okHttpClient = OkHttpClient.Builder()
                .apply { interceptor?.let { addInterceptor(it) } }
                .build()
        ),
    protected val handler: Handler = Handler(Looper.getMainLooper()),
    gson: Gson = Gson()
) {

    // Read by handleValidHttpResponse for every string body, so a subclass that swaps it changes
    // how all responses are parsed.
    var gson: Gson = gson
        protected set

    /**
     * Invoked right after each action has been posted to the [handler]; can be replaced, e.g. to wait for idle.
     */
    protected var postRunnableHook: () -> Unit = {}

    // Builds a new mutable map on each call, so callers may add to it freely. The User-Agent is
    // always set, while the API key and JWT are each skipped when null.
    protected fun getHeaders() = hashMapOf<String, String>().apply {
        clientConfiguration.apiKey?.let { put(HEADER_API_KEY, it) }
        // With a TokenManager present, the configuration's jwtAccessToken is never put here, even
        // if set.
        if (tokenManager == null) {
            clientConfiguration.jwtAccessToken?.let { put(HEADER_AUTHORIZATION, it) }
        }
        put(HEADER_USER_AGENT, generateUserAgent())
    }

    // Adapts the executor's callback to the caller's typed callback. A cancelled request reaches
    // neither the caller's callback nor the handler.
    fun <R : EmptyStateInfo> getHttpResponseCallback(
        emptyResponse: R,
        foxKitResponseCallback: FoxKitResponseCallback<R>?,
        identifier: String? = null,
        tClass: Class<R>,
        systemSuccessResponseHandler: (HttpStatusCode, R) -> Unit = { _, _ -> }
    ): HttpResponseCallback = object : HttpResponseCallback {
        override fun onSuccess(response: ResponseItem) {
            handleValidHttpResponse(
                response,
                emptyResponse,
                foxKitResponseCallback,
                tClass,
                identifier,
                systemSuccessResponseHandler
            )
        }

        override fun onCancelled() {
            // no-op
        }

        override fun onFailure(httpErrorItem: FoxKitErrorItem) {
            handleHttpResponseFailure(httpErrorItem, foxKitResponseCallback, identifier)
        }
    }

    fun <R : EmptyStateInfo> handleValidHttpResponse(
        responseItem: ResponseItem,
        emptyResponse: R,
        foxKitResponseCallback: FoxKitResponseCallback<R>?,
        tClass: Class<R>,
        identifier: String? = null,
        systemSuccessResponseHandler: (HttpStatusCode, R) -> Unit = { _, _ -> }
    ) {
        // An empty body skips parsing and passes the caller's emptyResponse object through as the
        // data.
        when (responseItem) {
            is ResponseItem.EmptyResponseItem -> {
                handleResponseSuccess(
                    responseItem,
                    emptyResponse,
                    foxKitResponseCallback,
                    identifier
                )
            }
            is ResponseItem.StringResponseItem -> {
                try {
                    // Only JsonSyntaxException is caught below, so any other exception thrown
                    // while parsing or in systemSuccessResponseHandler escapes to whoever invoked
                    // onSuccess.
                    val responseData: R = gson.fromJson(
                        responseItem.response,
                        tClass
                    )
                    // Runs synchronously on the calling thread, before the success is posted to
                    // the handler, so it sees the parsed data first.
                    systemSuccessResponseHandler(
                        responseItem.statusCode,
                        responseData
                    )
                    handleResponseSuccess(
                        responseItem,
                        responseData,
                        foxKitResponseCallback,
                        identifier
                    )
                } catch (e: JsonSyntaxException) {
                    // A malformed body becomes a GenericErrorItem and, unlike HTTP failures, is
                    // not sent to analyticsClient.
                    handleNonHttpFailure(
                        e,
                        foxKitResponseCallback,
                        identifier
                    )
                }
            }
        }
    }

    // The Success object is built inside the posted action, so it is created on the handler's
    // thread. With a null callback a no-op action is still posted.
    protected fun <R : EmptyStateInfo> handleResponseSuccess(
        responseItem: ResponseItem,
        responseData: R,
        foxKitResponseCallback: FoxKitResponseCallback<R>?,
        identifier: String? = null
    ) = notifyWithHandler {
        foxKitResponseCallback?.onSuccess(
            FoxKitResponse.Success(
                responseItem.statusCode,
                responseData,
                identifier,
                responseItem.headers
            )
        )
    }

    protected fun <R : EmptyStateInfo> handleResponseFailure(
        foxKitErrorItem: FoxKitErrorItem,
        foxKitResponseCallback: FoxKitResponseCallback<R>?,
        identifier: String? = null
    ) = notifyWithHandler {
        foxKitResponseCallback?.onFailure(
            FoxKitResponse.Failure(
                foxKitErrorItem,
                identifier
            )
        )
    }

    fun <R : EmptyStateInfo> handleNonHttpFailure(
        exception: Exception,
        foxKitResponseCallback: FoxKitResponseCallback<R>?,
        identifier: String? = null
    ) {
        handleResponseFailure(
            FoxKitErrorItem.GenericErrorItem(exception),
            foxKitResponseCallback,
            identifier
        )
    }

    fun <R : EmptyStateInfo> handleHttpResponseFailure(
        foxKitErrorItem: FoxKitErrorItem,
        foxKitResponseCallback: FoxKitResponseCallback<R>?,
        identifier: String? = null
    ) {
        // Only failures that come from the networking layer are logged; parse failures go straight
        // to handleResponseFailure.
        analyticsClient?.logEvent(foxKitErrorItem)
        handleResponseFailure(
            foxKitErrorItem,
            foxKitResponseCallback,
            identifier
        )
    }

    // Returns the Boolean from Handler.post. The hook runs on the caller's thread right after
    // posting, not after the action has executed.
    protected fun notifyWithHandler(action: () -> Unit) = handler.post {
        action()
    }.also {
        postRunnableHook()
    }

    // Entries in additionalHeaders overwrite defaults with the same key. For example, passing
    // "User-Agent" replaces the generated value.
    protected fun getHeaders(additionalHeaders: Map<String, String>): Map<String, String> = getHeaders().apply {
        if (additionalHeaders.any()) {
            putAll(additionalHeaders)
        }
    }

    // Missing app name, app version or VM version become "unknown". For example, with appName null
    // and appVersion "1.0", the string starts "unknown/1.0 Dalvik/…", followed by the device's
    // release, model and build ID and the OkHttp version.
    fun generateUserAgent(): String {
        val appName = clientConfiguration.appName ?: "unknown"
        val appVersion = clientConfiguration.appVersion ?: "unknown"
        val vmVersion = System.getProperty("java.vm.version") ?: "unknown"
        val androidVersion = Build.VERSION.RELEASE
        val androidModel = Build.MODEL
        val testedAndroidVersion = Build.ID
        return "$appName/$appVersion Dalvik/$vmVersion (Linux; U; Android $androidVersion; $androidModel Build/$testedAndroidVersion) okhttp/${OkHttp.VERSION}"
    }
}

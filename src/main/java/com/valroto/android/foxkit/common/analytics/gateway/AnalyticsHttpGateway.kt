/*
 * Sends analytics events to a monitor tracker as a single JSON POST and suspends until the HTTP
 * callback reports the outcome. The tracker string picks the event adapter, the URL form and,
 * through AnalyticsHeaderFactory, the key header. The request executor then runs the call, and its
 * callback resumes the suspended coroutine with a response, null or an exception.
 */
package com.valroto.android.foxkit.common.analytics.gateway

import com.valroto.android.foxkit.common.analytics.client.internal.adapter.adapt
import com.valroto.android.foxkit.common.analytics.client.internal.adapter.adaptForFES
import com.valroto.android.foxkit.common.analytics.enums.Tracker
import com.valroto.android.foxkit.common.analytics.models.AnalyticsEventRequest
import com.valroto.android.foxkit.common.http.listeners.HttpRequestExecutor
import com.valroto.android.foxkit.common.http.listeners.HttpResponseCallback
import com.valroto.android.foxkit.common.http.request.HttpMethod
import com.valroto.android.foxkit.common.http.request.HttpRequest
import com.valroto.android.foxkit.common.http.request.RequestPayload
import com.valroto.android.foxkit.common.http.response.ResponseItem
import com.valroto.android.foxkit.core.http.error.FoxKitErrorItem
import com.google.gson.Gson
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

private const val HEADER_DATADOG_API_KEY = "DD-API-KEY"
private const val HEADER_FES_API_KEY = "x-api-key"

private const val ORIGIN_BROWSER = "dd-evp-origin=browser"
private const val BASE_URL_PLACEHOLDER = "baseUrl"
private const val DATADOG_FORMATTED_URL = "$BASE_URL_PLACEHOLDER?$ORIGIN_BROWSER"

/**
 * Datadog URLs get the browser origin query by substituting the given url for the placeholder, so
 * a url U becomes U?dd-evp-origin=browser; other trackers use the url unchanged.
 */
private fun getUrl(url: String, tracker: String): String {
    if (tracker == Tracker.DATADOG.toString()) {
        return DATADOG_FORMATTED_URL.replace(BASE_URL_PLACEHOLDER, url)
    } else {
        return url
    }
}

/**
 * Set and construct network requests to specific monitor trackers
 *
 * @param httpRequestExecutor
 * @param analyticsHeaderFactory
 *
 */
internal class AnalyticsHttpGateway(
    private val httpRequestExecutor: HttpRequestExecutor,
    private val analyticsHeaderFactory: AnalyticsHeaderFactory
) : HttpGatewayInterface {

    /**
     * Make network post requests to monitor trackers
     * @param url
     * @param apiKey
     * @param tracker
     * @param events - list of analytics events
     * @param overrideGson
     */
    override suspend fun createHttpPostRequest(
        url: String,
        apiKey: String,
        tracker: String,
        events: List<AnalyticsEventRequest>,
        overrideGson: Gson
    ) : ResponseItem? {
        // suspendCoroutine bridges the callback API: the coroutine stays suspended until one of
        // the three callback methods resumes it, and resuming the same continuation twice would
        // throw.
        return suspendCoroutine { continuation ->
            val httpPayload =
                if (tracker == Tracker.FES.toString()) {
                    RequestPayload.StringRequestPayload(
                        "application/json; charset=utf-8",
                        overrideGson.toJson(adaptForFES(events, overrideGson))
                    )
                } else {
                    RequestPayload.StringRequestPayload(
                        "application/json; charset=utf-8",
                        overrideGson.toJson(adapt(events, overrideGson))
                    )
                }

            // Headers carry only the tracker's API key; the content type travels with the payload
            // instead.
            val httpRequest = HttpRequest(
                url = getUrl(url, tracker),
                httpMethod = HttpMethod.POST,
                headers = analyticsHeaderFactory.createRequiredHeaders(apiKey, tracker),
                requestPayload = httpPayload
            )

            val httpResponseCallback = object : HttpResponseCallback {
                override fun onSuccess(response: ResponseItem) {
                    continuation.resume(response)
                }

                override fun onFailure(httpErrorItem: FoxKitErrorItem) {
                    // A failure rethrows the error item's exception out of this suspend call, so
                    // callers must catch it.
                    continuation.resumeWithException(httpErrorItem.exception)
                }

                override fun onCancelled() {
                    // Cancellation resumes with null rather than throwing, which is why the return
                    // type is nullable.
                    continuation.resume(null)
                }
            }
            httpRequestExecutor.execute(httpRequest, httpResponseCallback, false)
        }
    }
}

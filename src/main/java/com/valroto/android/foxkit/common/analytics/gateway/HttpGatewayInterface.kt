/*
 * Declares the suspend POST contract for tracker requests and holds a process-wide replaceable
 * instance, defaulting to AnalyticsHttpGateway over a dedicated OkHttp client.
 */
package com.valroto.android.foxkit.common.analytics.gateway

import com.valroto.android.foxkit.common.analytics.models.AnalyticsEventRequest
import com.valroto.android.foxkit.common.http.okhttp.OkHttpRequestExecutor
import com.valroto.android.foxkit.common.http.response.ResponseItem
import com.valroto.android.foxkit.common.utils.Utils
import com.google.gson.Gson
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient

/**
 * Interface to create datadog http gateway
 */
internal interface HttpGatewayInterface {
    /**
     * Make network post requests to monitor trackers
     * @param url
     * @param apiKey
     * @param tracker
     * @param events - list of analytics events
     * @param overrideGson
     */
    suspend fun createHttpPostRequest(
        url: String,
        apiKey: String,
        tracker: String,
        events: List<AnalyticsEventRequest>,
        overrideGson: Gson = Utils.gson
    ) : ResponseItem?

    companion object {
        // The shared client allows only ConnectionSpec.COMPATIBLE_TLS, the OkHttp spec that also
        // accepts older TLS versions and cipher suites.
        private val okHttpClient = OkHttpClient.Builder()
            .connectionSpecs(listOf(ConnectionSpec.COMPATIBLE_TLS))
            .build()

        private val okHttpRequestExecutor: OkHttpRequestExecutor = OkHttpRequestExecutor(okHttpClient)
        private val fesHeaderFactory = AnalyticsHeaderFactory()
        private var INSTANCE: HttpGatewayInterface = AnalyticsHttpGateway(okHttpRequestExecutor, fesHeaderFactory)

        fun get(): HttpGatewayInterface {
            return INSTANCE
        }

        // set swaps the instance returned by every later get call, so substituting another
        // gateway, such as a fake, needs no change to callers.
        fun set(newInstance: HttpGatewayInterface) {
            INSTANCE = newInstance
        }
    }
}

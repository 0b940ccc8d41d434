/*
 * Builds one OkHttp client and one Retrofit-generated ApiService per instance, and exposes three
 * of its calls (timeline marker, box score and module content) as RxJava Singles. Each request
 * passes through UrlParamsInterceptor and then the logging interceptor before it is sent, and
 * response bodies are parsed by the Gson instance from GsonParser.create().
 */
package ag.obraria.ott.core.api

import ag.obraria.ott.core.api.interceptor.UrlParamsInterceptor
import ag.obraria.ott.core.api.model.BoxScoreResponse
import ag.obraria.ott.core.api.model.ModuleResponse
import ag.obraria.ott.core.api.model.TimelineMarkerResponse
import ag.obraria.ott.core.api.parser.GsonParser
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class Api(baseUrl: String) {
    /**
     * At level NONE the interceptor stays in the chain but logs nothing, so raising the level here
     * is enough to see traffic.
     */
    private val httpLogging = HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.NONE }
    private val httpClient = OkHttpClient.Builder()
        .callTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .addInterceptor(UrlParamsInterceptor())
        .addInterceptor(httpLogging)
        .build()
    /**
     * The slash is appended because Retrofit requires a base URL ending in "/" and resolves
     * ApiService's relative paths against it.
     */
    private val apiService: ApiService = Retrofit.Builder()
        .baseUrl("${baseUrl}/")
        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(GsonParser.create()))
        .client(httpClient)
        .build()
        .create(ApiService::class.java)

    fun getTimelineMarker(id: Int): Single<TimelineMarkerResponse> = apiService.getTimelineMarker(id)

    fun getBoxScore(id: Int): Single<BoxScoreResponse> = apiService.getBoxScore(id)

    fun module(id: Int, params: Map<String, String>): Single<ModuleResponse> =
        apiService.module(id, params.toMutableMap())
}

package ag.obraria.avvplayer.task.http

import ag.obraria.avvplayer.player.settings.AVVSettings

import io.reactivex.rxjava3.core.Observable

import java.io.IOException

import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Runs one [AVVRequestDef] with the OkHttp client of [AVVSettings]. Any answer, also a non-OK
 * status, is a response; only a failed connection throws.
 */
class AVVHttpRequest(private val requestDef: AVVRequestDef) {

    @Throws(IOException::class)
    fun load(): AVVHttpResponse {
        val data = requestDef.requestData
        val builder = try {
            Request.Builder().url(requestDef.url)
        } catch (e: IllegalArgumentException) {
            throw IOException("Invalid url: ${requestDef.url}", e)
        }
        data.headers.forEach { (key, value) -> builder.header(key, value) }
        val body = data.requestBody ?: if (data.method == "GET") null else "".toRequestBody(null)
        builder.method(data.method, body)
        AVVSettings.getInstance().httpClient.newCall(builder.build()).execute().use { response ->
            return AVVHttpResponse(response.code, response.body.string())
        }
    }

    /**
     * Loads on each subscription, on the subscribing thread.
     */
    fun loadObs(): Observable<AVVHttpResponse> = Observable.fromCallable { load() }

    override fun toString(): String = requestDef.toString()
}

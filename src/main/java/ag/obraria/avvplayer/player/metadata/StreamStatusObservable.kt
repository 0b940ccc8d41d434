package ag.obraria.avvplayer.player.metadata

import ag.obraria.avvplayer.task.http.AVVHttpRequest
import ag.obraria.avvplayer.task.http.AVVRequestDef

import io.reactivex.rxjava3.core.Observable

import java.util.concurrent.TimeUnit

import org.json.JSONObject

/**
 * Polls the stream status right away and then every [intervalMs]. The answer is
 * `{"isLive": bool, "isDelivered": bool}`; a failed request or another answer ends with an error.
 */
class StreamStatusObservable(private val intervalMs: Long, private val requestDef: AVVRequestDef) {

    fun start(): Observable<StreamStatus> =
        Observable.interval(0, intervalMs, TimeUnit.MILLISECONDS)
            .concatMap { AVVHttpRequest(requestDef).loadObs() }
            .map { response ->
                if (!response.isStatusOk) throw IllegalStateException("stream status: $response")
                val json = JSONObject(response.body ?: "")
                StreamStatus.get(json.getBoolean("isLive"), json.getBoolean("isDelivered"))
            }
}

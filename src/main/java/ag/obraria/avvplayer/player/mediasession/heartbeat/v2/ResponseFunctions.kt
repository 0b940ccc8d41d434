/*
 * RxJava functions for heartbeat requests: one wraps headers in an Observable, one turns an HTTP
 * answer into a pass-through or a validation error, and one pulls the ticket out of the body.
 */
package ag.obraria.avvplayer.player.mediasession.heartbeat.v2

import ag.obraria.avvplayer.player.error.AVVError
import ag.obraria.avvplayer.player.mediasession.heartbeat.AVVHeartbeatResponseParser
import ag.obraria.avvplayer.task.http.AVVHttpResponse

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

internal object HeaderMapToObservable : Function<Map<String, String>, Observable<Map<String, String>>> {
    override fun apply(headers: Map<String, String>): Observable<Map<String, String>> = Observable.just(headers)
}

/**
 * Lets an OK answer that reports success through; anything else becomes a validation error.
 */
internal object ResponseToObservable : Function<AVVHttpResponse, Observable<AVVHttpResponse>> {
    override fun apply(response: AVVHttpResponse): Observable<AVVHttpResponse> {
        // A body that is not a JSON object parses to null, so success() is not true and the error
        // fields fall back.
        val body = response.parseBody(AVVHeartbeatResponseParser())
        return if (response.isStatusOk && body?.success() == true) {
            Observable.just(response)
        } else {
            // For example, a 200 with {"status":"error","code":7,"message":"x"} gives message "x"
            // and code 7, and with no parsed body the message is empty and the code is -1.
            Observable.error(AVVError.create(AVVError.Type.HeartbeatValidationError, body?.message ?: "", body?.code ?: -1))
        }
    }
}

internal object ResponseToTicket : Function<AVVHttpResponse, String> {
    /**
     * An unparsable body, or missing or null data, yields an empty string rather than an error.
     */
    override fun apply(response: AVVHttpResponse): String = response.parseBody(AVVHeartbeatResponseParser())?.data ?: ""
}

/*
 * Requests a heartbeat ticket and emits it once through an Observable. start() loads the init
 * request through loadRequest, parses the body and emits the ticket only when the status is OK and
 * the ticket is non-empty; anything else becomes a HeartbeatInitError carrying the server's
 * message and code. Every emission goes through helpers that skip a disposed emitter.
 */
package ag.obraria.avvplayer.player.mediasession.heartbeat.process

import ag.obraria.avvplayer.player.error.AVVError
import ag.obraria.avvplayer.player.mediasession.heartbeat.AVVHeartbeatResponse
import ag.obraria.avvplayer.player.mediasession.heartbeat.AVVHeartbeatResponseParser
import ag.obraria.avvplayer.task.http.AVVHttpRequest
import ag.obraria.avvplayer.task.http.AVVHttpResponse
import ag.obraria.avvplayer.task.http.AVVRequestDef
import ag.obraria.avvplayer.util.AVVLog
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import java.io.IOException

internal class HeartbeatInit(val initRequest: AVVRequestDef) {

    fun start(): Observable<String> {
        return Observable.create { emitter ->
            val response: AVVHttpResponse? = loadRequest(initRequest, emitter)
            // When loadRequest returned null after an IOException, body and ticket are null as
            // well, so the error branch runs.
            val body: AVVHeartbeatResponse? = response?.parseBody(AVVHeartbeatResponseParser()) as? AVVHeartbeatResponse
            val ticket = body?.data

            // A blank ticket counts as failure even with an OK status and a parsed body.
            if (response != null && response.isStatusOk && body != null && ticket != null && ticket.isNotEmpty()) {
                emitNext(emitter, ticket)
            } else {
                val error = AVVError.Type.HeartbeatInitError
                val errorMessage: String = if (body?.message != null) body.message!! else ""
                val errorCode: Int = if (body?.code != null) body.code!! else -1
                // On the IOException path the emitter has already terminated, so the isDisposed
                // guard skips this error and subscribers see HeartbeatIOError instead.
                emitError(emitter, AVVError.create(error, errorMessage, errorCode) )
            }

            emitComplete(emitter)
        }
    }

    /**
     * True once the subscriber has disposed or the emitter has terminated; each emit helper checks
     * it first.
     */
    private fun isDisposed(emitter: ObservableEmitter<String>): Boolean {
        return emitter.isDisposed
    }

    private fun emitNext(emitter: ObservableEmitter<String>, ticket: String) {
        if(!isDisposed(emitter)) {
            emitter.onNext(ticket)
        }
    }

    private fun emitError(
        emitter: ObservableEmitter<String>,
        error: AVVError
    ) {
        if(!isDisposed(emitter)) {
            emitter.onError(error)
        }
    }

    private fun emitComplete(emitter: ObservableEmitter<String>) {
        if(!isDisposed(emitter)) {
            emitter.onComplete()
        }
    }

    /**
     * Returns the response whatever its status, or null after an IOException, which it reports
     * itself through emitError.
     */
    private fun loadRequest(
        requestDef: AVVRequestDef,
        emitter: ObservableEmitter<String>
    ): AVVHttpResponse? {
        val request = AVVHttpRequest(requestDef)
        AVVLog.d("HeartbeatInit", request.toString())

        try {
            val response: AVVHttpResponse = request.load()
            // Non-OK responses are logged as errors but still returned, leaving the status check
            // to start().
            if (response.isStatusOk) {
                AVVLog.d("HeartbeatInit", response.toString())
            } else {
                AVVLog.e("HeartbeatInit", response.toString())
            }
            return response
        } catch (e: IOException) {
            emitError(emitter, AVVError.create(AVVError.Type.HeartbeatIOError))
        }

        return null
    }

}

/*
 * Sends one validation POST with the ticket written into its body and emits true when the server
 * reports success. The constructor edits the request definition's body in place, so it must run
 * before start() is subscribed. Each subscription performs the request synchronously inside
 * create.
 */
package ag.obraria.avvplayer.player.mediasession.heartbeat.process

import ag.obraria.avvplayer.player.error.AVVError
import ag.obraria.avvplayer.player.mediasession.heartbeat.AVVHeartbeatResponse
import ag.obraria.avvplayer.player.mediasession.heartbeat.AVVHeartbeatResponseParser
import ag.obraria.avvplayer.task.http.AVVHttpRequest
import ag.obraria.avvplayer.task.http.AVVHttpResponse
import ag.obraria.avvplayer.task.http.AVVPostRequestData
import ag.obraria.avvplayer.task.http.AVVRequestData
import ag.obraria.avvplayer.task.http.AVVRequestDef
import io.reactivex.rxjava3.core.Observable

internal class HeartbeatValidate(val request: AVVRequestDef, ticket: String){
    init {
        // Ticket editing applies only to POST data with a MULTIPART or JSON body; other requests
        // go out unchanged.
        when(val data: AVVRequestData = request.requestData) {
            is AVVPostRequestData -> {
                when(data.bodyType) {
                    AVVPostRequestData.BodyType.MULTIPART -> data.editMultiPartPostBody(ValidateMultipartEditor(ticket))
                    AVVPostRequestData.BodyType.JSON -> data.editJSONPostBody(ValidateJsonEditor(ticket))
                    else -> {}
                }
            }
        }
    }

    fun start(): Observable<Boolean> {
        // Exceptions thrown by load() or parseBody here are turned into onError by
        // Observable.create.
        return Observable.create { emitter ->
            val response: AVVHttpResponse = AVVHttpRequest(request).load()
            val body: AVVHeartbeatResponse? = response.parseBody(AVVHeartbeatResponseParser()) as? AVVHeartbeatResponse
            // The request still runs if the subscriber disposed meanwhile; only the emissions are
            // skipped.
            if (!emitter.isDisposed) {
                if (response.isStatusOk && body != null && body.success()) {
                    emitter.onNext(true)
                } else {
                    val error = AVVError.Type.HeartbeatValidationError
                    val errorMessage = if (body?.message != null) body.message!! else ""
                    // A missing message or code becomes "" or -1 so the error can always be built.
                    val errorCode = if (body?.code != null) body.code!! else -1
                    emitter.onError( AVVError.create(error, errorMessage, errorCode) )
                }
                // Completes after the single true; after onError RxJava ignores this call.
                emitter.onComplete()
            }
        }
    }
}

/*
 * Produces the Chromecast credentials string as an RxJava Single whose work runs when it is
 * subscribed. If a credentials request is configured, it may first load the heartbeat initialize
 * request and put the returned ticket into the credentials request's POST body. It then loads the
 * credentials request and parses the response body with CastCredentialsParser. Every emission goes
 * through emitSuccess or emitError, and both skip an emitter that is already disposed.
 */
package ag.obraria.avvplayer.player.chromecast.credentials

import ag.obraria.avvplayer.player.chromecast.Chromecast
import ag.obraria.avvplayer.player.error.AVVError
import ag.obraria.avvplayer.player.mediasession.heartbeat.AVVHeartbeat
import ag.obraria.avvplayer.player.mediasession.heartbeat.AVVHeartbeatResponseParser
import ag.obraria.avvplayer.player.mediasession.heartbeat.HeartbeatType
import ag.obraria.avvplayer.task.http.AVVHttpRequest
import ag.obraria.avvplayer.task.http.AVVHttpResponse
import ag.obraria.avvplayer.task.http.AVVPostRequestData
import ag.obraria.avvplayer.task.http.AVVRequestDef
import ag.obraria.avvplayer.task.parser.AVVParser
import ag.obraria.avvplayer.util.AVVLog

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter

import java.io.IOException

internal class GetCastCredentialsByCredentialsPathUseCase(heartbeatConfig: AVVHeartbeat, chromecastConfig: Chromecast) :
    GetCastCredentialsUseCase {

    private val tag = "CastCredentialsManager"
    val parser: AVVParser<String>
    private val heartbeatInitRequest = heartbeatConfig.initializeRequest
    private val castCredentialsRequest = chromecastConfig.credentialsRequest
    /**
     * A ticket is fetched only when the heartbeat is enabled and its type is DEFAULT.
     */
    private val shouldFetchHeartbeatTicket =
        heartbeatConfig.enabled && heartbeatConfig.type == HeartbeatType.DEFAULT

    init {
        parser = CastCredentialsParser()
    }

    override fun invoke(): Single<String> {
        return start()
    }

    private fun start(): Single<String> {
        return Single.create { emitter: SingleEmitter<String> ->
            if (castCredentialsRequest == null) {
                // A missing credentials request is not an error; subscribers receive an empty
                // string.
                emitSuccess(emitter, "")
                return@create
            }
            // A heartbeat ticket, when available, is added to the credentials request body
            if (shouldFetchHeartbeatTicket && heartbeatInitRequest != null) {
                // A heartbeat IOException is only logged, and the credentials request still goes
                // out without a ticket.
                val heartbeatHttpResponse = try {
                    AVVHttpRequest(heartbeatInitRequest).load()
                } catch (e: IOException) {
                    AVVLog.e(tag, e.toString())
                    null
                }
                val heartbeatTicket = heartbeatHttpResponse?.parseBody(AVVHeartbeatResponseParser())
                // The ticket is used only if the status is OK, the body parsed, and its data is
                // non-empty.
                if (heartbeatHttpResponse != null && heartbeatHttpResponse.isStatusOk && heartbeatTicket != null) {
                    val ticket = heartbeatTicket.data
                    if (ticket != null && ticket.isNotEmpty()) {
                        addTokenToCredentialsRequest(ticket)
                    }
                }
            }
            // Stays empty when loading failed or the body did not parse, so subscribers get "" in
            // those cases.
            var chromecastCredentials = ""
            val credentialsResponse = loadRequest(castCredentialsRequest, emitter)
            val parsedCredentials = credentialsResponse?.parseBody(parser)
            if (parsedCredentials != null) {
                chromecastCredentials = parsedCredentials
            }
            // If loadRequest already emitted an error, the emitter counts as disposed, so no
            // success follows.
            emitSuccess(emitter, chromecastCredentials)
        }
    }

    /**
     * Only POST request data with a MULTIPART or JSON body receives the ticket; any other request
     * data is left unchanged.
     */
    private fun addTokenToCredentialsRequest(ticket: String) {
        val requestData = castCredentialsRequest?.requestData
        val postRequestData =
            if (requestData is AVVPostRequestData) {
                requestData
            } else {
                null
            }
        if (postRequestData != null) {
            if (postRequestData.bodyType == AVVPostRequestData.BodyType.MULTIPART) {
                postRequestData.editMultiPartPostBody(TokenMultipartEditCallback(ticket))
            } else if (postRequestData.bodyType == AVVPostRequestData.BodyType.JSON) {
                postRequestData.editJSONPostBody(TokenJsonEditCallback(ticket))
            }
        }
    }

    /**
     * A non-OK status is only logged as an error, and the response is still returned for parsing.
     */
    private fun loadRequest(requestDef: AVVRequestDef, emitter: SingleEmitter<String>): AVVHttpResponse? {
        val request = AVVHttpRequest(requestDef)
        AVVLog.d(tag, request.toString())
        return try {
            val response = request.load()
            if (response.isStatusOk) {
                AVVLog.d(tag, response.toString())
            } else {
                AVVLog.e(tag, response.toString())
            }
            response
        } catch (e: IOException) {
            // Emits a ChromecastCredentialsNotLoaded error and returns null, which start treats as
            // no credentials.
            emitError(emitter, AVVError.create(AVVError.Type.ChromecastCredentialsNotLoaded))
            null
        }
    }

    private fun isDisposed(emitter: SingleEmitter<String>): Boolean {
        return emitter.isDisposed
    }

    /**
     * The disposed check stops a value from being sent after cancellation or after an error was
     * already emitted.
     */
    private fun emitSuccess(emitter: SingleEmitter<String>, token: String) {
        if (!isDisposed(emitter)) {
            emitter.onSuccess(token)
        }
    }

    private fun emitError(emitter: SingleEmitter<String>, error: AVVError) {
        if (!isDisposed(emitter)) {
            emitter.onError(error)
        }
    }
}

/*
 * Resolves a playable stream URL by requesting a stream access endpoint picked from the caller's
 * map. A JSON reply goes through AVVStreamAccessParser and may name a second access URL, whose
 * reply is read as an Akamai token response. A non-JSON reply is read as an Akamai token response
 * directly. Every outcome funnels through emitError or emitStreamUrl, which skip an emitter that
 * is already disposed. One result object, with its expiry and DRM token, belongs to the provider
 * instance and is filled and emitted on each successful call.
 */
package ag.obraria.avvplayer.streamurlproviding.impl.streamaccess

import ag.obraria.avvplayer.player.error.AVVError
import ag.obraria.avvplayer.player.settings.AVVSettings
import ag.obraria.avvplayer.streamurlproviding.AVVStreamUrlProvider
import ag.obraria.avvplayer.streamurlproviding.AVVStreamUrlProviderResult
import ag.obraria.avvplayer.streamurlproviding.impl.streamaccess.akamai.AVVAkamaiStreamAccess
import ag.obraria.avvplayer.streamurlproviding.impl.streamaccess.akamai.AVVAkamaiStreamAccessParser
import ag.obraria.avvplayer.streamurlproviding.impl.streamaccess.akamai.AVVAkamaiStreamAccessStatus
import ag.obraria.avvplayer.task.http.AVVHttpRequest
import ag.obraria.avvplayer.task.http.AVVPostRequestData
import ag.obraria.avvplayer.task.http.AVVRequestData
import ag.obraria.avvplayer.task.http.AVVRequestDef
import ag.obraria.avvplayer.task.parser.AVVParser
import ag.obraria.avvplayer.util.AVVLog
import ag.obraria.avvplayer.util.AVVUrlUtil
import ag.obraria.avvplayer.util.ifNotEmpty
import ag.obraria.avvplayer.util.isJson

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter

import java.io.IOException

internal class AVVStreamUrlProviderStreamAccess : AVVStreamUrlProvider {
    override val type: String
        get() = "StreamAccess"

    /**
     * Used only for the first request. The follow-up access request in streamAccess is built
     * without it.
     */
    override var requestData: AVVRequestData = AVVPostRequestData()

    // Passes the response body through unchanged
    private val stringParser = object : AVVParser<String> {
        override fun parse(input: String): String = input
    }
    /**
     * The expiry is 180000 ms (three minutes) after the provider is constructed, not after each
     * call.
     */
    private val result: AVVStreamUrlProviderResult =
        AVVStreamUrlProviderResult(AVVSettings.instance.currentTimeMillis() + 180000)

    override fun streamUrl(data: HashMap<String, Any>) =
        Single.create<AVVStreamUrlProviderResult> { emitter ->
            try {
                // The picker throws IllegalArgumentException for missing or mistyped keys, and the
                // catch below emits it.
                val urlPicker = StreamAccessUrlPicker(data)
                val url = urlPicker.get()
                val httpResponse = load(AVVRequestDef(url, requestData), emitter)
                AVVLog.d(TAG, "response= $httpResponse")
                // After load has emitted an IOException, the emitter reports disposed, so the load
                // error in the else branch is dropped.
                val response = httpResponse?.ifNotEmpty()
                if (response != null) {
                    // JSON bodies carry the structured access response. Any other body is handed
                    // to the Akamai parser.
                    if (response.isJson()) {
                        streamAccess(response, emitter)
                    } else {
                        akamaiStreamAccess(response, emitter)
                    }
                } else {
                    emitError(
                        emitter,
                        AVVError.create(AVVError.Type.StreamAccessLoadError)
                    )
                }
            } catch (error: Throwable) {
                emitError(emitter, error)
            }
        }

    private fun load(requestDef: AVVRequestDef, emitter: SingleEmitter<AVVStreamUrlProviderResult>): String? {
        try {
            val request = AVVHttpRequest(requestDef)
            AVVLog.d(TAG, request.toString())
            // Only IOException is handled here. Other failures propagate to the catch in
            // streamUrl.
            return request.load().parseBody(stringParser)
        } catch (error: IOException) {
            emitError(emitter, error)
        }
        return null
    }

    private fun akamaiStreamAccess(
        data: String,
        emitter: SingleEmitter<AVVStreamUrlProviderResult>
    ) {
        val akamaiStreamAccess: AVVAkamaiStreamAccess = AVVAkamaiStreamAccessParser().parse(data)

        val streamUrl =
            akamaiStreamAccess.streamUrl + "?" + "hdnea" + "=" + akamaiStreamAccess.authentication

        val status: AVVAkamaiStreamAccessStatus = akamaiStreamAccess.status

        // Both a SUCCESS status and a non-empty base URL are required. Otherwise the status's own
        // error type is emitted.
        if (status == AVVAkamaiStreamAccessStatus.SUCCESS && !akamaiStreamAccess.streamUrl.isNullOrEmpty()) {
            emitStreamUrl(emitter, streamUrl)
            return
        }
        val errorType = status.errorType ?: AVVError.Type.StreamAccessLoadError
        val error = AVVError.create(errorType)
        AVVLog.e(TAG, "error= ${error.technicalDescription}")
        emitError(emitter, error)
    }

    private fun streamAccess(
        data: String,
        emitter: SingleEmitter<AVVStreamUrlProviderResult>
    ) {
        val streamAccess: AVVStreamAccess = AVVStreamAccessParser().parse(data)

        // Only the exact value "error" fails here. Because the parser defaults to it, a reply
        // without status fails as well.
        if (streamAccess.status == "error") {
            val error = AVVError.create(
                streamAccess.code,
                streamAccess.message ?: "",
                streamAccess.message ?: "",
                streamAccess.code
            )
            AVVLog.e(TAG, "error= ${error.technicalDescription}")
            emitError(emitter, error)
            return
        }

        // Only the first stream-access entry is used. An empty list throws and is emitted by the
        // outer catch.
        val streamAccessUrl: String? = streamAccess.data?.streamAccess?.let {
            streamAccess.data?.streamAccess?.get(
                0
            )
        }

        val stream = streamAccess.data?.stream
        // The token is stored before branching, so it accompanies whichever path ends in success.
        result.drmToken = streamAccess.data?.drmToken
        if (streamAccessUrl != null) {
            // A non-empty access URL takes precedence over "stream": the Akamai reply decides the
            // outcome and "stream" is ignored.
            streamAccessUrl.ifNotEmpty()?.let {
                val accessUrl = AVVUrlUtil.addHttpToUrl(it)
                try {
                    val request = AVVHttpRequest(AVVRequestDef(accessUrl))
                    AVVLog.d(TAG, request.toString())
                    // A null body from the access request becomes StreamAccessLoadError.
                    request.load().parseBody(stringParser)?.let { httpResponse ->
                        akamaiStreamAccess(httpResponse, emitter)
                    } ?: emitError(emitter, AVVError.create(AVVError.Type.StreamAccessLoadError))
                } catch (error: IOException) {
                    emitError(emitter, error)
                }
                // Returning here keeps the fallback to "stream" from also emitting.
                return
            }
        }
        // This is the fallback when there is no usable access URL. A null or empty stream value
        // becomes StreamAccessStreamNotFound.
        emitStreamUrl(emitter, stream)
    }

    private fun emitError(
        emitter: SingleEmitter<AVVStreamUrlProviderResult>,
        error: Throwable
    ) {
        // Once the subscriber has disposed or a terminal event has been sent, later errors are
        // dropped.
        if (!emitter.isDisposed) {
            emitter.onError(error)
        }
    }

    private fun emitStreamUrl(
        emitter: SingleEmitter<AVVStreamUrlProviderResult>,
        url: String?
    ) {
        if (emitter.isDisposed) {
            return
        } else {
            if (url == null || url.isEmpty()) {
                emitError(emitter, AVVError.create(AVVError.Type.StreamAccessStreamNotFound))
                return
            }

            // Adds to the shared result, so a later success on the same provider emits the same
            // object again.
            addStreamUrlToResult(url)
            emitter.onSuccess(result)
        }
    }


    private fun addStreamUrlToResult(url: String?) {
        if (url != null) {
            result.addStreamUrl(AVVStreamUrlProviderResult.Type.Main, url)
        }
    }

    companion object {
        const val TAG = "StreamAccessProvider"
    }
}

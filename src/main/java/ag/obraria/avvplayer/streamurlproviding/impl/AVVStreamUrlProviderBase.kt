/*
 * Turns a caller-supplied map into a stream URL result without any network request. The
 * "streamUrl" entry is checked to be a non-empty String, then wrapped as the Main URL of a new
 * result and emitted through an RxJava Single.
 */
package ag.obraria.avvplayer.streamurlproviding.impl

import ag.obraria.avvplayer.streamurlproviding.AVVStreamUrlProvider
import ag.obraria.avvplayer.streamurlproviding.AVVStreamUrlProviderResult
import ag.obraria.avvplayer.task.http.AVVGetRequestData
import ag.obraria.avvplayer.task.http.AVVRequestData

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter

internal class AVVStreamUrlProviderBase : AVVStreamUrlProvider {

    override val type: String
        get() = "Base"

    override var requestData: AVVRequestData = AVVGetRequestData()

    /**
     * The check runs inside Single.create, so it is repeated on each subscription and each run
     * builds its own result.
     */
    override fun streamUrl(data: HashMap<String, Any>) =
        Single.create<AVVStreamUrlProviderResult> { emitter ->
            val streamUrl = data["streamUrl"]
            // A missing key also lands here, because a null lookup is not a String.
            if (streamUrl !is String) {
                emitter.onError(IllegalArgumentException("Input Data: " + data.javaClass.simpleName + " does not include expected Type for key streamUrl" + " : String"))
                return@create
            }
            if (streamUrl.isEmpty()) {
                emitter.onError(IllegalArgumentException("Input Data: " + data.javaClass.simpleName + " stream Url is empty"))
                return@create
            }

            // Reached only for a non-empty String, so the result always holds exactly one Main
            // URL.
            emitStreamUrl(emitter, streamUrl)
        }

    private fun emitStreamUrl(
        emitter: SingleEmitter<AVVStreamUrlProviderResult>,
        url: String
    ) {
        val result = AVVStreamUrlProviderResult()
        result.addStreamUrl(AVVStreamUrlProviderResult.Type.Main, url)
        emitter.onSuccess(result)
    }
}

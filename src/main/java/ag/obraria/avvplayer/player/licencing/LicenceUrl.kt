/*
 * Decides which URL a licence check should call. Given a domain, it posts that domain to the
 * validation endpoint. If the reply has an OK status and a true success field, it emits an https
 * URL on that domain; otherwise it emits the fallback URL. Each path emits one URL and then
 * completes, unless the subscriber has already disposed.
 */
package ag.obraria.avvplayer.player.licencing

import ag.obraria.avvplayer.task.http.AVVHttpRequest
import ag.obraria.avvplayer.task.http.AVVPostRequestData
import ag.obraria.avvplayer.task.http.AVVRequestDef
import ag.obraria.avvplayer.task.parser.AVVParser
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import org.json.JSONObject
import java.net.URI

class LicenceUrl(
    private val domainValidationUrl: String,
    private val licenceCheckFallbackUrl: String
) {

    // Tells whether the domain validation response allows a domain specific licence check
    private val domainCheckParser = object : AVVParser<Boolean> {
        override fun parse(input: String): Boolean {
            return try {
                JSONObject(input).optBoolean("success", false)
            } catch (e: Exception) {
                false
            }
        }
    }

    /**
     * The HTTP request runs inside create when subscribed, so the subscriber's scheduler decides
     * which thread makes the network call.
     */
    fun get(domainString: String? = null): Observable<String> = Observable.create<String> { emitter ->
        if (domainString != null) {
            val requestData = AVVPostRequestData(body = JSONObject().apply { put("domain", domainString) })
            val requestDef = AVVRequestDef(domainValidationUrl, requestData)
            println(requestDef)
            with(AVVHttpRequest(requestDef).load()) {
                if (isStatusOk)  {
                    emitLicenceCheckUrl(
                        emitter,
                        if (parseBody(domainCheckParser) == true) buildLicenceCheckUrlFromDomain(domainString) else licenceCheckFallbackUrl
                    )
                } else {
                    emitFallback(emitter)
                }
            }
        } else {
            emitFallback(emitter)
        }
    }

    private fun emitLicenceCheckUrl(emitter: ObservableEmitter<String>, url: String) {
        if (!emitter.isDisposed) {
            emitter.onNext(url)
            emitter.onComplete()
        }
    }

    private fun emitFallback(emitter: ObservableEmitter<String>) {
        emitLicenceCheckUrl(emitter, licenceCheckFallbackUrl)
    }

    /**
     * Appends the path /api/v2/player/licence to the given domain as host over https, with no
     * query or fragment.
     */
    private fun buildLicenceCheckUrlFromDomain(domainString: String) = URI("https", domainString, "/api/v2/player/licence", null).toURL().toExternalForm()
}

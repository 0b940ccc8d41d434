/*
 * Holds an HTTP status and optional body text, and turns the body into a typed value through an
 * AVVParser, either directly or as a single-item Observable.
 */
package ag.obraria.avvplayer.task.http

import ag.obraria.avvplayer.task.parser.AVVParser
import io.reactivex.rxjava3.core.Observable

class AVVHttpResponse(val status: Int, val body: String?) {

    fun <OUT> parseBody(parser: AVVParser<OUT>): OUT? {
        if (body != null) {
            return parser.parse(body)
        }
        return null
    }

    fun <OUT : Any> parseBodyObs(parser: AVVParser<OUT>): Observable<OUT> {
        val response = this
        return Observable.create { emitter ->
            val o = response.parseBody(parser)
            if (!emitter.isDisposed) {
                if (o != null) {
                    emitter.onNext(o)
                    emitter.onComplete()
                } else {
                    // A missing body also ends here, because parseBody returns null for it.
                    emitter.onError(Throwable("${parser.javaClass.simpleName} returns null"))
                }
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other is AVVHttpResponse) {
            if (status == other.status &&
                body.equals(other.body, false)) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        var result = status
        // A null body adds 0, which matches equals treating two null bodies as equal.
        result = 31 * result + (body?.hashCode() ?: 0)
        return result
    }

    val isStatusOk: Boolean
        get() = status == 200

    override fun toString(): String {
        return  "Response: code- $status, body- $body "
    }
}

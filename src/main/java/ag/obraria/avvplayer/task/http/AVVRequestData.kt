package ag.obraria.avvplayer.task.http

import okhttp3.RequestBody

/**
 * Method, headers and body of one request. The headers stay mutable, so token headers can be
 * added after construction.
 */
abstract class AVVRequestData(headers: Map<String, String>) {

    val headers: MutableMap<String, String> = headers.toMutableMap()

    abstract val method: String
    abstract val contentType: String?
    abstract val requestBody: RequestBody?

    abstract fun printBody(): String

    protected fun printParams(params: Map<String, String>): String =
        params.entries.joinToString("&") { "${it.key}=${it.value}" }

    override fun toString(): String = "$method headers=${headers.keys} body=${printBody()}"
}

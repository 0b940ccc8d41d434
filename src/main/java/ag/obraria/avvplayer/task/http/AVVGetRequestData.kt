/*
 * A GET request that has only headers, with no body or content type, and prints an empty body.
 */
package ag.obraria.avvplayer.task.http

import okhttp3.RequestBody

class AVVGetRequestData(headers: Map<String, String> = mutableMapOf()) : AVVRequestData(headers) {
    override val method = "GET"
    override val contentType: String? = null
    override val requestBody: RequestBody? = null

    override fun printBody(): String = ""
}

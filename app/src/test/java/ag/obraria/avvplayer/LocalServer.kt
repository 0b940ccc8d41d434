package ag.obraria.avvplayer

import com.sun.net.httpserver.HttpServer

import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A plain HTTP server on 127.0.0.1 for the player's requests: each path answers with the status,
 * content type and body its handler gives for the request body; requests are recorded.
 */
class LocalServer : AutoCloseable {
    class Answer(val body: ByteArray, val status: Int = 200, val contentType: String = "application/json")

    val requests = CopyOnWriteArrayList<Pair<String, String>>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    init {
        server.start()
    }

    val base get() = "http://127.0.0.1:${server.address.port}"

    fun answer(path: String, handler: (String) -> Answer) = apply {
        server.createContext(path) { exchange ->
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            requests.add(exchange.requestURI.path to body)
            val answer = handler(body)
            exchange.responseHeaders.add("Content-Type", answer.contentType)
            exchange.sendResponseHeaders(answer.status, answer.body.size.toLong())
            exchange.responseBody.use { it.write(answer.body) }
        }
    }

    fun text(path: String, text: String, status: Int = 200) = answer(path) { Answer(text.toByteArray(), status) }

    override fun close() = server.stop(0)
}

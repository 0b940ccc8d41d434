/*
 * Stand-in for the OTT backend of program 1: the server that ag.obraria.ott.api (OttApi, under
 * https://{domain}/api/v3), the legacy v2 module call of ag.obraria.ott.core.api, the player
 * (PlayerEndpoints.kt), the Ketch consent API and the tracking proxy (brazeproxy) talk to.
 * It serves HTTPS on localhost with the self-signed certificate in stubs/certs/ and answers from its
 * data file (ott/backend.json, OttCatalog) and the request; accounts live in memory (OttAccounts).
 * Start: OttBackend.start(port) in-process, or `main` with a port (0 = any free one).
 */
package stubs.ott

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class OttBackend private constructor(private val server: HttpsServer) {

    val port: Int get() = server.address.port
    /** What OttApiBuilder(domain) takes; the client builds https://{domain}/api/v3. */
    val domain: String get() = "localhost:$port"
    val baseUrl: String get() = "https://$domain"

    internal val catalog = OttCatalog(baseUrl)
    internal val accounts = OttAccounts(catalog)
    private val routes = mutableListOf<Route>()

    /** US privacy strings chosen on the Ketch privacy choices page, by identity ("appsetid=<id>"). */
    private val privacyChoices = ConcurrentHashMap<String, String>()

    /** The identities in the query of the privacy choices page (the app writes "null" for one it lacks). */
    private fun identities(call: Call) = listOf("appsetid", "aaid").mapNotNull { name -> call.query[name]?.takeIf { it != "null" }?.let { "$name=$it" } }

    /** Bodies the tracking proxy received (brazeproxy/v1/users/track). */
    val tracked: MutableList<JsonElement> = CopyOnWriteArrayList()

    /** Mails the backend would send (the password reset link), newest last. */
    val mails: List<String> get() = accounts.mails

    /** Caller addresses treated as a campus network (cleeng/user answers x-campus-user: 1). */
    val campusAddresses: MutableSet<String> get() = accounts.campusAddresses

    /** Seconds a sign-in token lives (3600); cleeng/extend_token gives a new one, also for an expired token. */
    var tokenLifetime: Long by accounts::tokenLifetime

    fun stop() = server.stop(0)

    init {
        OttContentRoutes(catalog, accounts).register(this)
        accounts.register(this)
        PlayerEndpoints(catalog, accounts).register(this)
        route("POST", "ketch/consent") { call ->
            // Ketch privacy API: answers the US privacy string chosen for the identities sent (1YNN until one is chosen)
            val body = call.json() as? JsonObject ?: return@route apiError(400, "Invalid body", "invalid_body")
            val ids = (body["identities"] as? JsonObject)?.mapNotNull { (name, value) -> value.str()?.let { "$name=$it" } } ?: emptyList()
            json(buildJsonObject { put("protocols", buildJsonObject { put("usps", ids.firstNotNullOfOrNull { privacyChoices[it] } ?: "1YNN") }) })
        }
        // The privacy choices page for the identities in its query; its form posts the choice back to the page's
        // address, which keeps it for those identities and redirects to the app's redirect URL
        route("GET", "ketch/android") { call ->
            val optedOut = identities(call).any { privacyChoices[it] == "1YYN" }
            html("<html><body><h1>Privacy choices</h1><form method=\"post\"><label><input type=\"checkbox\" name=\"optout\"" +
                (if (optedOut) " checked" else "") + "> Do not sell or share my personal information</label>" +
                "<button type=\"submit\">Save</button></form></body></html>")
        }
        route("POST", "ketch/android") { call ->
            val usps = if ("optout" in call.bodyText.split('&').map { it.substringBefore('=') }) "1YYN" else "1YNN"
            identities(call).forEach { privacyChoices[it] = usps }
            Reply(303, "text/html", ByteArray(0), mapOf("Location" to "$baseUrl/ketch/done"))
        }
        route("GET", "ketch/done") { html("<html><body>Saved</body></html>") }
        route("POST", "brazeproxy/v1/users/track") { call ->
            val attributes = (call.json() as? JsonObject)?.get("attributes") as? JsonArray
                ?: return@route apiError(400, "attributes missing", "invalid_body")
            tracked += call.json()
            json(buildJsonObject { put("message", "success"); put("attributes_processed", attributes.size) }, 201)
        }
        server.createContext("/") { exchange -> serve(exchange) }
        server.executor = Executors.newCachedThreadPool { r -> Thread(r, "ott-backend").apply { isDaemon = true } }
        server.start()
    }

    internal fun route(method: String, pattern: String, handler: (Call) -> Reply) {
        routes += Route(method, pattern.split('/'), handler)
    }

    private fun serve(exchange: HttpExchange) {
        val reply = try {
            val call = Call(exchange)
            val matches = routes.mapNotNull { r -> r.match(call.segments)?.let { r to it } }
            val match = matches.firstOrNull { it.first.method == call.method }
            when {
                match != null -> match.first.handler(call.apply { path = match.second })
                matches.isNotEmpty() -> apiError(405, "Method not allowed", "method_not_allowed")
                else -> apiError(404, "Not found", "not_found")
            }
        } catch (e: BadRequest) {
            apiError(400, e.message ?: "Bad request", "bad_request")
        } catch (e: Exception) {
            e.printStackTrace()
            apiError(500, "Server error", "server_error")
        }
        reply.headers.forEach { (k, v) -> exchange.responseHeaders.add(k, v) }
        exchange.responseHeaders.add("Content-Type", reply.contentType)
        if (exchange.requestMethod == "HEAD" || reply.status == 204) {
            exchange.sendResponseHeaders(reply.status, -1)
        } else {
            exchange.sendResponseHeaders(reply.status, reply.body.size.toLong().takeIf { it > 0 } ?: -1)
            exchange.responseBody.use { it.write(reply.body) }
        }
        exchange.close()
    }

    internal class Route(val method: String, private val pattern: List<String>, val handler: (Call) -> Reply) {
        fun match(segments: List<String>): Map<String, String>? {
            val wildcard = pattern.last() == "**"
            if (if (wildcard) segments.size < pattern.size - 1 else segments.size != pattern.size) return null
            val vars = mutableMapOf<String, String>()
            pattern.forEachIndexed { i, p ->
                when {
                    p == "**" -> vars["rest"] = segments.drop(i).joinToString("/")
                    p.startsWith("{") -> vars[p.trim('{', '}')] = segments[i]
                    p != segments[i] -> return null
                }
            }
            return vars
        }
    }

    companion object {
        private const val PASSWORD = "stubpass"

        /** Starts the backend on localhost; port 0 takes any free port. */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0): OttBackend = OttBackend(httpsServer(port))

        /** An HTTPS server (not started) on localhost with the certificate stubs/certs/server.p12; port 0 takes any free port. */
        @JvmStatic
        fun httpsServer(port: Int): HttpsServer {
            val keyStore = KeyStore.getInstance("PKCS12")
            keyStore.load(certFile("server.p12").inputStream(), PASSWORD.toCharArray())
            val keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE").apply { init(keyStore, PASSWORD.toCharArray()) }
            // The first provider's TLS (under Robolectric that may be Conscrypt). An engine made now sets up the
            // JDK's TLS classes while its own EC provider still comes first: they fail once Conscrypt is put before it.
            val tls = SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) }
            tls.createSSLEngine()
            val server = HttpsServer.create(InetSocketAddress(InetAddress.getByName("localhost"), port), 0)
            server.httpsConfigurator = HttpsConfigurator(tls)
            return server
        }

        /** stubs/certs/<name>, found from the working directory of the repository or of a module. */
        @JvmStatic
        fun certFile(name: String): File =
            listOf("stubs/certs", "../stubs/certs", "certs").map { File(it, name) }.firstOrNull { it.isFile }
                ?: error("stubs/certs/$name not found from ${File(".").absolutePath}")

        @JvmStatic
        fun main(args: Array<String>) {
            val backend = start(args.firstOrNull()?.toInt() ?: 0)
            println("OTT backend: ${backend.domain}")
            Thread.currentThread().join()
        }
    }
}

internal class BadRequest(message: String) : RuntimeException(message)

/** One request: method, path segments below the root, query (decoded), headers and body. */
internal class Call(private val exchange: HttpExchange) {
    val method: String = exchange.requestMethod
    val segments: List<String> = exchange.requestURI.rawPath.trim('/').split('/').map { decode(it) }
    var path: Map<String, String> = emptyMap()
    val query: Map<String, String> = (exchange.requestURI.rawQuery ?: "").split('&').filter { it.isNotEmpty() }
        .associate { kv -> decode(kv.substringBefore('=')) to decode(kv.substringAfter('=', "")) }
    val bodyText: String by lazy { exchange.requestBody.readBytes().decodeToString() }
    val remoteAddress: String get() = exchange.remoteAddress.address.hostAddress

    fun header(name: String): String? = exchange.requestHeaders.getFirst(name)
    fun bearer(): String? = header("Authorization")?.takeIf { it.startsWith("Bearer ", true) }?.substring(7)?.trim()
    fun json(): JsonElement = if (bodyText.isBlank()) JsonNull else
        try { Json.parseToJsonElement(bodyText) } catch (e: Exception) { throw BadRequest("Invalid JSON body") }
    fun int(name: String): Int = path[name]?.toIntOrNull() ?: throw BadRequest("$name is not a number")

    /** filter[x]=v pairs of the query, keyed by x. */
    val filters: Map<String, String> get() = query.filterKeys { it.startsWith("filter[") && it.endsWith("]") }
        .mapKeys { it.key.removePrefix("filter[").removeSuffix("]") }

    private fun decode(s: String) = URLDecoder.decode(s, Charsets.UTF_8)
}

internal class Reply(val status: Int, val contentType: String, val body: ByteArray, val headers: Map<String, String> = emptyMap())

internal val prettyJson = Json { prettyPrint = false }

internal fun json(body: JsonElement, status: Int = 200, headers: Map<String, String> = emptyMap()) =
    Reply(status, "application/json", prettyJson.encodeToString(JsonElement.serializer(), body).toByteArray(), headers)

internal fun html(text: String) = Reply(200, "text/html; charset=utf-8", text.toByteArray())

/** The API's error shape: {message, error, code, errors: {field: [msg]}}. */
internal fun apiError(status: Int, message: String, code: String, errors: Map<String, String> = emptyMap()) = json(
    buildJsonObject {
        put("message", message)
        put("error", message)
        put("code", code)
        if (errors.isNotEmpty()) put("errors", JsonObject(errors.mapValues { JsonArray(listOf(JsonPrimitive(it.value))) }))
    }, status
)

internal fun data(value: JsonElement) = json(buildJsonObject { put("data", value) })

/** {data, meta} of one page of items; limit/page from the query, all items when no limit is given. */
internal fun page(items: List<JsonElement>, call: Call, defaultLimit: Int = 0) = json(pageJson(items, call, defaultLimit))

internal fun pageJson(items: List<JsonElement>, call: Call, defaultLimit: Int = 0): JsonObject {
    val limit = call.query["limit"]?.toIntOrNull()?.takeIf { it > 0 } ?: defaultLimit.takeIf { it > 0 } ?: maxOf(items.size, 1)
    val lastPage = maxOf(1, (items.size + limit - 1) / limit)
    val current = (call.query["page"]?.toIntOrNull() ?: 1).coerceAtLeast(1)
    val slice = items.drop((current - 1) * limit).take(limit)
    val from = if (slice.isEmpty()) 0 else (current - 1) * limit + 1
    return buildJsonObject {
        put("data", JsonArray(slice))
        put("meta", buildJsonObject {
            put("current_page", current); put("last_page", lastPage); put("per_page", limit)
            put("from", from); put("to", if (slice.isEmpty()) 0 else from + slice.size - 1); put("total", items.size)
        })
    }
}

internal fun JsonElement?.str(): String? = (this as? JsonPrimitive)?.contentOrNull
internal fun JsonElement?.strings(): List<String> = (this as? JsonArray)?.mapNotNull { it.str() } ?: emptyList()
internal fun JsonObject.str(key: String): String? = this[key].str()
internal fun JsonObject.int(key: String): Int? = this[key].str()?.toIntOrNull()
internal fun JsonElement.arr(): JsonArray = jsonArray
internal fun JsonElement.prim(): JsonPrimitive = jsonPrimitive

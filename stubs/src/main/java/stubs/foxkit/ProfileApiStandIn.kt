// Stand-in for the profile (sign-in) API that com.valroto.android.foxkit talks to, and for the
// Datadog log intake its analytics post to; neither can be had here. Sign-in is by email and
// password (profile API) or through the centralized PKCE page and token endpoint (identityhydra).
// HTTPS on localhost with the certificate in stubs/certs/ (as stubs.ott.OttBackend; clients trust it
// through the JVM trust store stubs/certs/truststore.p12), any free port; the SDK reaches it through a
// base URL (ProfileClientConfiguration.baseUrl with the default v2.0 routing, CustomBaseUrl for the
// centralized calls) and the analytics through the system property foxkit.analytics.url. Accounts,
// tokens, bookmarks, favourites, reg codes, sign-in codes and the received logs live in memory while
// it runs. Start: ProfileApiStandIn.start(), stop().
package stubs.foxkit

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import stubs.ott.OttBackend

class ProfileApiStandIn private constructor(private val server: HttpsServer) {

    class Account(val profileId: String, val email: String, val password: String, val firstName: String?, val lastName: String?)

    private class Session(val profileId: String, val expiresAt: Long)

    private class RegCode(val deviceId: String, @Volatile var profileId: String? = null)

    private class Grant(val profileId: String, val clientId: String, val redirectUri: String, val challenge: String, val scope: String)

    private class Reply(val status: Int, val body: String, val location: String? = null)

    /** https://localhost:port, without a trailing slash. */
    val url: String get() = "https://localhost:${server.address.port}"

    /** How long an access token is accepted, in milliseconds. */
    @Volatile
    var tokenLifetimeMillis: Long = 3_600_000

    private val accounts = ConcurrentHashMap<String, Account>()
    private val accessTokens = ConcurrentHashMap<String, Session>()
    private val refreshTokens = ConcurrentHashMap<String, String>()
    private val bookmarks = ConcurrentHashMap<String, MutableMap<String, JSONObject>>()
    private val favorites = ConcurrentHashMap<String, CopyOnWriteArrayList<JSONObject>>()
    private val regCodes = ConcurrentHashMap<String, RegCode>()
    private val grants = ConcurrentHashMap<String, Grant>()
    private val nextId = AtomicInteger(1)

    /** The log entries posted to the intake, in arrival order. */
    val logs: MutableList<JSONObject> = CopyOnWriteArrayList()

    /** The paths asked for, in arrival order ("POST /v2.0/login/v2"). */
    val requests: MutableList<String> = CopyOnWriteArrayList()

    fun stop() = server.stop(0)

    private fun handle(ex: HttpExchange) {
        val reply = try {
            val method = ex.requestMethod
            val path = ex.requestURI.path
            requests += "$method $path"
            val body = ex.requestBody.readBytes().decodeToString()
            val query = (ex.requestURI.rawQuery ?: "").split('&').filter { it.isNotEmpty() }
                .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }
            route(method, path.removePrefix("/").split('/'), body, query, ex)
        } catch (e: Exception) {
            Reply(400, error(e.message ?: "Bad request"))
        }
        val bytes = reply.body.toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        reply.location?.let { ex.responseHeaders.add("Location", it) }
        ex.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun route(method: String, p: List<String>, body: String, query: Map<String, String>, ex: HttpExchange): Reply {
        if (p == listOf("api", "v2", "logs") && method == "POST") return intake(body, ex)
        if (p == listOf("identityhydra", "oauth2", "auth") && method == "GET") return authorize(query)
        if (p == listOf("identityhydra", "oauth2", "token") && method == "POST") return token(form(body) + query)
        if (p.firstOrNull() != "v2.0") return Reply(404, error("No such endpoint"))
        val s = p.drop(1)
        val caller = caller(ex)
        return when {
            method == "POST" && s == listOf("register", "v2") -> register(JSONObject(body))
            method == "POST" && s == listOf("login", "v2") -> login(JSONObject(body))
            method == "POST" && s.size == 3 && s[0] == "token" && s[1] == "v2" -> refresh(s[2])
            method == "POST" && s == listOf("accountregcode") -> newRegCode(JSONObject(body))
            method == "POST" && s == listOf("accountregcode", "poll") -> regCodeStatus(JSONObject(body))
            caller == null -> Reply(401, error("Not signed in or the token has expired"))
            method == "GET" && s.size == 3 && s[0] == "update" && s[2] == "v2" ->
                if (s[1] == caller.profileId) Reply(200, user(caller, null).toString()) else Reply(403, error("Another profile"))
            method == "GET" && s == listOf("logout", "v2") -> logout(ex)
            s.size == 3 && s[0] == "profiles" && s[2] == "bookmarks" ->
                if (s[1] != caller.profileId) Reply(403, error("Another profile"))
                else if (method == "POST") addBookmark(caller, JSONObject(body)) else listBookmarks(caller, query)
            s == listOf("favorites") -> if (method == "POST") addFavorites(caller, JSONArray(body)) else listFavorites(caller)
            method == "POST" && s.size == 3 && s[0] == "accountregcode" && s[2] == "profile" -> linkRegCode(caller, s[1])
            else -> Reply(404, error("No such endpoint"))
        }
    }

    private fun register(req: JSONObject): Reply {
        val email = req.optString("email").trim().lowercase()
        val password = req.optString("password")
        if (email.isEmpty() || password.length < 6) return Reply(400, error("An email and a password of 6 or more characters are required"))
        val account = Account("p" + nextId.getAndIncrement(), email, password, req.optNull("firstName"), req.optNull("lastName"))
        if (accounts.putIfAbsent(email, account) != null) return Reply(409, error("An account with this email exists"))
        return Reply(200, user(account, issue(account.profileId)).toString())
    }

    private fun login(req: JSONObject): Reply {
        val account = accounts[req.optString("email").trim().lowercase()]
        if (account == null || account.password != req.optString("password")) return Reply(401, error("Wrong email or password"))
        return Reply(200, user(account, issue(account.profileId)).toString())
    }

    private fun refresh(refreshToken: String): Reply {
        val profileId = refreshTokens.remove(refreshToken) ?: return Reply(401, error("Unknown refresh token"))
        return Reply(200, issue(profileId).toString())
    }

    private fun logout(ex: HttpExchange): Reply {
        bearer(ex)?.let { accessTokens.remove(it) }
        return Reply(200, JSONObject().put("status", "logged out").toString())
    }

    private fun addBookmark(caller: Account, req: JSONObject): Reply {
        val uid = req.optString("uID")
        if (uid.isEmpty()) return Reply(400, error("uID is required"))
        val now = System.currentTimeMillis()
        val list = bookmarks.getOrPut(caller.profileId) { java.util.Collections.synchronizedMap(LinkedHashMap()) }
        val bookmark = JSONObject().put("@id", "b" + nextId.getAndIncrement()).put("uID", uid)
            .put("bookmark", req.optDouble("bookmark", 0.0)).put("platform", JSONArray(listOfNotNull(req.optNull("platform"))))
            .put("watched", false).put("created", list[uid]?.optLong("created") ?: now).put("modified", now).put("bookmarkUpdated", now)
        list[uid] = bookmark
        return Reply(200, bookmark.toString())
    }

    private fun listBookmarks(caller: Account, query: Map<String, String>): Reply {
        val all = bookmarks[caller.profileId]?.values?.toList().orEmpty()
        val shown = if (query["notWatched"] == "true") all.filter { !it.optBoolean("watched") } else all
        return Reply(200, JSONObject().put("offset", 0).put("totalCount", shown.size).put("list", JSONArray(shown)).toString())
    }

    private fun addFavorites(caller: Account, req: JSONArray): Reply {
        val now = System.currentTimeMillis()
        val mine = favorites.getOrPut(caller.profileId) { CopyOnWriteArrayList() }
        val created = JSONArray()
        for (i in 0 until req.length()) {
            val item = req.getJSONObject(i)
            val favorite = JSONObject().put("id", "f" + nextId.getAndIncrement()).put("favoriteID", item.optString("favoriteID"))
                .put("favoriteType", item.optString("favoriteType")).put("userID", caller.profileId)
                .put("dateCreated", now).put("dateModified", now).put("isDeleted", false)
            mine.removeAll { it.optString("favoriteID") == favorite.optString("favoriteID") && it.optString("favoriteType") == favorite.optString("favoriteType") }
            mine += favorite
            created.put(JSONObject().put("favorite", favorite))
        }
        return Reply(200, created.toString())
    }

    private fun listFavorites(caller: Account) = Reply(200, JSONArray(favorites[caller.profileId].orEmpty()).toString())

    private fun newRegCode(req: JSONObject): Reply {
        val deviceId = req.optString("deviceID")
        if (deviceId.isEmpty()) return Reply(400, error("deviceID is required"))
        val code = (1..6).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".random() }.joinToString("")
        regCodes[code] = RegCode(deviceId)
        return Reply(200, JSONObject().put("code", code).put("activationURL", "$url/activate")
            .put("expires", System.currentTimeMillis() + 900_000).toString())
    }

    private fun regCodeStatus(req: JSONObject): Reply {
        val regCode = regCodes[req.optString("regcode")]
        if (regCode == null || regCode.deviceId != req.optString("deviceID")) return Reply(404, error("Unknown reg code"))
        val profileId = regCode.profileId
        val status = JSONObject().put("status", if (profileId == null) "PENDING" else "DONE")
        if (profileId != null) status.put("firstScreenToken", issue(profileId).getString("accessToken"))
        return Reply(200, status.toString())
    }

    private fun linkRegCode(caller: Account, code: String): Reply {
        val regCode = regCodes[code] ?: return Reply(404, error("Unknown reg code"))
        regCode.profileId = caller.profileId
        return Reply(200, "{}")
    }

    /**
     * The centralized sign-in page, as the browser submits it: the PKCE authorization request plus the
     * user's email and password. It redirects to redirect_uri with a code, or with an error.
     */
    private fun authorize(q: Map<String, String>): Reply {
        val redirect = q["redirect_uri"] ?: return Reply(400, error("redirect_uri is required"))
        val state = java.net.URLEncoder.encode(q["state"].orEmpty(), "UTF-8")
        val account = accounts[q["email"].orEmpty().trim().lowercase()]
        if (account == null || account.password != q["password"]) {
            return Reply(302, "", "$redirect?error=access_denied&error_description=Wrong+email+or+password&state=$state")
        }
        // RFC 7636 also allows the plain method, and a server assumes plain when
        // code_challenge_method is absent. Here only S256 is taken, and any other method, or none,
        // redirects with invalid_request.
        if (q["response_type"] != "code" || q["code_challenge_method"] != "S256" || q["code_challenge"].isNullOrEmpty()) {
            return Reply(302, "", "$redirect?error=invalid_request&state=$state")
        }
        val code = UUID.randomUUID().toString()
        val scope = q["scope"].orEmpty()
        grants[code] = Grant(account.profileId, q["client_id"].orEmpty(), redirect, q["code_challenge"]!!, scope)
        return Reply(302, "", "$redirect?code=$code&scope=${java.net.URLEncoder.encode(scope, "UTF-8")}&state=$state")
    }

    /**
     * RFC 6749 puts a token error code in an error field. Here every such code, such as
     * invalid_grant or unsupported_grant_type, comes back under message from error(), with status
     * 400.
     */
    private fun token(f: Map<String, String>): Reply {
        val profileId = when (f["grant_type"]) {
            "authorization_code" -> {
                val grant = grants.remove(f["code"]) ?: return Reply(400, error("invalid_grant"))
                val verifier = f["code_verifier"].orEmpty().toByteArray()
                val challenge = java.util.Base64.getUrlEncoder().withoutPadding()
                    .encodeToString(java.security.MessageDigest.getInstance("SHA-256").digest(verifier))
                if (grant.clientId != f["client_id"] || grant.redirectUri != f["redirect_uri"] || grant.challenge != challenge) {
                    return Reply(400, error("invalid_grant"))
                }
                grant.profileId
            }
            "refresh_token" -> refreshTokens.remove(f["refresh_token"]) ?: return Reply(400, error("invalid_grant"))
            else -> return Reply(400, error("unsupported_grant_type"))
        }
        val tokens = issue(profileId)
        // OpenID Connect defines the id_token as a signed JWT; here it is id- plus a random UUID.
        // The reply's scope is the request's scope field, or a fixed openid offline when there is
        // none, never the scope kept in the grant at authorization.
        return Reply(200, JSONObject().put("access_token", tokens.getString("accessToken"))
            .put("refresh_token", tokens.getString("refreshToken")).put("id_token", tokens.getString("idToken"))
            .put("expires_in", tokenLifetimeMillis / 1000).put("scope", f["scope"] ?: "openid offline").toString())
    }

    private fun form(body: String): Map<String, String> = body.split('&').filter { it.contains('=') }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    private fun intake(body: String, ex: HttpExchange): Reply {
        // Datadog's intake answers 403 to an API key it does not know. Here any non-blank
        // DD-API-KEY is accepted, and only a missing or blank one gets 403.
        if (ex.requestHeaders.getFirst("DD-API-KEY").isNullOrBlank()) return Reply(403, error("DD-API-KEY is required"))
        val entries = JSONArray(body)
        for (i in 0 until entries.length()) logs += entries.getJSONObject(i)
        return Reply(202, "{}")
    }

    private fun issue(profileId: String): JSONObject {
        val access = "at-" + UUID.randomUUID()
        val refresh = "rt-" + UUID.randomUUID()
        val expiresAt = System.currentTimeMillis() + tokenLifetimeMillis
        accessTokens[access] = Session(profileId, expiresAt)
        refreshTokens[refresh] = profileId
        return JSONObject().put("accessToken", access).put("refreshToken", refresh)
            .put("idToken", "id-" + UUID.randomUUID()).put("tokenExpiration", expiresAt).put("tokenType", "Bearer")
    }

    private fun user(account: Account, tokens: JSONObject?): JSONObject {
        val user = JSONObject().put("profileId", account.profileId).put("email", account.email)
            .put("firstName", account.firstName).put("lastName", account.lastName).put("hasEmail", true)
        tokens?.keys()?.forEach { user.put(it, tokens.get(it)) }
        return user
    }

    private fun bearer(ex: HttpExchange): String? =
        ex.requestHeaders.getFirst("Authorization")?.takeIf { it.startsWith("Bearer ") }?.removePrefix("Bearer ")?.trim()

    private fun caller(ex: HttpExchange): Account? {
        val session = bearer(ex)?.let { accessTokens[it] } ?: return null
        if (session.expiresAt < System.currentTimeMillis()) return null
        return accounts.values.firstOrNull { it.profileId == session.profileId }
    }

    private fun JSONObject.optNull(key: String): String? = if (isNull(key)) null else optString(key)

    private fun error(message: String) = JSONObject().put("message", message).toString()

    companion object {
        /** Starts the stand-in on localhost; port 0 takes any free port. */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0): ProfileApiStandIn {
            val server = OttBackend.httpsServer(port)
            val standIn = ProfileApiStandIn(server)
            server.createContext("/") { standIn.handle(it) }
            server.executor = java.util.concurrent.Executors.newCachedThreadPool { r -> Thread(r, "profile-api-stand-in").apply { isDaemon = true } }
            server.start()
            return standIn
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val standIn = start(args.firstOrNull()?.toInt() ?: 0)
            println("Profile API stand-in: ${standIn.url}")
            Thread.currentThread().join()
        }
    }
}

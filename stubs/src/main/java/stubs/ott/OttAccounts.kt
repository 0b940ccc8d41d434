/*
 * Part of the stand-in OTT backend (OttBackend): the user side (api/v3/cleeng/..., sessions,
 * check-access, favourites). Accounts, sessions, tokens (they expire and are extended), consents,
 * capture answers, password resets and bought offers are kept in memory while it runs.
 * Check-access grants a paid content only to an account with an active offer the content asks for
 * (or to any caller from a campus address);
 * an in-app payment gives the offer only when the Play Billing stand-in (stubs.billing.PlayStore)
 * says the purchase was paid.
 */
package stubs.ott

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import stubs.billing.PlayStore
import java.time.Instant
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

internal class OttAccounts(private val catalog: OttCatalog) {

    class Offer(val offerId: String, val title: String, val period: String, val startedAt: Long, val expiresAt: Long, val orderId: String, val price: String)

    class Account(val id: Long, val email: String, var password: String, var firstName: String, var lastName: String,
                  val country: String, val currency: String, val locale: String, val regDate: Long) {
        var zipCode = ""
        var lastLoginDate = regDate
        var lastUserIp = ""
        val consents = mutableMapOf<String, JsonObject>()
        val answers = mutableMapOf<String, JsonElement>()
        val offers = mutableListOf<Offer>()
        var favorites: JsonArray = JsonArray(emptyList())
        fun activeOffer(ids: Collection<String>, now: Long) = offers.firstOrNull { it.offerId in ids && it.expiresAt > now }
    }

    class Session(val id: String, val accountId: Long, val appName: String, val appVersion: String, val deviceName: String, val createdAt: Long) {
        val order = sessionOrder.incrementAndGet()
    }
    class Token(val sessionId: String, val expiresAt: Long)
    class PlayerToken(val contentId: Int, val expiresAt: Long)

    private companion object { val sessionOrder = AtomicLong() }

    /** Seconds a sign-in token lives; extend_token gives a new one. */
    var tokenLifetime = 3600L
    private val ids = AtomicLong(900000001)
    private val byId = ConcurrentHashMap<Long, Account>()
    private val sessions = ConcurrentHashMap<String, Session>()
    private val tokens = ConcurrentHashMap<String, Token>()
    private val resets = ConcurrentHashMap<String, String>()
    private val usedPurchases = ConcurrentHashMap<String, Long>()
    val playerTokens = ConcurrentHashMap<String, PlayerToken>()
    /**
     * Password-reset links are appended to this in-memory list and nothing is sent; a real
     * password-reset service would email the link to the customer.
     */
    val mails: MutableList<String> = CopyOnWriteArrayList()
    val campusAddresses: MutableSet<String> = ConcurrentHashMap.newKeySet()

    private fun now() = Instant.now().epochSecond

    private fun account(email: String?) = byId.values.firstOrNull { it.email.equals(email, ignoreCase = true) }

    /** The session of a live token, or null (unknown, signed out or expired). */
    private fun session(call: Call, allowExpired: Boolean = false): Session? {
        val token = tokens[call.bearer() ?: return null] ?: return null
        if (!allowExpired && token.expiresAt <= now()) return null
        return sessions[token.sessionId]?.takeIf { byId.containsKey(it.accountId) }
    }

    private fun signedIn(call: Call, answer: (Account, Session) -> Reply): Reply {
        val session = session(call) ?: return apiError(401, "Unauthenticated.", "unauthenticated")
        val account = byId[session.accountId]!!
        return synchronized(account) { answer(account, session) }
    }

    private fun newToken(session: Session): String =
        UUID.randomUUID().toString().also { tokens[it] = Token(session.id, now() + tokenLifetime) }

    private fun signIn(account: Account, call: Call): String {
        val session = Session(UUID.randomUUID().toString(), account.id, call.header("x-ott-app-name") ?: "",
            call.header("x-ott-app-version") ?: "", call.header("x-ott-app-device-name") ?: "", now())
        sessions[session.id] = session
        account.lastLoginDate = now()
        account.lastUserIp = call.remoteAddress
        return newToken(session)
    }

    private fun endSession(id: String) {
        sessions.remove(id)
        tokens.values.removeIf { it.sessionId == id }
    }

    fun register(backend: OttBackend) = with(backend) {
        val v3 = "api/v3"
        val user = "$v3/cleeng"
        listOf("register", "sign-up").forEach { path -> route("POST", "$user/$path") { call -> register(call, captcha = path == "sign-up") } }
        listOf("login", "sign-in").forEach { path -> route("POST", "$user/$path") { call -> login(call, captcha = path == "sign-in") } }
        route("GET", "$user/logout") { call -> signedIn(call) { _, s -> endSession(s.id); json(JsonObject(emptyMap())) } }
        route("POST", "$user/extend_token") { call ->
            // an expired token of a live session may be extended; the old one stops working
            val session = session(call, allowExpired = true) ?: return@route apiError(401, "Unauthenticated.", "unauthenticated")
            tokens.remove(call.bearer())
            json(buildJsonObject { put("token", newToken(session)) })
        }
        route("GET", "$user/profile") { call -> signedIn(call) { a, _ -> json(profile(a)) } }
        route("PATCH", "$user/profile") { call ->
            signedIn(call) { a, _ ->
                val body = call.json() as? JsonObject ?: return@signedIn apiError(400, "Invalid body", "invalid_body")
                val first = body.str("firstName") ?: a.firstName
                val last = body.str("lastName") ?: a.lastName
                if (first.length < 2 || last.length < 2) return@signedIn apiError(422, "The given data was invalid.", "validation_failed",
                    mapOf((if (first.length < 2) "firstName" else "lastName") to "The name must be at least 2 characters."))
                a.firstName = first; a.lastName = last; a.zipCode = body.str("zipCode") ?: a.zipCode
                json(profile(a))
            }
        }
        route("DELETE", "$user/user") { call ->
            signedIn(call) { a, _ ->
                byId.remove(a.id)
                sessions.values.filter { it.accountId == a.id }.forEach { endSession(it.id) }
                json(JsonObject(emptyMap()))
            }
        }
        route("GET", "$user/user") { call ->
            val campus = call.remoteAddress in campusAddresses
            json(JsonObject(emptyMap()), headers = mapOf("x-campus-user" to if (campus) "1" else "0"))
        }
        route("GET", "$user/locales") { call ->
            val l = catalog.data["locale"]!!.jsonObject
            json(JsonObject(l + ("ipAddress" to JsonPrimitive(call.remoteAddress))))
        }
        route("GET", "$user/publisher-consents") { json(catalog.data["consents"]!!) }
        route("PUT", "$user/consents") { call ->
            signedIn(call) { a, _ ->
                val list = (call.json() as? JsonObject)?.get("consents") as? JsonArray
                    ?: return@signedIn apiError(422, "The given data was invalid.", "validation_failed", mapOf("consents" to "The consents field is required."))
                list.forEach { c -> c.jsonObject.str("name")?.let { a.consents[it] = c.jsonObject } }
                json(JsonObject(emptyMap()))
            }
        }
        route("GET", "$user/capture-status") { call -> signedIn(call) { a, _ -> json(capture(a)) } }
        route("PATCH", "$user/capture") { call ->
            signedIn(call) { a, _ ->
                val keys = catalog.data["captureQuestions"]!!.arr().map { it.jsonObject.str("key") }
                val answers = ((call.json() as? JsonObject)?.get("customAnswers") as? JsonArray)?.map { it.jsonObject } ?: emptyList()
                answers.firstOrNull { it.str("questionId") !in keys }?.let {
                    return@signedIn apiError(422, "Unknown question ${it.str("questionId")}", "validation_failed")
                }
                answers.forEach { a.answers[it.str("questionId")!!] = it["value"] ?: JsonPrimitive("") }
                json(capture(a))
            }
        }
        route("GET", "$user/entitlement/{offerId}") { call ->
            signedIn(call) { a, _ ->
                val offer = a.activeOffer(listOf(call.path["offerId"]!!), now())
                json(buildJsonObject {
                    put("accessGranted", offer != null); put("grantType", if (offer != null) "purchase" else "")
                    put("expiresAt", offer?.expiresAt ?: 0); put("message", if (offer != null) "" else "No access to this offer")
                    put("customerId", a.id); put("offerId", call.path["offerId"])
                })
            }
        }
        route("PUT", "$user/trigger-password-reset") { call ->
            val body = call.json() as? JsonObject
            val account = account(body?.str("email")) ?: return@route apiError(404, "Customer not found", "customer_not_found")
            val token = UUID.randomUUID().toString().replace("-", "")
            resets[account.email] = token
            // without a resetUrl the link opens the reset page of the site (watch/page/forgot-password), which the app handles too
            this@OttAccounts.mails += "${body?.str("resetUrl") ?: "${backend.baseUrl}/watch/page/forgot-password"}?email=${account.email}&resetPasswordToken=$token"
            json(JsonObject(emptyMap()))
        }
        route("PATCH", "$user/update-password") { call ->
            val body = call.json() as? JsonObject
            val email = body?.str("customerEmail")
            val account = account(email)
            when {
                account == null || resets[account.email] == null || resets[account.email] != body?.str("resetPasswordToken") ->
                    apiError(422, "The reset token is not valid", "invalid_token")
                (body?.str("newPassword")?.length ?: 0) < 8 ->
                    apiError(422, "The given data was invalid.", "validation_failed", mapOf("newPassword" to "The password must be at least 8 characters."))
                else -> {
                    account.password = body!!.str("newPassword")!!
                    resets.remove(account.email)
                    json(JsonObject(emptyMap()))
                }
            }
        }
        route("GET", "$user/teams") {
            data(JsonArray(catalog.competitors.map { c ->
                buildJsonObject { put("id", c.int("id")); put("commonName", c.str("fullName")); put("triCode", c.str("code")) }
            }))
        }
        route("POST", "$user/payment/iap/android") { call -> signedIn(call) { a, _ -> payment(a, call) } }

        route("GET", "$v3/sessions") { call ->
            signedIn(call) { a, current ->
                data(JsonArray(sessions.values.filter { it.accountId == a.id }.sortedBy { it.order }.map { s ->
                    buildJsonObject {
                        put("id", s.id); put("createdAt", s.createdAt); put("isCurrent", s.id == current.id)
                        put("meta", buildJsonObject { put("appName", s.appName); put("appVersion", s.appVersion); put("appDeviceName", s.deviceName) })
                    }
                }))
            }
        }
        route("DELETE", "$v3/sessions/{id}") { call ->
            signedIn(call) { a, _ ->
                val session = sessions[call.path["id"]]?.takeIf { it.accountId == a.id } ?: return@signedIn apiError(404, "Session not found", "not_found")
                endSession(session.id)
                Reply(204, "application/json", ByteArray(0))
            }
        }
        route("DELETE", "$v3/sessions") { call ->
            // ends every other session of the account; the caller's stays
            signedIn(call) { a, current ->
                sessions.values.filter { it.accountId == a.id && it.id != current.id }.forEach { endSession(it.id) }
                Reply(204, "application/json", ByteArray(0))
            }
        }

        route("POST", "$v3/contents/{id}/check-access") { call -> checkAccess(call) }

        route("GET", "$v3/personalization-favorite-answers/{userId}") { call ->
            signedIn(call) { a, _ ->
                if (call.path["userId"] != a.id.toString()) apiError(403, "Forbidden", "forbidden") else json(a.favorites)
            }
        }
        route("POST", "$v3/personalization-favorite-answers") { call ->
            signedIn(call) { a, _ ->
                val list = (call.json() as? JsonObject)?.get("data") as? JsonArray
                    ?: return@signedIn apiError(422, "The given data was invalid.", "validation_failed", mapOf("data" to "The data field is required."))
                a.favorites = list
                // the answer's data is the stored list as a JSON string
                data(JsonPrimitive(prettyJson.encodeToString(JsonElement.serializer(), list)))
            }
        }
    }

    private fun register(call: Call, captcha: Boolean): Reply {
        val body = call.json() as? JsonObject ?: return apiError(400, "Invalid body", "invalid_body")
        val email = body.str("email") ?: ""
        val password = body.str("password") ?: ""
        val errors = mutableMapOf<String, String>()
        if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) errors["email"] = "The email must be a valid email address."
        else if (account(email) != null) errors["email"] = "The email has already been taken."
        if (password.length < 8) errors["password"] = "The password must be at least 8 characters."
        if ((body.str("firstName") ?: "").length < 2) errors["firstName"] = "The first name must be at least 2 characters."
        if ((body.str("lastName") ?: "").length < 2) errors["lastName"] = "The last name must be at least 2 characters."
        // Sign-up only checks that gCaptchaResponse is not blank, so any non-empty string passes;
        // a real Google captcha check sends the response token to Google for verification and
        // rejects tokens it does not confirm.
        if (captcha && body.str("gCaptchaResponse").isNullOrBlank()) errors["gCaptchaResponse"] = "The captcha is missing."
        val consents = (body["consents"] as? JsonArray)?.map { it.jsonObject } ?: emptyList()
        val required = catalog.data["consents"]!!.arr().map { it.jsonObject }.filter { it.str("required") == "true" }.map { it.str("name") }
        if (consents.any { c -> (c.str("name") ?: c.str("consent")) in required && (c.str("state") ?: c.str("status")) == "declined" })
            errors["consents"] = "The required consents must be accepted."
        if (errors.isNotEmpty()) return apiError(422, "The given data was invalid.", "validation_failed", errors)
        val locale = catalog.data["locale"]!!.jsonObject
        val account = Account(ids.getAndIncrement(), email, password, body.str("firstName")!!, body.str("lastName")!!,
            body.str("country") ?: locale.str("country")!!, body.str("currency") ?: locale.str("currency")!!,
            body.str("locale") ?: locale.str("locale")!!, now())
        consents.forEach { c -> (c.str("name") ?: c.str("consent"))?.let { account.consents[it] = c } }
        byId[account.id] = account
        return json(buildJsonObject { put("id", account.id); put("token", signIn(account, call)) })
    }

    private fun login(call: Call, captcha: Boolean): Reply {
        val body = call.json() as? JsonObject ?: return apiError(400, "Invalid body", "invalid_body")
        val account = body.str("access_token")?.let { t -> tokens[t]?.takeIf { it.expiresAt > now() }?.let { sessions[it.sessionId] }?.let { byId[it.accountId] } }
            ?: account(body.str("email"))?.takeIf { it.password == body.str("password") }
            ?: return apiError(401, "Invalid email or password", "invalid_credentials")
        // The captcha on sign-in is checked only for being non-blank, and only after the
        // credentials have matched, so a wrong password gives 401 even when the captcha is
        // missing.
        if (captcha && body.str("gCaptchaResponse").isNullOrBlank()) return apiError(422, "The captcha is missing.", "captcha_failed")
        return json(buildJsonObject { put("id", account.id); put("token", signIn(account, call)) })
    }

    private fun capture(a: Account) = buildJsonObject {
        val questions = catalog.data["captureQuestions"]!!.arr().map { it.jsonObject }
        put("isCaptureEnabled", true)
        put("shouldCaptureBeDisplayed", questions.any { it.str("required") == "true" && a.answers[it.str("key")].str().isNullOrBlank() })
        put("settings", JsonArray(questions.map { q -> JsonObject(q + ("answer" to (a.answers[q.str("key")] ?: JsonPrimitive("")))) }))
    }

    private fun profile(a: Account) = buildJsonObject {
        val now = now()
        put("id", a.id); put("externalId", "ext-${a.id}"); put("email", a.email)
        put("firstName", a.firstName); put("lastName", a.lastName); put("country", a.country)
        put("regDate", Instant.ofEpochSecond(a.regDate).toString()); put("lastLoginDate", Instant.ofEpochSecond(a.lastLoginDate).toString())
        put("lastUserIp", a.lastUserIp)
        put("offers", JsonArray(a.offers.mapIndexed { i, o ->
            buildJsonObject {
                put("offerId", o.offerId); put("status", if (o.expiresAt > now) "active" else "expired")
                put("subscriptionId", i + 1); put("startedAt", o.startedAt); put("expiresAt", o.expiresAt)
                put("nextPaymentPrice", o.price.toFloat()); put("nextPaymentCurrency", a.currency); put("nextPaymentAt", o.expiresAt)
                put("paymentGateway", "google"); put("paymentMethod", "android"); put("externalPaymentId", o.orderId)
                put("offerTitle", o.title); put("offerType", "S"); put("period", o.period); put("totalPrice", o.price.toFloat()); put("inTrial", false)
            }
        }))
        put("transactions", JsonArray(a.offers.map { o ->
            buildJsonObject {
                put("offerId", o.offerId); put("offerTitle", o.title); put("transactionPriceExclTax", o.price)
                put("transactionPriceInclTax", o.price); put("transactionCurrency", a.currency)
                put("transactionId", "T${o.orderId}"); put("transactionDate", Instant.ofEpochSecond(o.startedAt).toString())
            }
        }))
        put("captureStatus", capture(a))
        put("ssoProfile", buildJsonObject {
            put("name", "${a.firstName} ${a.lastName}"); put("givenName", a.firstName); put("familyName", a.lastName); put("email", a.email)
            put("userMetadata", buildJsonObject { put("zipCode", a.zipCode) })
        })
    }

    /** In-app payment (Google Play): the offer must be a package's, the product its Play product, the purchase paid. */
    private fun payment(a: Account, call: Call): Reply {
        val body = call.json() as? JsonObject ?: return apiError(400, "Invalid body", "invalid_body")
        val receipt = body["receipt"] as? JsonObject ?: return apiError(422, "The receipt is missing", "validation_failed", mapOf("receipt" to "The receipt field is required."))
        val pkg = catalog.packages.firstOrNull { it["id"]!!.jsonObject.str("provider") == body.str("offerId") }
            ?: return apiError(404, "Offer not found", "offer_not_found")
        val purchaseToken = receipt.str("purchaseToken") ?: ""
        return when {
            receipt.str("productId") != pkg["id"]!!.jsonObject.str("google") -> apiError(422, "The product does not belong to the offer", "product_mismatch")
            purchaseToken !in PlayStore.paidTokens -> apiError(422, "The purchase could not be verified", "purchase_not_verified")
            usedPurchases[purchaseToken]?.let { it != a.id } == true -> apiError(409, "The purchase belongs to another customer", "purchase_already_used")
            else -> {
                usedPurchases[purchaseToken] = a.id
                if (a.offers.none { it.orderId == (receipt.str("orderId") ?: purchaseToken) && it.offerId == pkg["id"]!!.jsonObject.str("provider") }) {
                    val annual = pkg.str("tag") == "annual"
                    val start = now()
                    a.offers += Offer(pkg["id"]!!.jsonObject.str("provider")!!, pkg.str("name")!!, if (annual) "year" else "month",
                        start, start + (if (annual) 365 else 30) * 86400L, receipt.str("orderId") ?: purchaseToken, pkg.str("price")!!)
                }
                json(buildJsonObject { put("accessGranted", true); put("offerId", pkg["id"]!!.jsonObject.str("provider")) })
            }
        }
    }

    /** Free contents for anyone; register contents for a signed-in account; paid ones for an account holding an offer they ask for. */
    private fun checkAccess(call: Call): Reply {
        val content = catalog.content(call.int("id")) ?: return apiError(404, "Content not found", "not_found")
        val paymentId = catalog.payment(content).int("id")
        // a campus network watches without an account
        if (paymentId != 1 && call.remoteAddress !in campusAddresses) {
            val session = session(call) ?: return apiError(401, "Unauthenticated.", "unauthenticated")
            val account = byId[session.accountId]!!
            if (paymentId == 3 && account.activeOffer(catalog.entitlements(content), now()) == null)
                return apiError(403, "No access to this content", "no_access")
        }
        val token = "pt-" + UUID.randomUUID().toString().replace("-", "")
        playerTokens[token] = PlayerToken(content.int("id")!!, now() + 6 * 3600)
        return json(buildJsonObject { put("data", token) })
    }

    /** A player token from check-access that is valid for the content (stream access, heartbeat). */
    fun playerAccess(token: String?, contentId: Int): Boolean =
        playerTokens[token ?: ""]?.let { it.contentId == contentId && it.expiresAt > now() } == true
}

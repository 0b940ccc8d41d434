/*
 * Part of the stand-in OTT backend (OttBackend): what the player (ag.obraria.avvplayer, set up by
 * ag.obraria.ott.core.io.DefaultPlayerSetup) reaches outside OttApi: the player config
 * (api/v3/contents/{id}/player-settings), the stream access, the heartbeat, the player licence
 * calls (this licence server always refuses), a small media file and the images.
 * The stream of a content that is not free needs the player token check-access gave for it.
 */
package stubs.ott

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Serves the player configuration for a content and the calls that configuration points to. Stream
 * access and heartbeat init answer only when the content's payment has id 1, or when OttAccounts
 * accepts the bearer token for that content. Init stores a random ticket against the content id in
 * a concurrent map. Validate needs that same ticket with the same content id, and cancel removes
 * the ticket, so a validate after a cancel gives 410. The licence endpoints always refuse, and
 * every stream or image request gets the same bundled file.
 */
internal class PlayerEndpoints(private val catalog: OttCatalog, private val accounts: OttAccounts) {

    /** Heartbeat tickets and the content each was opened for. */
    private val tickets = ConcurrentHashMap<String, Int>()

    fun register(backend: OttBackend) = with(backend) {
        val base = catalog.baseUrl
        route("GET", "api/v3/contents/{id}/player-settings") { call ->
            val content = catalog.content(call.int("id")) ?: return@route apiError(404, "Content not found", "not_found")
            val id = content.int("id")!!
            val video = catalog.videoView(content)
            val live = content.int("distributionType") == 1
            // The keys ag.obraria.avvplayer.config.AVVConfigParser reads
            json(buildJsonObject {
                put("videoId", id)
                put("metaData", buildJsonObject {
                    put("title", content.str("title")); put("subTitle", content.str("description"))
                    put("image", "$base/image/800/450/content-$id.png")
                    put("status", STREAM_STATUS.getOrElse(content.int("status")!! - 1) { "POST" })
                    video.str("startTime")?.let { put("date", playerDate(it)) }
                    put("streamType", if (live) "live" else "vod"); put("distributionType", if (live) "live" else "vod")
                })
                put("playbackOptions", buildJsonObject { put("autoPlay", call.query["autoplay"] != "false") })
                put("streamUrlProvider", buildJsonObject {
                    put("type", "StreamAccess")
                    put("streamAccessUrl", "$base/api/v3/contents/$id/stream-access")
                })
                put("heartbeat", buildJsonObject {
                    put("enabled", live)
                    put("initializeUrl", "$base/api/v3/contents/$id/heartbeat/init")
                    put("validationUrl", "$base/api/v3/contents/$id/heartbeat/validate")
                    put("cancelUrl", "$base/api/v3/contents/$id/heartbeat/cancel")
                    put("interval", 60)
                })
                put("licence", buildJsonObject {
                    put("domainValidationUrl", "$base/api/v2/player/licence/domain")
                    put("url", "$base/api/v2/player/licence")
                })
                put("dvr", buildJsonObject { put("allowDvr", false); put("dvrSeconds", -1) })
                put("watermark", buildJsonObject { put("enabled", false) })
                put("advertisement", buildJsonObject { put("enabled", false) })
            })
        }
        route("POST", "api/v3/contents/{id}/stream-access") { call ->
            val content = catalog.content(call.int("id")) ?: return@route streamError(404, "Content not found")
            if (!allowed(call, content)) return@route streamError(403, "No access to this stream")
            json(buildJsonObject {
                put("status", "success"); put("code", 200); put("message", "")
                put("data", buildJsonObject { put("stream", "$base/media/clip.wav") })
            })
        }
        route("POST", "api/v3/contents/{id}/heartbeat/init") { call ->
            val content = catalog.content(call.int("id")) ?: return@route beat(false, "Content not found", 404)
            if (!allowed(call, content)) return@route beat(false, "No access to this stream", 403)
            val ticket = UUID.randomUUID().toString()
            tickets[ticket] = content.int("id")!!
            beat(true, "", 200, ticket)
        }
        route("POST", "api/v3/contents/{id}/heartbeat/validate") { call ->
            val ticket = ticket(call)
            if (ticket != null && tickets[ticket] == call.int("id")) beat(true, "", 200, ticket) else beat(false, "Heartbeat ticket not valid", 410)
        }
        route("POST", "api/v3/contents/{id}/heartbeat/cancel") { call ->
            if (ticket(call)?.let { tickets.remove(it) } != null) beat(true, "", 200) else beat(false, "Heartbeat ticket not valid", 410)
        }
        // The player licence: the domain is never validated and the licence check never passes
        route("POST", "api/v2/player/licence/domain") { json(buildJsonObject { put("success", false) }) }
        route("POST", "api/v2/player/licence") {
            json(buildJsonObject { put("status", "denied"); put("message", "No valid player licence for this domain") })
        }
        route("GET", "media/clip.wav") { resource("/ott/media/clip.wav", "audio/wav") }
        route("GET", "image/**") { resource("/ott/placeholder.png", "image/png") }
    }

    private fun allowed(call: Call, content: JsonObject): Boolean = catalog.payment(content).int("id") == 1 ||
        accounts.playerAccess(call.header("Authorization")?.removePrefix("Bearer ")?.trim(), content.int("id")!!)

    /** The ticket of a validate/cancel body: JSON {"ticket": ...} or a multipart form field "ticket". */
    private fun ticket(call: Call): String? = (runCatching { call.json() }.getOrNull() as? JsonObject)?.str("ticket")
        ?: Regex("name=\"ticket\"\r?\n(?:[^\r\n]+\r?\n)*\r?\n([^\r\n]+)").find(call.bodyText)?.groupValues?.get(1)

    private fun streamError(code: Int, message: String) =
        json(buildJsonObject { put("status", "error"); put("code", code); put("message", message) }, code)

    private fun beat(success: Boolean, message: String, code: Int, ticket: String? = null) = json(buildJsonObject {
        put("status", if (success) "success" else "error"); put("success", success)
        put("code", code); put("message", message); ticket?.let { put("data", it) }
    }, if (success) 200 else code)

    /** The player's date pattern, yyyy-MM-dd'T'HH:mm:ssZ (offset without colon). */
    private fun playerDate(time: String) =
        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxx").format(OffsetDateTime.parse(time))

    private fun resource(path: String, type: String) =
        Reply(200, type, PlayerEndpoints::class.java.getResource(path)!!.readBytes())

    private companion object {
        /** Content status (Created, Announced, Live, Delivered, Error) as the player's stream status. */
        val STREAM_STATUS = listOf("PRE", "PRE", "LIVE", "RELIVE", "POST")
    }
}

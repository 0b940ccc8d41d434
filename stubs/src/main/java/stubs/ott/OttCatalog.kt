/*
 * Part of the stand-in OTT backend (OttBackend): its data file ott/backend.json, read once per start,
 * with {base} set to the running server and "now±N[mhd]" set to times around the start, and the
 * views the API answers with (contents, events, channels and their EPG, pages, modules, tournaments).
 */
package stubs.ott

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

/**
 * Loads ott/backend.json from the classpath once, on construction. It puts the server's base
 * address in place of {base}. It also turns every string of the form now, now+Nm, now-Nh or now+Nd
 * into a UTC timestamp relative to the start, to the minute; a bare number with no unit counts as
 * hours. The class then offers the file's lists with lookups by id, and builds the JSON views the
 * routes answer with. A content's view holds its event without that event's contents, and an
 * event's view holds its contents without their event, so the nesting stops after one level. A
 * channel's programme is made by cycling its programs from UTC midnight two days back until three
 * days after the start.
 */
internal class OttCatalog(val baseUrl: String) {

    /** The start, to the minute: every "now" of the data file is relative to it. */
    val now: OffsetDateTime = OffsetDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.MINUTES)
    val data: JsonObject = resolve(
        Json.parseToJsonElement(
            OttCatalog::class.java.getResource("/ott/backend.json")!!.readText().replace("{base}", baseUrl)
        )
    ).jsonObject

    private fun list(key: String): List<JsonObject> = data[key]?.arr()?.map { it.jsonObject } ?: emptyList()
    val contents = list("contents")
    val events = list("events")
    val competitors = list("competitors")
    val categories = list("categories")
    val channels = list("channels")
    val pages = list("pages")
    val modules = list("modules")
    val tournaments = list("tournaments")
    val settings = data["settings"]!!.jsonObject
    val packages = settings["paymentProvider"]!!.jsonObject["packages"]!!.arr().map { it.jsonObject }

    fun content(id: Int) = contents.firstOrNull { it.int("id") == id }
    fun event(id: Int) = events.firstOrNull { it.int("id") == id }
    fun channel(id: Int) = channels.firstOrNull { it.int("id") == id }
    fun category(id: Int?): JsonObject? =
        categories.flatMap { listOf(it) + (it["children"]?.arr()?.map { c -> c.jsonObject } ?: emptyList()) }
            .firstOrNull { it.int("id") == id }
    fun competitor(id: Int?) = competitors.firstOrNull { it.int("id") == id }

    /** The offer ids (Cleeng) a content's payment asks for; empty for free and register contents. */
    fun entitlements(content: JsonObject): List<String> =
        payment(content)["entitlements"]?.arr()?.mapNotNull { it.jsonObject.str("entitlement") } ?: emptyList()
    fun payment(content: JsonObject): JsonObject = data["payments"]!!.jsonObject[content.str("payment")]!!.jsonObject

    // ---- views (the API's shapes) ----

    private fun images(kind: String, id: Any) = JsonArray(listOf(buildJsonObject {
        put("url", "$baseUrl/image/original/$kind-$id.png")
        put("variants", JsonObject(listOf("400x225", "800x450", "1920x1080").associateWith {
            JsonPrimitive("$baseUrl/image/${it.replace('x', '/')}/$kind-$id.png")
        }))
    }))

    fun videoView(c: JsonObject, withEvent: Boolean = true): JsonObject = buildJsonObject {
        val id = c.int("id")!!
        val status = c.int("status")!!
        val distribution = c.int("distributionType")!!
        val type = c.str("contentType")!!
        put("moduleContentType", "content")
        put("id", id)
        put("startTime", c.str("startTime")); put("endTime", c.str("endTime"))
        put("contentType", buildJsonObject {
            put("id", type.toInt()); put("name", data["contentTypes"]!!.jsonObject.str(type)); put("description", "")
        })
        put("status", buildJsonObject { put("id", status); put("name", STATUS[status - 1]) })
        put("distributionType", buildJsonObject { put("id", distribution); put("name", if (distribution == 1) "Live" else "OnDemand") })
        put("editorial", buildJsonObject {
            put("translations", buildJsonObject {
                put("en", buildJsonObject {
                    put("title", c.str("title")); put("alternativeText", c.str("subtitle"))
                    put("description", c.str("description")); put("slug", slug(c.str("title")!!))
                })
            })
            put("images", images("content", id))
        })
        put("payment", payment(c))
        val event = c.int("event")?.let { event(it) }
        if (withEvent && event != null) put("event", eventView(event, withContents = false))
        put("metadata", metadata(event))
    }

    private fun metadata(event: JsonObject?) = JsonArray(listOfNotNull(
        category(event?.int("sport"))?.let { metadataValue(it, 1, "sport") },
        category(event?.int("school"))?.let { metadataValue(it, 3, "school") },
    ))

    private fun metadataValue(category: JsonObject, fieldId: Int, field: String) = buildJsonObject {
        put("id", category.int("id")); put("name", category.str("name")); put("description", category.str("title"))
        put("field", buildJsonObject { put("id", fieldId); put("name", field) })
    }

    private fun eventCategory(id: Int?): JsonElement = category(id)?.let { cat ->
        buildJsonObject {
            put("id", cat.int("id")); put("name", cat.str("name"))
            put("images", JsonArray(listOfNotNull(cat["logo"])))
            put("translations", buildJsonObject { put("en", cat.str("name")) })
        }
    } ?: JsonNull

    fun eventView(e: JsonObject, withContents: Boolean = true): JsonObject = buildJsonObject {
        val id = e.int("id")!!
        put("moduleContentType", "event")
        put("id", id); put("title", e.str("title")); put("startTime", e.str("startTime")); put("endTime", e.str("endTime"))
        put("category1", eventCategory(e.int("school")))
        put("category2", eventCategory(e.int("conference")))
        put("category3", eventCategory(e.int("sport")))
        put("metadata", metadata(e))
        put("homeCompetitor", competitor(e.int("home")) ?: JsonNull)
        put("awayCompetitor", competitor(e.int("away")) ?: JsonNull)
        put("images", images("event", id))
        if (withContents) put("contents", JsonArray(contents.filter { it.int("event") == id }.map { videoView(it, withEvent = false) }))
    }

    /** A channel's programme: its programs repeated from two days before the start to three days after. */
    fun assets(channel: JsonObject): List<JsonObject> {
        val programs = channel["programs"]?.arr()?.map { it.jsonObject } ?: return emptyList()
        val id = channel.int("id")!!
        var start = now.truncatedTo(ChronoUnit.DAYS).minusDays(2)
        val end = now.plusDays(3)
        val result = mutableListOf<JsonObject>()
        while (start.isBefore(end)) {
            val program = programs[result.size % programs.size]
            val minutes = program.int("minutes")!!.toLong()
            val stop = start.plusMinutes(minutes)
            result += buildJsonObject {
                put("id", id * 10000 + result.size)
                put("start", format(start)); put("end", format(stop))
                put("alternativeTitle", program.str("title")); put("alternativeDescription", program.str("description"))
                put("durationSeconds", minutes * 60)
                put("content", program.int("content")?.let { content(it) }?.let { videoView(it) } ?: JsonNull)
            }
            start = stop
        }
        return result
    }

    fun channelView(ch: JsonObject): JsonObject = buildJsonObject {
        put("moduleContentType", "epgChannel")
        listOf("id", "name", "icon", "teaser", "fallbackImage").forEach { k -> ch[k]?.let { put(k, it) } }
        put("images", JsonArray(listOfNotNull(ch["teaser"])))
        ch.int("fallbackContent")?.let { content(it) }?.let { put("fallbackContent", videoView(it)) }
        val assets = assets(ch)
        val current = assets.indexOfFirst { !parse(it.str("start"))!!.isAfter(now) && parse(it.str("end"))!!.isAfter(now) }
        if (current >= 0) {
            put("currentlyPlaying", assets[current])
            assets.getOrNull(current + 1)?.let { put("nextPlaying", it) }
        }
    }

    fun pageView(p: JsonObject): JsonObject = JsonObject(p.filterKeys { it != "modules" } +
        ("competitor" to (competitor(p.int("competitor")) ?: JsonNull)))

    fun moduleView(m: JsonObject): JsonObject = JsonObject(m.filterKeys { it != "source" })

    fun tournamentView(t: JsonObject, from: OffsetDateTime? = null, to: OffsetDateTime? = null): JsonObject {
        val category = data["tournamentCategories"]!!.arr().map { it.jsonObject }.firstOrNull { it.int("id") == t.int("category") }
        val courts = (t["courts"] as? JsonObject)?.entries?.withIndex()?.associate { (i, court) ->
            court.key to JsonArray(court.value.arr().mapNotNull { event(it.str()!!.toInt()) }
                .filter { inRange(it.str("startTime"), from, to) }
                .map { e -> buildJsonObject {
                    put("court", buildJsonObject { put("id", t.int("id")!! * 10 + i); put("displayName", court.key) })
                    put("event", eventView(e))
                } })
        } ?: emptyMap()
        return JsonObject(t.filterKeys { it !in setOf("category", "courts", "children") } + mapOf(
            "moduleContentType" to JsonPrimitive("tournament"),
            "startDate" to JsonPrimitive(t.str("startDateTime")?.take(10)),
            "endDate" to JsonPrimitive(t.str("endDateTime")?.take(10)),
            "category" to (category ?: JsonNull),
            "courts" to JsonObject(courts),
            "tournaments" to JsonArray(t["children"]?.arr()?.map { tournamentView(it.jsonObject, from, to) } ?: emptyList()),
        ))
    }

    companion object {
        private val STATUS = listOf("Created", "Announced", "Live", "Delivered", "Error")
        private val FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx")
        private val RELATIVE = Regex("now(?:([+-]\\d+)([mhd]))?")

        fun slug(text: String) = text.lowercase().replace(Regex("[^a-z0-9]+"), "-").trim('-')
        fun format(time: OffsetDateTime): String = FORMAT.format(time.withOffsetSameInstant(ZoneOffset.UTC))

        /** A request's date: 2024-05-01T00:00:00+02:00, 2024-05-01T00:00:00 (UTC) or 2024-05-01. */
        fun parse(text: String?): OffsetDateTime? {
            if (text.isNullOrBlank()) return null
            val t = text.trim().replace(' ', '+')
            return runCatching { OffsetDateTime.parse(t) }.getOrNull()
                ?: runCatching { OffsetDateTime.parse(t, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxx")) }.getOrNull()
                ?: runCatching { LocalDateTime.parse(t).atOffset(ZoneOffset.UTC) }.getOrNull()
                ?: runCatching { LocalDate.parse(t).atStartOfDay().atOffset(ZoneOffset.UTC) }.getOrNull()
                ?: throw BadRequest("Invalid date: $text")
        }

        fun inRange(time: String?, from: OffsetDateTime?, to: OffsetDateTime?): Boolean {
            val t = parse(time) ?: return from == null && to == null
            return (from == null || !t.isBefore(from)) && (to == null || t.isBefore(to))
        }
    }

    private fun resolve(e: JsonElement): JsonElement = when (e) {
        is JsonObject -> JsonObject(e.mapValues { resolve(it.value) })
        is JsonArray -> JsonArray(e.map { resolve(it) })
        is JsonPrimitive -> e.str()?.takeIf { e.isString }?.let { RELATIVE.matchEntire(it) }?.let { m ->
            val amount = m.groupValues[1].takeIf { it.isNotEmpty() }?.toLong() ?: 0
            val unit = when (m.groupValues[2]) { "m" -> Duration.ofMinutes(1); "d" -> Duration.ofDays(1); else -> Duration.ofHours(1) }
            JsonPrimitive(format(now.plus(unit.multipliedBy(amount))))
        } ?: e
        else -> e
    }
}

/*
 * Part of the stand-in OTT backend (OttBackend): the catalogue side of api/v3 (config, navigation,
 * pages, modules, contents, search, events, EPG, catalogue, tournaments, push channels,
 * personalization, mvpd) and the legacy api/v2 module call, answered from OttCatalog with the
 * request's filters, search text, dates, sorting and paging.
 */
package stubs.ott

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put

/**
 * Registers the catalogue GET routes on the backend; each reads OttCatalog's data and answers with
 * one item or a paged list, and a lookup by an unknown id answers 404. List routes first build the
 * full views and then filter them with the query. The keys school, conference, sport and cat1 to
 * cat3 map to category paths. The key q needs every space-separated word somewhere in the titles,
 * descriptions, category names or competitor names. The date bounds compare start or end times,
 * and any other key is matched against the values found at that path. A module whose source is
 * contents keeps its own filters over the request's filters. The sort value is a list of fields
 * split by commas, and a leading minus makes a field descending; two values compare as numbers
 * when both parse as numbers.
 */
internal class OttContentRoutes(private val catalog: OttCatalog, private val accounts: OttAccounts) {

    private val v3 = "api/v3"

    fun register(backend: OttBackend) = with(backend) {
        route("GET", "$v3/config/settings") { call ->
            val country = catalog.data["locale"]!!.jsonObject.str("country")!!
            json(buildJsonObject { put("data", catalog.settings) }, headers = mapOf("x-country-code" to country))
        }
        route("GET", "$v3/config/navigation") { data(catalog.data["navigation"]!!) }

        route("GET", "$v3/pages") { call ->
            val f = call.filters
            val pages = catalog.pages.filter { p ->
                (f["slug"] == null || p.str("slug") == f["slug"]) &&
                    (f["isPublished"] == null || p.str("isPublished") == bool(f["isPublished"])) &&
                    (f["hasCompetitor"] == null || (p["competitor"] != null).toString() == bool(f["hasCompetitor"])) &&
                    (f["competitor"] == null || p.str("competitor") in f["competitor"]!!.split(','))
            }.map { catalog.pageView(it) }
            page(sorted(pages, call.query["sort"]), call)
        }
        route("GET", "$v3/pages/{id}") { call -> found(catalog.pages.firstOrNull { it.int("id") == call.int("id") }, "Page") { data(catalog.pageView(it)) } }
        route("GET", "$v3/pages/{id}/modules") { call ->
            found(catalog.pages.firstOrNull { it.int("id") == call.int("id") }, "Page") { p ->
                page(p["modules"]!!.arr().mapNotNull { id -> catalog.modules.firstOrNull { it.str("id") == id.str() } }.map { catalog.moduleView(it) }, call)
            }
        }
        route("GET", "$v3/modules/{id}/contents") { call ->
            found(catalog.modules.firstOrNull { it.int("id") == call.int("id") }, "Module") { m -> page(moduleItems(m, call.filters, call.query["sort"]), call) }
        }
        // Legacy v2 (ag.obraria.ott.core.api ApiService.module): the grid's filtered reload of a module
        route("GET", "api/v2/module/{id}/content") { call ->
            found(catalog.modules.firstOrNull { it.int("id") == call.int("id") }, "Module") { m ->
                val filters = call.query.filterKeys { it !in setOf("device_category_id", "language", "page", "limit") }
                val items = moduleItems(m, filters, null)
                val paged = pageJson(items, call, 20)
                json(buildJsonObject {
                    put("data", buildJsonObject {
                        put("id", m.int("id")); put("type", m["type"]!!.jsonObject.str("mapping"))
                        put("layout", m["template"]!!.jsonObject.str("name"))
                        put("title", m["translations"]?.jsonObject?.get("en")?.jsonObject?.str("title") ?: m.str("name"))
                        put("description", ""); put("content", paged["data"]!!)
                    })
                    put("meta", paged["meta"]!!)
                })
            }
        }

        route("GET", "$v3/contents") { call -> page(videos(call.filters, call.query["sort"]), call, 20) }
        route("GET", "$v3/contents/search") { call ->
            if (call.filters["q"].isNullOrBlank()) apiError(422, "The search text is missing", "validation_failed", mapOf("q" to "The q field is required."))
            else page(videos(call.filters, call.query["sort"] ?: "-startTime"), call, 20)
        }
        route("GET", "$v3/contents/{id}") { call -> found(catalog.content(call.int("id")), "Content") { data(catalog.videoView(it)) } }
        route("GET", "$v3/contents/{id}/related-contents") { call ->
            found(catalog.content(call.int("id")), "Content") { c ->
                val event = catalog.event(c.int("event")!!)!!
                val related = catalog.contents.filter { o ->
                    val e = catalog.event(o.int("event")!!)!!
                    o.int("id") != c.int("id") && (e.int("sport") == event.int("sport") || e.int("school") == event.int("school"))
                }.map { catalog.videoView(it) }
                page(sorted(related, "-startTime"), call, 20)
            }
        }

        route("GET", "$v3/events") { call -> page(events(call.filters, call.query["sort"]), call, 20) }
        route("GET", "$v3/events/counts") { call -> data(countByDay(events(call.filters, null), "startTime")) }
        route("GET", "$v3/events/{id}") { call -> found(catalog.event(call.int("id")), "Event") { data(catalog.eventView(it)) } }

        route("GET", "$v3/epg-channels") { call -> page(sorted(catalog.channels.map { catalog.channelView(it) }, call.query["sort"]), call) }
        route("GET", "$v3/epg-channels/{id}") { call -> found(catalog.channel(call.int("id")), "Channel") { data(catalog.channelView(it)) } }
        route("GET", "$v3/epg-channels/{id}/assets") { call ->
            found(catalog.channel(call.int("id")), "Channel") { ch -> page(assets(ch, call), call, 20) }
        }
        route("GET", "$v3/epg-channels/{id}/assets/counts") { call ->
            found(catalog.channel(call.int("id")), "Channel") { ch -> data(countByDay(assets(ch, call), "start")) }
        }

        route("GET", "$v3/catalogue/translations/download") { call ->
            val group = catalog.data["translationGroups"]!!.jsonObject[call.filters["group"] ?: "12"] as? JsonObject
            data(JsonArray(group?.map { (key, text) ->
                buildJsonObject { put("key", key); put("default", text); put("translations", buildJsonObject { put("en", text) }) }
            } ?: emptyList()))
        }
        route("GET", "$v3/catalogue/categories") { data(JsonArray(catalog.categories)) }
        route("GET", "$v3/catalogue/competitors") { call ->
            val ids = call.filters["id"]?.split(',')
            page(sorted(catalog.competitors.filter { ids == null || it.str("id") in ids }, call.query["sort"]), call)
        }
        route("GET", "$v3/catalogue/metadata") { data(JsonArray(catalog.data["metadata"]!!.arr().map { metadata(it.jsonObject) })) }
        route("GET", "$v3/catalogue/metadata/{id}") { call ->
            found(catalog.data["metadata"]!!.arr().map { it.jsonObject }.firstOrNull { it.int("id") == call.int("id") }, "Metadata") { data(metadata(it)) }
        }
        route("GET", "$v3/catalogue/metadata/{id}/values") { call ->
            found(catalog.data["metadata"]!!.arr().map { it.jsonObject }.firstOrNull { it.int("id") == call.int("id") }, "Metadata") { m ->
                data(JsonArray(catalog.category(m.int("category"))!!["children"]!!.arr().map { c ->
                    val cat = c.jsonObject
                    buildJsonObject {
                        put("id", cat.int("id")); put("name", cat.str("name")); put("description", cat.str("title"))
                        put("translations", buildJsonObject { put("en", cat.str("name")) })
                    }
                }))
            }
        }

        route("GET", "$v3/tournaments/categories") { data(catalog.data["tournamentCategories"]!!) }
        route("GET", "$v3/tournaments") { call ->
            val f = call.filters
            val categories = f["categoryId"]?.split(',')
            page(catalog.tournaments.filter { t ->
                (f["status"] == null || t.str("status") == f["status"]) && (categories == null || t.str("category") in categories)
            }.map { catalog.tournamentView(it) }, call)
        }
        route("GET", "$v3/tournaments/{id}") { call ->
            found(catalog.tournaments.firstOrNull { it.int("id") == call.int("id") }, "Tournament") {
                data(catalog.tournamentView(it, OttCatalog.parse(call.filters["events:dateTimeFrom"]), OttCatalog.parse(call.filters["events:dateTimeTo"])))
            }
        }

        route("GET", "$v3/push-channels") { json(catalog.data["pushChannels"]!!) }
        route("GET", "$v3/personalization") { data(catalog.data["personalization"]!!) }
        route("GET", "$v3/mvpd/providers") { call ->
            val providers = catalog.data["mvpdProviders"]!!
            val selected = call.query["selectedMvpd"] ?: return@route data(providers)
            data(buildJsonObject {
                put("data", JsonArray(providers.arr().map { p ->
                    JsonObject(p.jsonObject + ("userId" to JsonPrimitive(if (p.jsonObject.str("providerId") == selected) "mvpd-$selected" else null)))
                }))
            })
        }
    }

    // ---- queries ----

    /** A module's items: its data source (contents with its own filter, events, channels or fixed items) and the request. */
    private fun moduleItems(module: JsonObject, filters: Map<String, String>, sort: String?): List<JsonElement> {
        val source = module["source"]!!.jsonObject
        return when {
            "contents" in source -> {
                val own = source["contents"]!!.jsonObject.mapValues { it.value.str()!! }
                videos(own + filters.filterKeys { it !in own }, sort ?: source.str("sort"))
            }
            "events" in source -> events(filters, sort ?: source.str("sort"))
            "channels" in source -> catalog.channels.map { catalog.channelView(it) }
            else -> source["items"]!!.arr()
        }
    }

    fun videos(filters: Map<String, String>, sort: String?): List<JsonObject> {
        val views = catalog.contents.map { catalog.videoView(it) }
        return sorted(views.filter { v -> matches(v, filters, eventPrefix = "event:") }, sort)
    }

    private fun events(filters: Map<String, String>, sort: String?): List<JsonObject> =
        sorted(catalog.events.map { catalog.eventView(it) }.filter { matches(it, filters, eventPrefix = "") }, sort ?: "startTime")

    private fun assets(channel: JsonObject, call: Call): List<JsonObject> {
        val from = OttCatalog.parse(call.filters["dateTimeFrom"])
        val to = OttCatalog.parse(call.filters["dateTimeTo"])
        // an asset belongs to the range when it overlaps it
        return catalog.assets(channel).filter { a ->
            (to == null || OttCatalog.parse(a.str("start"))!!.isBefore(to)) && (from == null || OttCatalog.parse(a.str("end"))!!.isAfter(from))
        }
    }

    private fun matches(view: JsonObject, filters: Map<String, String>, eventPrefix: String): Boolean = filters.all { (key, value) ->
        when (key) {
            in IGNORED -> true
            "q" -> value.lowercase().split(' ').filter { it.isNotBlank() }.all { it in searchText(view) }
            // an item that began before the range and still runs in it (a game live over midnight) belongs to it
            "dateTimeFrom" -> OttCatalog.inRange(view.str("endTime") ?: view.str("startTime"), OttCatalog.parse(value), null)
            "dateTimeTo" -> OttCatalog.inRange(view.str("startTime"), null, OttCatalog.parse(value))
            "onlyPastContents" -> bool(value) != "true" || OttCatalog.parse(view.str("startTime"))!!.isBefore(catalog.now)
            else -> {
                val path = CATEGORY[key]?.let { eventPrefix + it } ?: key
                value.split(',').map { it.trim() }.any { it in resolve(view, path) }
            }
        }
    }

    private fun searchText(view: JsonObject): String {
        val editorial = view["editorial"]?.jsonObject?.get("translations")?.jsonObject?.get("en")?.jsonObject
        val event = (view["event"] as? JsonObject) ?: view
        return listOfNotNull(
            editorial?.str("title"), editorial?.str("alternativeText"), editorial?.str("description"), event.str("title"),
            *listOf("category1", "category2", "category3").map { (event[it] as? JsonObject)?.str("name") }.toTypedArray(),
            *listOf("homeCompetitor", "awayCompetitor").map { (event[it] as? JsonObject)?.str("fullName") }.toTypedArray(),
        ).joinToString(" ").lowercase()
    }

    /** The values at a path such as event:category1 (an object gives its id, a list each element's). */
    private fun resolve(view: JsonElement?, path: String): List<String> {
        var node: JsonElement? = view
        for (segment in path.split(':')) node = (node as? JsonObject)?.get(segment)
        return when (node) {
            is JsonObject -> listOfNotNull(node.str("id"))
            is JsonArray -> node.flatMap { resolve(it, "id").ifEmpty { listOfNotNull(it.str()) } }
            else -> listOfNotNull(node.str())
        }
    }

    /** sort=a,-b: ascending by a, then descending by b; numbers compare as numbers. */
    fun sorted(items: List<JsonObject>, sort: String?): List<JsonObject> {
        if (sort.isNullOrBlank()) return items
        val comparators = sort.split(',').map { key ->
            val field = key.trim().removePrefix("-")
            val c = Comparator<JsonObject> { a, b ->
                val x = resolve(a, field).firstOrNull()
                val y = resolve(b, field).firstOrNull()
                val xn = x?.toDoubleOrNull()
                val yn = y?.toDoubleOrNull()
                if (xn != null && yn != null) xn.compareTo(yn) else compareValues(x, y)
            }
            if (key.trim().startsWith("-")) c.reversed() else c
        }
        return items.sortedWith(comparators.reduce { a, b -> a.then(b) })
    }

    private fun countByDay(items: List<JsonObject>, field: String) =
        JsonObject(items.groupingBy { it.str(field)!!.take(10) }.eachCount().toSortedMap().mapValues { JsonPrimitive(it.value) })

    private fun metadata(m: JsonObject) = JsonObject(m.filterKeys { it != "category" })

    private fun bool(value: String?) = when (value?.lowercase()) { "1", "true" -> "true"; "0", "false" -> "false"; else -> value }

    private fun <T : Any> found(item: T?, what: String, answer: (T) -> Reply): Reply =
        item?.let(answer) ?: apiError(404, "$what not found", "not_found")

    companion object {
        private val IGNORED = setOf("deviceCategory", "language", "portal", "isSchedule", "isPublished")
        private val CATEGORY = mapOf(
            "cat1" to "category1", "cat2" to "category2", "cat3" to "category3",
            "school" to "category1", "conference" to "category2", "sport" to "category3",
        )
    }
}

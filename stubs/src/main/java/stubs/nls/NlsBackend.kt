// Stand-in for the NLS backend of program 2 (com.garlavo.**), which can't be had here: the
// encrypted lib config and its signature check, the dynamic configuration feed chain (menu, EPG,
// MVPD list, headlines, tweet feeds, web pages), the NLS XML endpoints (content, account, purchase,
// publish point), the TV-provider token check, tweeting (sign-in page, status update), images and a
// short media file. Plain HTTP on the loopback address only. It works from nls/data.txt and the
// request; accounts, device links, sessions (cookie "nlsid"), subscriptions and tweets live while it
// runs. Billing answers unpaid unless a test put the card number into
// stubs.billing.PlayStore.paidTokens.
package stubs.nls

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import stubs.billing.PlayStore
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.YearMonth
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/**
 * Every request goes through one context. handle builds a Call from the query and POST form merged
 * (a POST value wins on a shared key), plus the account of the first nlsid cookie found in
 * sessions. route then picks a handler by path and returns a Reply. Only signIn's replies carry a
 * new session cookie, and any exception becomes a bare 500. Most records are split into lists by
 * kind at construction, while accounts, sessions, device links and tweets live in concurrent maps
 * that the handlers change. Game times are hour offsets from the hour the instance was built, and
 * baseUrl has a real port only after start.
 */
class NlsBackend(recs: List<Rec> = NlsData.load()) {

    class Account(val username: String, val password: String, val firstName: String, val lastName: String) {
        val subs = CopyOnWriteArrayList<Sub>()
        val billing = ConcurrentHashMap<String, String>()
    }

    class Sub(val pkg: Rec, val start: Instant, val end: Instant)

    private class Reply(val status: Int, val type: String, val body: ByteArray, val cookie: String? = null)

    private inner class Call(val ex: HttpExchange) {
        val path: String = ex.requestURI.path
        val p: Map<String, String> = form(ex.requestURI.rawQuery) +
            if (ex.requestMethod == "POST") form(ex.requestBody.reader().readText()) else emptyMap()
        val account: Account? = ex.requestHeaders["Cookie"].orEmpty().flatMap { it.split(';') }
            .map { it.trim() }.firstOrNull { it.startsWith("nlsid=") }?.let { sessions[it.substringAfter('=')] }
        fun has(key: String) = !p[key].isNullOrBlank()
    }

    private val all = recs
    private fun kind(k: String) = all.filter { it.kind == k }
    private val setting = kind("setting").first()
    private val zone: ZoneId = ZoneId.of(setting["timezone"])
    private val hour0: Instant = Instant.now().truncatedTo(ChronoUnit.HOURS)
    private val sports = kind("sport")
    private val schools = kind("school")
    private val games = kind("game").sortedBy { it.int("start") }
    private val channels = kind("channel")
    private val categories = kind("category")
    private val shows = kind("show")
    private val videos = kind("video").sortedByDescending { it.int("day") }
    private val packages = kind("package")
    private val mvpds = kind("mvpd")

    private val accounts = ConcurrentHashMap<String, Account>()
    private val sessions = ConcurrentHashMap<String, Account>()
    /** Device-link token -> (account, device id). */
    private val links = ConcurrentHashMap<String, Pair<Account, String>>()

    /** Where the stand-in takes the caller to be: decides failedgeo and which packages are offered. */
    @Volatile var country: String = setting["country"]

    private var server: HttpServer? = null
    var port: Int = 0
        private set
    val baseUrl: String get() = "http://${InetAddress.getLoopbackAddress().hostAddress}:$port"

    /** The settings the app is pointed with. */
    val appId: String = kind("client").first()["id"]
    val signedAppId: String = kind("client").first()["signature"]
    val libConfigUrlFormat: String get() = "$baseUrl/commonlib/sdk/config/%s_config_lib.nmc"
    val configFeedUrl: String get() = "$baseUrl/config/feed.json"

    init {
        for (r in kind("account")) {
            val a = Account(r["username"], r["password"], r["firstName"], r["lastName"])
            packages.firstOrNull { it["sku"] == r["sub"] }?.let { a.subs += Sub(it, hour0, hour0.plus(365, ChronoUnit.DAYS)) }
            accounts[a.username.lowercase()] = a
        }
    }

    fun start(port: Int = 0): NlsBackend {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        s.createContext("/") { handle(it) }
        s.executor = Executors.newCachedThreadPool { r -> Thread(r, "nls-stand-in").apply { isDaemon = true } }
        s.start()
        server = s
        this.port = s.address.port
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(ex: HttpExchange) {
        try {
            val r = route(Call(ex))
            ex.responseHeaders.add("Content-Type", r.type)
            r.cookie?.let { ex.responseHeaders.add("Set-Cookie", "nlsid=$it; Path=/") }
            ex.sendResponseHeaders(r.status, if (r.body.isEmpty()) -1 else r.body.size.toLong())
            ex.responseBody.use { it.write(r.body) }
        } catch (e: Exception) {
            e.printStackTrace()
            ex.sendResponseHeaders(500, -1)
        } finally {
            ex.close()
        }
    }

    private fun route(c: Call): Reply {
        val path = c.path
        return when {
            path.startsWith("/commonlib/sdk/config/") && path.endsWith("_config_lib.nmc") -> libConfig(path)
            path == "/commonlib/sdk/validate" -> xml("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result>" +
                kind("client").any { it["id"] == c.p["cid"] && it["signature"] == c.p["scid"] } + "</result>")
            path == "/config/feed.json" -> json(configFeed())
            path == "/config/sub.json" -> json(subConfig())
            path == "/feeds/menu.json" -> json(menu())
            path.startsWith("/feeds/epg/") -> json(epg(day(path.substringAfterLast('/')) ?: today()))
            path == "/feeds/mvpds.json" -> json(mapOf("mvpds" to mvpds.map {
                mapOf("id" to it["id"], "name" to it["name"], "status" to "true",
                    "links" to mapOf("pc" to "$baseUrl/pages/mvpd.html", "ios" to "$baseUrl/pages/mvpd.html", "android" to "$baseUrl/pages/mvpd.html"))
            }, "android" to mapOf("env" to false)))
            path == "/feeds/headlines.json" -> json(headlines(c))
            path.startsWith("/feeds/twitter/") -> json(statuses(path.substringAfterLast('/').removeSuffix(".json")))
            path == "/adobepass/validate" -> xml(Xml.code(if (tvTokenValid(c.p["token"])) "tokenupdatesuccess" else "failedtoken"))
            path == "/home" -> xml(home(c))
            path == "/schedule" -> xml(if (c.has("month")) scheduleMonth(c) else schedule(c))
            path.startsWith("/game/") -> gameDetail(c, path.removePrefix("/game/"))
            path.startsWith("/channel/") -> channel(c, path.removePrefix("/channel/"))
            path.startsWith("/video/") || path == "/service/program" -> program(c)
            path == "/search" || path == "/service/search" -> xml(search(c))
            path == "/packages" -> xml(if (!geoAllowed()) Xml.code("failedgeo") else
                Xml("result").node("bundlePurchaseModels") { offered().forEach { pkg(it, "item") } }.done())
            path == "/service/twitterfeeds" -> xml(twitterFeeds(c))
            path == "/service/schoolcheck" -> xml(schoolCheck(c))
            path == "/service/subscription" -> xml(subscriptionForm(c))
            path == "/account/subscriptions" -> xml(subscriptions(c))
            path == "/account/billinginfo" -> xml(billingInfo(c))
            path == "/secure/authenticate" -> authenticate(c)
            path == "/secure/register" -> register(c)
            path == "/service/logout" -> logout(c)
            path == "/service/prefupdate/unlinkdevice" -> xml(Xml.code(unlink(c)))
            path == "/service/checkusername" -> xml(Xml.code(
                if (c.has("username") && !accounts.containsKey(c.p["username"]!!.lowercase())) "available" else "notavailable"))
            path == "/service/sendresetpassword" -> xml(Xml.code(if (known(c)) "resetpasswordsent" else "loginnotfound"))
            path == "/service/sendactivation" -> xml(Xml.code(if (known(c)) "activationsent" else "loginnotfound"))
            path == "/service/totalcost" -> xml(totalCost(c))
            path == "/service/publishpoint" -> xml(publishPoint(c))
            path.startsWith("/images/") && path.endsWith(".png") -> Reply(200, "image/png", Formats.png(path))
            path.startsWith("/media/") -> Reply(200, "audio/wav", Formats.wav())
            path.startsWith("/pages/") -> page(c)
            path == "/twitter/authorize" -> twitterAuthorize(c)
            path == "/twitter/update" -> twitterUpdate(c)
            else -> Reply(404, "text/xml; charset=utf-8", Xml.code("notfound").toByteArray())
        }
    }

    // ---- lib config and configuration feeds -------------------------------------------------

    private fun libConfig(path: String): Reply {
        val appId = path.removePrefix("/commonlib/sdk/config/").removeSuffix("_config_lib.nmc")
        if (kind("client").none { it["id"].equals(appId, ignoreCase = true) }) return notFound()
        val xml = Xml("config").el("locServer", baseUrl).el("locServer_Secure", baseUrl)
            .el("locServer_SignatureValidation", "$baseUrl/commonlib/sdk/validate").el("logging", false).done()
        return Reply(200, "text/plain", Formats.encryptLibConfig(appId, xml).toByteArray())
    }

    private fun configFeed() = mapOf(
        "settings" to mapOf("timezone" to zone.id),
        "configs" to mapOf("deeplinkScheme" to setting["deeplinkScheme"], "minimum_splash_time" to "1500",
            "mvpdGameBlackoutDesc" to "This game is blacked out in your area for TV provider viewers."),
        "params" to mapOf("live_channel_videoAsset_id" to channels.first()["id"]),
        "services" to mapOf(
            "nl.feed.menu" to mapOf("url" to "$baseUrl/feeds/menu.json"),
            "nl.btn.feed.epg" to mapOf("url" to "$baseUrl/feeds/epg/{date}.json", "preToday" to "3", "nextToday" to "3"),
            "nl.btn.feed.game.stats" to mapOf("url" to "$baseUrl/pages/stats?gameDate={gameDate}&id={gameId}&isLive={isLive}"),
            "nl.btn.feed.news" to mapOf("url" to "$baseUrl/feeds/headlines.json"),
            "nl.btn.service.tos" to mapOf("url" to "$baseUrl/pages/tos.html"),
            "nl.btn.service.privacy" to mapOf("url" to "$baseUrl/pages/privacy.html"),
            "nl.service.adobepass" to mapOf("url" to "$baseUrl/adobepass", "list" to "$baseUrl/feeds/mvpds.json",
                "validateToken" to "$baseUrl/adobepass/validate", "mvpdImages" to "$baseUrl/images/mvpd",
                "requestor" to "BTN", "btnResourceId" to "BTN", "btnliveVideoID" to channels.first()["id"],
                "btnliveVideoName" to channels.first()["name"],
                "mvpdHashes" to mvpds.map { mapOf("id" to it["id"], "hash" to it["hash"]) }),
            "nl.service.share" to mapOf("url" to "$baseUrl/share", "news" to "$baseUrl/share/news?title={title}&link={link}",
                "program" to "$baseUrl/share/video/{seoName}?title={title}", "btnlive" to "Watch live: $baseUrl/share/live"),
            "nl.service.sponsor" to mapOf("url" to "$baseUrl/images/sponsor/splash.png",
                "freeLogoUrl" to "$baseUrl/images/sponsor/free.png",
                "onCampusMessage" to "You are on campus: watch your school's games free.",
                "onCampusSponsorImageUrl" to "$baseUrl/images/sponsor/{schoolname}.png",
                "onCampusSponsorImageUrlTablet" to "$baseUrl/images/sponsor/{schoolname}-tablet.png"),
            "nl.service.interval" to mapOf("url" to "", "comScore" to "60"),
            "nl.app.info" to mapOf("url" to "$baseUrl/pages/info.html", "nlurl" to "$baseUrl/pages/poweredby.html",
                "email.enable" to "true", "email.to" to "support@example.com", "email.subject" to "App feedback"),
            "nl.service.twitter" to mapOf("url" to "$baseUrl/twitter", "authorize" to "$baseUrl/twitter/authorize",
                "update" to "$baseUrl/twitter/update"),
            "nl.app.about" to mapOf("url" to "$baseUrl/pages/about.html", "desc" to "Live games, replays and news of the conference.")),
        "policies" to emptyList<Any>(),
        // the developer screen's option groups (Settings, Testing)
        "testing" to listOf(mapOf("key" to "backend", "title" to "Backend", "options" to listOf(
            mapOf("key" to "standin", "title" to "Stand-in"), mapOf("key" to "local", "title" to "This machine")))),
        "subConfig" to "$baseUrl/config/sub.json")

    /** The sub-config: same shape as the feed; it adds the ad service. */
    private fun subConfig() = mapOf("services" to mapOf("nl.service.freewheel" to mapOf(
        "url" to "$baseUrl/ads", "profile" to "test_profile", "networkID" to "1", "videoAssetID" to "{id}",
        "home.phone.customId" to "home_phone", "home.tablet.customId" to "home_tablet",
        "schedule.phone.customId" to "schedule_phone", "schedule.tablet.customId" to "schedule_tablet",
        "live.phone.customId" to "live_phone", "live.tablet.customId" to "live_tablet")))

    /** Items with named params: the live channel's seoName, the schools item's converter (its children are built by the app). */
    private fun menu() = mapOf("menu" to listOf(
        mapOf("id" to "kLatest", "title" to "Latest", "type" to "item"),
        mapOf("id" to "kGames", "title" to "Games", "type" to "item"),
        mapOf("id" to "kWatchLive", "title" to "Watch Live", "type" to "item", "params" to mapOf("seoName" to channels.first()["seo"])),
        mapOf("id" to "kVideos", "title" to "Videos", "type" to "item"),
        mapOf("id" to "kNews", "title" to "Headlines", "type" to "item"),
        mapOf("id" to "kSchools", "title" to "Schools", "type" to "item", "params" to mapOf("converter" to "SchoolConverter")),
        mapOf("id" to "separator", "title" to "", "type" to "separator"),
        mapOf("id" to "kAbout", "title" to "About", "type" to "item"),
        mapOf("id" to "kSettings", "title" to "Settings", "type" to "item")))

    /** A channel's programmes on one local day: the daily lineup from the data, marked live if it runs now. */
    private fun epg(day: LocalDate) = mapOf("liveEpg" to kind("programme").filter { it["channel"] == channels.first()["id"] }.map {
        val s = day.atTime(LocalTime.parse(it["time"])).atZone(zone).toInstant()
        val e = s.plus(it.int("length").toLong(), ChronoUnit.MINUTES)
        mapOf("title" to it["title"], "description" to it["description"], "startTime" to Formats.local(s, zone),
            "endTime" to Formats.local(e, zone), "duration" to it.int("length"), "live" to isNow(s, e))
    })

    private fun headlines(c: Call) = mapOf("headlines" to kind("headline")
        .filter { h -> (!c.has("school") || c.p["school"] == h["school"] || c.p["school"] == rec(schools, h["school"])?.get("seo")) &&
            (!c.has("game") || c.p["game"] == h["game"]) }
        .map { mapOf("id" to it["id"], "title" to it["title"], "date" to Formats.local(dayAt(it.int("day")), zone),
            "link" to "$baseUrl/pages/news/${it["id"]}.html", "image" to "$baseUrl/images/news/${it["id"]}.png") })

    private fun statuses(tag: String) = mapOf("status" to kind("tweet").filter { it["tag"] == tag }.sortedBy { it.int("minutes") }.map {
        mapOf("name" to it["user"], "screen_name" to it["screen"], "profile_image_url" to "$baseUrl/images/twitter/${it["screen"]}.png",
            "description" to it["text"], "created_at" to Formats.gmt(hour0.minus(it.int("minutes").toLong(), ChronoUnit.MINUTES)))
    })

    // ---- content ------------------------------------------------------------------------------

    private fun home(c: Call): String {
        val a = c.account
        var n = 0
        return Xml("result").node("dynamicLead") {
            games.filter { state(it) == 1 }.forEach { g ->
                lead(++n, 0, gameName(g), rec(sports, g["sport"])!!["name"]) { game(g, a, "game") }
            }
            channels.forEach { ch -> lead(++n, 4, ch["name"], "Live now") { channelFields(ch, a, "channel") } }
            videos.filter { it["access"] == "free" }.take(2).forEach { v -> lead(++n, 1, v["name"], v["description"]) { program(v, a) } }
            lead(++n, 2, "Headlines", "The latest news") { el("link", "$baseUrl/pages/news.html") }
        }.node("menus") {
            categories.forEach { cat ->
                node("item") {
                    el("type", 1); el("typeId", cat["id"]); el("name", cat["name"])
                    node("programs") { videos.filter { it["category"] == cat["id"] }.take(4).forEach { program(it, a) } }
                }
            }
        }.apply {
            if (c.p["noteams"] != "true") node("teams") { schools.forEach { team("team", it) } }
            if (c.p["nosports"] != "true") node("sports") { sports.forEach { node("sport") { el("id", it["id"]); el("seoName", it["seo"]); el("name", it["name"]) } } }
            if (c.p["nocatfilters"] != "true") node("categoryStructure") {
                // the shows (each with the categories of its videos) under a "shows" node, then the categories
                node("category") {
                    el("id", 300); el("seoName", "shows"); el("name", "Shows")
                    node("subCategories") {
                        shows.forEach { s ->
                            node("category") {
                                el("id", s["id"]); el("seoName", s["seo"]); el("name", s["name"])
                                node("subCategories") {
                                    categories.filter { cat -> videos.any { it["show"] == s["id"] && it["category"] == cat["id"] } }
                                        .forEach { node("category") { el("id", it["id"]); el("seoName", it["seo"]); el("name", it["name"]) } }
                                }
                            }
                        }
                    }
                }
                categories.forEach { node("category") { el("id", it["id"]); el("seoName", it["seo"]); el("name", it["name"]) } }
            }
        }.done()
    }

    private fun Xml.lead(id: Int, type: Int, title: String, subTitle: String, body: Xml.() -> Unit) = node("item") {
        el("id", id); el("type", type); el("title", title); el("subTitle", subTitle); el("description", subTitle)
        el("template", "default"); el("platform", 6); body()
    }

    private fun schedule(c: Call): String {
        val matching = filteredGames(c)
        val day = day(c.p["date"] ?: c.p["day"]) ?: today()
        val onDay = matching.filter { day in days(it) }
        val ps = c.p["ps"]?.toIntOrNull()?.takeIf { it > 0 } ?: maxOf(onDay.size, 1)
        val pn = c.p["pn"]?.toIntOrNull()?.takeIf { it > 0 } ?: 1
        val a = c.account
        return Xml("result").el("startDate", day).el("endDate", day).el("day", day)
            .el("previousDate", matching.flatMap { days(it) }.filter { it < day }.maxOrNull())
            .el("nextDate", matching.flatMap { days(it) }.filter { it > day }.minOrNull())
            .paging(pn, (onDay.size + ps - 1) / ps, onDay.size)
            .node("games") { onDay.drop((pn - 1) * ps).take(ps).forEach { game(it, a, "game") } }.done()
    }

    private fun scheduleMonth(c: Call): String {
        val digits = c.p["month"]!!.filter { it.isDigit() }
        val month = if (c.p["month"]!!.contains('/')) YearMonth.of(digits.drop(2).take(4).toInt(), digits.take(2).toInt())
            else YearMonth.of(digits.take(4).toInt(), digits.drop(4).take(2).toInt())
        val counts = filteredGames(c).flatMap { days(it) }.filter { YearMonth.from(it) == month }.groupingBy { it }.eachCount().toSortedMap()
        return Xml("result").el("previousMonth", month.minusMonths(1)).el("month", month).el("nextMonth", month.plusMonths(1))
            .node("gamedates") { counts.forEach { (d, n) -> node("gamedate") { el("date", d); el("count", n) } } }.done()
    }

    private fun filteredGames(c: Call): List<Rec> {
        val teams = (c.p["tids"] ?: c.p["tid"]).orEmpty().split(',').filter { it.isNotBlank() }
        val sportIds = (c.p["sids"] ?: c.p["sid"]).orEmpty().split(',').filter { it.isNotBlank() }
        return games.filter { g ->
            (teams.isEmpty() || g["home"] in teams || g["away"] in teams) && (sportIds.isEmpty() || g["sport"] in sportIds)
        }
    }

    private fun gameDetail(c: Call, seo: String): Reply {
        val g = games.firstOrNull { it["seo"] == seo || it["id"] == seo } ?: return notFound()
        val a = c.account
        return xml(Xml("result").apply {
            gameFields(g, a)
            node("highlight") { videos.filter { it["game"] == g["id"] }.forEach { program(it, a) } }
            node("related") {
                videos.filter { it["game"] != g["id"] && (it["school"] == g["home"] || it["school"] == g["away"]) }.take(4).forEach { program(it, a) }
            }
        }.done())
    }

    private fun channel(c: Call, seo: String): Reply {
        val ch = channels.firstOrNull { it["seo"] == seo || it["id"] == seo } ?: return notFound()
        return xml(Xml("result").apply { channelFields(ch, c.account, null) }.done())
    }

    private fun program(c: Call): Reply {
        val key = if (c.path == "/service/program") c.p["id"] else c.path.removePrefix("/video/")
        val v = videos.firstOrNull { it["seo"] == key || it["id"] == key } ?: return notFound()
        val a = c.account
        return xml(Xml("result").apply {
            programFields(v, a)
            node("tags") { v["tags"].split(',').filter { it.isNotBlank() }.forEach { el("tag", it) } }
            if (v["access"] != "free") node("bundlePurchases") { passes().forEach { pkg(it, "purchasableItem") } }
            if (c.p["categories"] == "true") node("categories") {
                rec(categories, v["category"])?.let { node("category") { el("id", it["id"]); el("seoName", it["seo"]); el("name", it["name"]) } }
            }
            node("relatedSimilar") { videos.filter { it !== v && it["category"] == v["category"] }.take(4).forEach { program(it, a) } }
            node("relatedCategory") { videos.filter { it !== v && it["school"] == v["school"] }.take(4).forEach { program(it, a) } }
        }.done())
    }

    /** Keyword (param, paramArray) over name, description and tags; Solr-like filters in fq ("categoryId:201"), and cidArray. */
    private fun search(c: Call): String {
        val words = listOfNotNull(c.p["param"], c.p["paramArray"]).flatMap { it.split(',', ' ') }
            .map { it.trim().lowercase() }.filter { it.isNotEmpty() && ':' !in it }
        // catId (a leaf of the category tree) and catId2 (a node with sub-categories) are one filter: ORed together
        val filters = Regex("""(\w+):([\w-]+)""").findAll(c.p["fq"].orEmpty())
            .groupBy({ it.groupValues[1].lowercase().let { k -> if (k == "catid2") "catid" else k } }, { it.groupValues[2] }).toMutableMap()
        c.p["cidArray"]?.let { filters["category"] = it.split(',') }
        val hits = videos.filter { v ->
            val text = (v["name"] + " " + v["description"] + " " + v["tags"]).lowercase()
            words.all { it in text } && filters.all { (k, values) -> matches(v, k, values) }
        }
        val ps = c.p["ps"]?.toIntOrNull()?.takeIf { it > 0 } ?: 20
        val pn = c.p["pn"]?.toIntOrNull()?.takeIf { it > 0 } ?: 1
        val a = c.account
        return Xml("result").paging(pn, (hits.size + ps - 1) / ps, hits.size)
            .node("programs") { hits.drop((pn - 1) * ps).take(ps).forEach { program(it, a) } }.done()
    }

    private fun matches(v: Rec, key: String, values: List<String>): Boolean {
        if (key == "catid") return values.any { id -> listOf("category", "show", "school", "sport").any { v.f[it] == id } }
        val (field, list) = when (key.removeSuffix("id")) {
            "category", "c", "cid" -> "category" to categories
            "show", "format" -> "show" to shows
            "school", "team", "t", "tid" -> "school" to schools
            "sport", "s", "sid" -> "sport" to sports
            else -> return true
        }
        return v[field] in values || rec(list, v[field])?.get("seo") in values
    }

    private fun twitterFeeds(c: Call): String {
        val g = games.firstOrNull { it["id"] == c.p["id"] }
        return Xml("result").node("feeds") {
            listOfNotNull(g?.get("away"), g?.get("home")).mapNotNull { rec(schools, it) }.forEach { s ->
                node("feed") { el("name", "#" + s["seo"]); el("url", "$baseUrl/feeds/twitter/${s["seo"]}.json") }
            }
        }.done()
    }

    /** On campus when the caller's address (X-Forwarded-For first) lies in a school's network. */
    private fun schoolCheck(c: Call): String {
        val address = c.ex.requestHeaders.getFirst("X-Forwarded-For") ?: c.ex.remoteAddress.address.hostAddress
        val school = schools.firstOrNull { it["network"].isNotEmpty() && address.startsWith(it["network"]) }
            ?: return Xml.code("notoncampus")
        return Xml("result").el("code", "oncampus").el("schoolId", school["id"]).el("schoolName", school["name"]).done()
    }

    // ---- account and purchase -----------------------------------------------------------------

    private fun subscriptionForm(c: Call): String {
        if (packages.none { it["sku"] == (c.p["sku"] ?: "BANNUAL") }) return Xml.code("failedproductinvalid")
        val year = LocalDate.now(zone).year
        fun Xml.pairs(list: String, item: String) = node(list) { kind(item).forEach { node(item) { el("value", it["value"]); el("label", it["label"]) } } }
        return Xml("result").node("attributes") { listOf("billing_address", "card", "dob").forEach { el("attribute", it) } }
            .pairs("states", "state").pairs("countries", "country").pairs("cardTypes", "card")
            .node("cardYear") { el("min", year); el("max", year + 10) }.done()
    }

    private fun subscriptions(c: Call): String {
        val a = c.account ?: return Xml.code("noaccess")
        return Xml("result").node("subs") {
            a.subs.forEach {
                node("item") {
                    el("name", it.pkg["name"]); el("sku", it.pkg["sku"]); el("startDate", Formats.local(it.start, zone))
                    el("endDate", Formats.local(it.end, zone)); el("active", it.end.isAfter(Instant.now()))
                }
            }
        }.done()
    }

    private fun billingInfo(c: Call): String {
        val b = c.account?.billing?.takeIf { it.isNotEmpty() } ?: return Xml.code("noaccess")
        return Xml("result").el("code", "success").el("phone", b["phone"])
            .node("billingAddress") {
                listOf("address1", "address2", "city", "state", "zip", "country").forEach { el(it, b["billing_$it"]) }
            }.node("card") {
                el("number", "************" + b["cardnumber"].orEmpty().takeLast(4)); el("holderName", b["cardholder"])
                el("type", b["cardtype"]); el("expMonth", b["cardexpmonth"]); el("expYear", b["cardexpyear"])
            }.done()
    }

    private fun authenticate(c: Call): Reply {
        if (c.has("token")) {
            val link = links[c.p["token"]] ?: return xml(Xml.code("loginfailed"))
            return signIn(link.first, c.p["token"]!!)
        }
        val a = accounts[c.p["username"].orEmpty().lowercase()] ?: return xml(Xml.code("loginnotfound"))
        if (a.password != c.p["password"]) return xml(Xml.code("loginfailed"))
        val token = UUID.randomUUID().toString()
        links[token] = a to c.p["deviceid"].orEmpty()
        return signIn(a, token)
    }

    private fun signIn(a: Account, token: String?, code: String = "loginsuccess", extra: Xml.() -> Unit = {}): Reply {
        val session = UUID.randomUUID().toString()
        sessions[session] = a
        val body = Xml("result").el("code", code).el("token", token).el("username", a.username).el("firstName", a.firstName)
            .el("hasSubscription", hasPlus(a)).el("hasFutureSubscription", false).el("isVIP", false).apply(extra).done()
        return Reply(200, "text/xml; charset=utf-8", body.toByteArray(), session)
    }

    /** Registration, purchase (with sku), or both; a purchase is paid only for a card in PlayStore.paidTokens. */
    private fun register(c: Call): Reply {
        val p = c.p
        val existing = accounts[p["username"].orEmpty().lowercase()]
        val account = when {
            !c.has("username") -> c.account ?: return xml(Xml.code("noaccess"))
            existing == null -> null
            c.has("sku") && existing.password == p["password"] -> existing
            else -> return xml(Xml.code("useralreadyexists"))
        }
        if (account == null) {
            if (!c.has("password")) return xml(Xml.code("loginfailed"))
            val born = p["dobyear"]?.toIntOrNull()
            if (born != null && LocalDate.now(zone).year - born < 13) return xml(Xml.code("failedage"))
        }
        var pkg: Rec? = null
        if (c.has("sku")) {
            pkg = offered().firstOrNull { it["sku"] == p["sku"] } ?: return xml(Xml.code("failedproductinvalid"))
            val now = LocalDate.now(zone)
            val failure = when {
                account != null && hasPlus(account) -> "failedhassubscription"
                c.has("promo") && promo(p["promo"]) == null -> "failedpromo"
                !c.has("cardnumber") -> "failedcardrequired"
                p["cardnumber"]!!.length !in 12..19 || !p["cardnumber"]!!.all { it.isDigit() } -> "failedcardinvalid"
                (p["cardexpyear"]?.toIntOrNull() ?: 0) * 12 + (p["cardexpmonth"]?.toIntOrNull() ?: 0) < now.year * 12 + now.monthValue -> "failedcardexpired"
                !c.has("billing_address1") || !c.has("billing_zip") || !c.has("billing_country") -> "failedbillingaddressrequired"
                p["cardnumber"] !in PlayStore.paidTokens -> "failedpayment"
                else -> null
            }
            if (failure != null) return xml(Xml.code(failure))
        }
        val a = account ?: Account(p["username"]!!, p["password"]!!, p["firstname"].orEmpty(), p["lastname"].orEmpty())
            .also { accounts[it.username.lowercase()] = it }
        if (pkg == null) return signIn(a, null, "registered")
        val start = Instant.now()
        val days = when (pkg["period"]) { "year" -> 365L; "month" -> 30L; else -> 1L }
        a.subs += Sub(pkg, start, start.plus(days, ChronoUnit.DAYS))
        p.filterKeys { it.startsWith("billing_") || it.startsWith("card") || it == "phone" }.forEach { (k, v) -> a.billing[k] = v }
        val total = price(pkg) * (100 - (promo(p["promo"])?.int("percent") ?: 0)) / 100
        return signIn(a, null, if (account == null) "registered" else "subscribedsuccess") {
            el("orderid", "O" + System.currentTimeMillis()); el("ordertotal", "%.2f".format(total)); el("orderTotalDisplay", "$%.2f".format(total))
        }
    }

    private fun logout(c: Call): Reply {
        c.ex.requestHeaders["Cookie"].orEmpty().flatMap { it.split(';') }.map { it.trim() }
            .filter { it.startsWith("nlsid=") }.forEach { sessions.remove(it.substringAfter('=')) }
        return xml(Xml.code("logout"))
    }

    private fun unlink(c: Call): String {
        val gone = if (c.has("token")) listOfNotNull(c.p["token"]?.takeIf { links.remove(it) != null })
            else links.filter { (_, v) -> v.second == c.p["deviceid"] && (c.account == null || v.first === c.account) }.keys.filter { links.remove(it) != null }
        return if (gone.isEmpty()) "failedtoken" else "updatesuccess"
    }

    private fun known(c: Call) = accounts.containsKey(c.p["username"].orEmpty().lowercase())

    private fun totalCost(c: Call): String {
        val ids = (listOfNotNull(c.p["productid"]) + c.p["bundleid"].orEmpty().split(',')).filter { it.isNotBlank() }
        val items = ids.mapNotNull { id -> packages.firstOrNull { it["id"] == id || it["sku"] == id } }
        if (items.isEmpty() || items.size != ids.size) return Xml.code("failedproductinvalid")
        val promo = if (c.has("promo")) promo(c.p["promo"]) ?: return Xml.code("failedpromo") else null
        val cost = items.sumOf { price(it) }
        val discount = cost * (promo?.int("percent") ?: 0) / 100
        return Xml("result").el("code", "totalcost").el("cost", "%.2f".format(cost)).el("discount", "%.2f".format(discount))
            .el("promoname", promo?.get("name")).el("recurring", items.any { it["period"] != "day" }).el("tax", "0.00")
            .el("total", "%.2f".format(cost - discount)).el("currency", "USD").done()
    }

    /** A stream URL only for free content, or for a BTN+ account, or (TV content, no blackout) a valid TV-provider token. */
    private fun publishPoint(c: Call): String {
        if (!geoAllowed()) return Xml.code("failedgeo")
        val type = c.p["type"]
        val id = c.p["id"] ?: c.p["extid"]?.removePrefix("G")
        val item = when (type) {
            "game" -> games
            "channel" -> channels
            "video" -> videos
            else -> emptyList()
        }.firstOrNull { it["id"] == id } ?: return Xml.code("notfound")
        if (type == "game" && state(item) == 0) return Xml.code("notavailable")
        val blackout = type == "game" && item["blackout"] == "true"
        if (!entitled(item["access"], c.account, c.p["aptoken"], blackout)) return Xml.code("noaccess")
        return Xml("result").el("path", "$baseUrl/media/$type/${item["id"]}.wav").done()
    }

    private fun hasPlus(a: Account?) = a?.subs?.any { it.end.isAfter(Instant.now()) } == true

    private fun entitled(access: String, a: Account?, tvToken: String?, blackout: Boolean) = when (access) {
        "free" -> true
        "tv" -> hasPlus(a) || (!blackout && tvTokenValid(tvToken))
        else -> hasPlus(a)
    }

    /**
     * A TV-provider token from the AccessEnabler stand-in: Base64 of "mvpdId|resourceId|expiryMillis",
     * valid for a provider of the MVPD list until it expires.
     */
    private fun tvTokenValid(token: String?): Boolean {
        val parts = runCatching { String(Base64.getDecoder().decode(token!!.trim())).split('|') }.getOrNull() ?: return false
        return parts.size == 3 && mvpds.any { it["id"] == parts[0] } && (parts[2].toLongOrNull() ?: 0) > System.currentTimeMillis()
    }

    private fun geoAllowed() = country in setting["allowedCountries"].split(',')
    private fun offered() = packages.filter { it["region"] == if (country == "US") "us" else "intl" }
    private fun passes() = offered().filter { it["group"] != "SCHOOL PASS" }
    private fun promo(code: String?) = kind("promo").firstOrNull { it["code"].equals(code, ignoreCase = true) }
    private fun price(p: Rec) = p["price"].toDouble()

    // ---- XML pieces ---------------------------------------------------------------------------

    private fun Xml.paging(pn: Int, pages: Int, count: Int) =
        node("paging") { el("pageNumber", pn); el("totalPages", pages); el("count", count) }

    private fun Xml.team(name: String, s: Rec) = node(name) {
        el("id", s["id"]); el("seoName", s["seo"]); el("name", s["name"]); el("city", s["city"])
        el("logo", "$baseUrl/images/schools/${s["seo"]}.png")
    }

    private fun Xml.game(g: Rec, a: Account?, name: String) = node(name) { gameFields(g, a) }

    private fun Xml.gameFields(g: Rec, a: Account?) {
        val sport = rec(sports, g["sport"])!!
        val home = rec(schools, g["home"])!!
        val s = start(g)
        val state = state(g)
        el("id", g["id"]); el("gameId", g["id"]); el("extId", "G" + g["id"]); el("seoName", g["seo"]); el("name", gameName(g))
        el("date", Formats.local(s, zone)); el("dateTimeGMT", Formats.gmt(s)); el("endDateTimeGMT", Formats.gmt(end(g)))
        el("logo", "$baseUrl/images/sports/${sport["seo"]}.png"); el("sportId", sport["id"]); el("sportName", sport["name"])
        el("leagueId", "1"); el("season", s.atZone(zone).year); el("isGame", true); el("location", home["city"])
        el("gameState", state); el("availablePrograms", if (state == 0) 0 else 1); el("result", g.f["result"]?.takeIf { state == 3 })
        el("free", g["access"] == "free"); el("isFree", g["access"] == "free"); el("noAccess", !entitled(g["access"], a, null, false))
        team("homeTeam", home); team("awayTeam", rec(schools, g["away"])!!)
        if (g["blackout"] == "true") {
            el("blackoutStations", "${home["city"]} local stations")
            node("blackout") { el("isDeny", true); el("description", "Blacked out for TV provider viewers near ${home["city"]}.") }
        }
    }

    private fun Xml.channelFields(ch: Rec, a: Account?, name: String?) {
        if (name != null) open(name)
        el("id", ch["id"]); el("seoName", ch["seo"]); el("name", ch["name"]); el("description", ch["description"]); el("epg", true)
        if (ch["access"] != "free") node("bundlePurchases") { passes().forEach { pkg(it, "purchasableItem") } }
        el("noAccess", !entitled(ch["access"], a, null, false))
        if (name != null) close()
    }

    private fun Xml.program(v: Rec, a: Account?) = node("program") { programFields(v, a) }

    /** purchaseTypeId: 0 free, 1 TV provider (or BTN+), 2 BTN+ only. */
    private fun Xml.programFields(v: Rec, a: Account?) {
        val secs = v.int("runtime")
        el("id", v["id"]); el("seoName", v["seo"]); el("name", v["name"]); el("description", v["description"])
        el("image", "$baseUrl/images/videos/${v["seo"]}.png"); el("bigImage", "$baseUrl/images/videos/${v["seo"]}-big.png")
        el("runtime", "%d:%02d:%02d".format(secs / 3600, secs / 60 % 60, secs % 60))
        el("releaseDate", Formats.local(dayAt(v.int("day")), zone))
        el("purchaseTypeId", when (v["access"]) { "free" -> 0; "tv" -> 1; else -> 2 }); el("tvRating", "TV-G")
        el("purchasable", v["access"] != "free"); el("noAccess", !entitled(v["access"], a, null, false))
        el("share", "$baseUrl/share/video/${v["seo"]}")
    }

    private fun Xml.pkg(p: Rec, name: String) = node(name) {
        el("id", p["id"]); el("sku", p["sku"]); el("name", p["name"]); el("description", p["description"])
        el("group", p["group"]); el("period", p["period"])
        node("price") { el("currency", "USD"); el("amount", p["price"]); el("display", "$" + p["price"]) }
    }

    // ---- tweeting ------------------------------------------------------------------------------

    /** Tweets posted, by the token of the sign-in that posted them. */
    val tweets = ConcurrentHashMap<String, CopyOnWriteArrayList<String>>()

    /** The sign-in page: its link goes back to the app's callback with a new access token. */
    private fun twitterAuthorize(c: Call): Reply {
        val callback = c.p["oauth_callback"] ?: return notFound()
        // The sign-in page needs only oauth_callback and hands back one token at once. Twitter's
        // OAuth 1.0a flow differs: it first asks for a request token, sends an oauth_verifier back
        // with the callback, and exchanges both for an access token.
        val token = UUID.randomUUID().toString()
        tweets[token] = CopyOnWriteArrayList()
        val html = "<html><body><a id=\"allow\" href=\"${Xml.esc(callback)}?oauth_token=$token\">Authorize the app</a></body></html>"
        return Reply(200, "text/html; charset=utf-8", html.toByteArray())
    }

    /** Posts a status for a token the sign-in page gave out. */
    private fun twitterUpdate(c: Call): Reply {
        // Only the oauth_token value of the Authorization header is read. Twitter also checks the
        // OAuth signature, consumer key, timestamp and nonce, none of which is looked at here.
        val token = c.ex.requestHeaders.getFirst("Authorization").orEmpty().substringAfter("oauth_token=\"", "").substringBefore('"')
        val list = tweets[token] ?: return Reply(401, "application/json", "{\"error\":\"unauthorized\"}".toByteArray())
        val status = c.p["status"].orEmpty()
        if (status.isBlank() || status.length > 140) return Reply(403, "application/json", "{\"error\":\"status\"}".toByteArray())
        list += status
        // The id is the tweet's position in this token's list, 1 for the first. Twitter instead
        // gives each tweet a unique id across all tweets.
        return json(mapOf("id" to list.size, "text" to status))
    }

    // ---- pages, dates and helpers -------------------------------------------------------------

    private fun page(c: Call): Reply {
        val name = c.path.removePrefix("/pages/").removeSuffix(".html")
        val (title, text) = when {
            name == "stats" -> games.firstOrNull { it["id"] == c.p["id"] }?.let { g ->
                gameName(g) to listOf("upcoming", "live", "", "final")[state(g)] + " " + g.f["result"].orEmpty()
            } ?: return notFound()
            name.startsWith("news/") -> kind("headline").firstOrNull { it["id"] == name.removePrefix("news/") }?.let {
                it["title"] to "The full story of: ${it["title"]}."
            } ?: return notFound()
            else -> name.replaceFirstChar { it.uppercase() } to "This is the $name page."
        }
        val html = "<html><head><title>${Xml.esc(title)}</title></head><body><h1>${Xml.esc(title)}</h1><p>${Xml.esc(text)}</p></body></html>"
        return Reply(200, "text/html; charset=utf-8", html.toByteArray())
    }

    private fun rec(list: List<Rec>, id: String) = list.firstOrNull { it["id"] == id }
    private fun gameName(g: Rec) = "${rec(schools, g["away"])!!["name"]} at ${rec(schools, g["home"])!!["name"]}"
    private fun start(g: Rec): Instant = hour0.plus(g.int("start").toLong(), ChronoUnit.HOURS)
    private fun end(g: Rec): Instant = start(g).plus(g.int("length").toLong(), ChronoUnit.HOURS)
    private fun isNow(s: Instant, e: Instant) = Instant.now().let { !it.isBefore(s) && it.isBefore(e) }
    /** 0 upcoming, 1 live, 3 final (archive), as BTNGame.GAMESTATE_*. */
    private fun state(g: Rec) = if (Instant.now().isBefore(start(g))) 0 else if (isNow(start(g), end(g))) 1 else 3
    private fun localDay(g: Rec): LocalDate = start(g).atZone(zone).toLocalDate()
    /** The local days a game is on: the day it starts and each later day that it still runs into (past midnight). */
    private fun days(g: Rec): List<LocalDate> = generateSequence(localDay(g)) { it.plusDays(1) }
        .takeWhile { it == localDay(g) || end(g).isAfter(it.atStartOfDay(zone).toInstant()) }.toList()
    private fun today(): LocalDate = LocalDate.now(zone)
    private fun dayAt(days: Int): Instant = today().plusDays(days.toLong()).atTime(12, 0).atZone(zone).toInstant()

    /** yyyy-MM-dd, yyyyMMdd (any separators) or MM/dd/yyyy. */
    private fun day(s: String?): LocalDate? {
        val d = s?.filter { it.isDigit() }?.takeIf { it.length >= 8 } ?: return null
        return runCatching {
            if ('/' in s) LocalDate.of(d.substring(4, 8).toInt(), d.substring(0, 2).toInt(), d.substring(2, 4).toInt())
            else LocalDate.of(d.substring(0, 4).toInt(), d.substring(4, 6).toInt(), d.substring(6, 8).toInt())
        }.getOrNull()
    }

    private fun form(s: String?): Map<String, String> = s.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }

    private fun xml(body: String) = Reply(200, "text/xml; charset=utf-8", body.toByteArray())
    private fun json(v: Any) = Reply(200, "application/json; charset=utf-8", Json.write(v).toByteArray())
    private fun notFound() = Reply(404, "text/xml; charset=utf-8", Xml.code("notfound").toByteArray())

    companion object {
        /** Starts the stand-in (port from the first argument, else a free one) and prints the app's settings. */
        @JvmStatic
        fun main(args: Array<String>) {
            val b = NlsBackend().start(args.firstOrNull()?.toInt() ?: 0)
            println("NLS stand-in at ${b.baseUrl}")
            println("app id ${b.appId}, signed app id ${b.signedAppId}")
            println("lib config ${b.libConfigUrlFormat}")
            println("dynamic_configuration_feed ${b.configFeedUrl}")
            Thread.currentThread().join()
        }
    }
}

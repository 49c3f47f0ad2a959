// Stand-in for the app's JSON-RPC API (json.php), its playback tracking (player.php) and the Telekom
// token endpoint: the catalogue, users and their state over voyo-api-data.json, and every method the
// app's JsonRpcQuery sends. One instance is one server state; ApiServer serialises the calls.
package voyo.api.stub

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.text.Normalizer
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.Locale
import java.util.UUID
import javax.imageio.ImageIO

internal class Reply(val code: Int, val type: String, val body: ByteArray, val location: String? = null) {
    constructor(code: Int, type: String, text: String) : this(code, type, text.toByteArray())
}

internal class VoyoApi(private val data: JsonObject, private val server: String) {

    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val products = LinkedHashMap<Int, JsonObject>()        // all products in tree order
    private val users = LinkedHashMap<String, JsonObject>()
    private val sessions = HashMap<String, String>()               // session -> username
    private val favourites = HashMap<String, MutableList<Int>>()
    private val watched = HashMap<String, LinkedHashMap<Int, Int>>()  // position (s) per product, last watched last
    private val devices = HashMap<String, MutableList<JsonObject>>()
    private val telekomTokens = HashMap<String, String>()          // access token -> username
    private val orangeCodes = HashMap<String, String>()            // one-time code -> username
    private val licences = HashMap<String, Int>()                  // licence token -> product id
    private val keys = HashMap<String, Boolean>()                  // session -> key ready (RO key delivery)
    private val created = LocalDateTime.now().withSecond(0).withNano(0)  // live events are timed from here
    private var nextDeviceId = 1
    val tracking = mutableListOf<Map<String, String>>()

    init {
        data.arr("products").forEach { add(it.asJsonObject, null) }
        data.arr("generate").forEach { generate(it.asJsonObject) }
        data.arr("users").forEach {
            val user = it.asJsonObject
            val name = user.str("username")!!
            users[name] = user
            favourites[name] = user.arr("favourites").map { id -> id.asInt }.toMutableList()
            watched[name] = LinkedHashMap<Int, Int>().apply {
                user.arr("watched").forEach { w -> put(w.asJsonObject.int("productId")!!, w.asJsonObject.int("position")!!) }
            }
            devices[name] = user.arr("devices").map { d -> device(name, d.asJsonObject) }.toMutableList()
        }
        data.obj("sessions")?.entrySet()?.forEach { sessions[it.key] = it.value.asString }
    }

    // CATALOGUE

    // Series hold "seasons" and seasons "episodes"; child ids are the parent id * 10 + position.
    private fun add(p: JsonObject, parent: JsonObject?) {
        val id = p.int("productId")!!
        if (parent != null) {
            p.addProperty("parentId", parent.int("productId"))
            for (key in listOf("sectionId", "year", "countries", "genres", "pcRating", "modified", "start"))
                if (!p.has(key) && parent.has(key)) p.add(key, parent.get(key))
        }
        val children = p.arr("seasons").takeIf { it.size() > 0 } ?: p.arr("episodes")
        p.addProperty("hasChildren", children.size() > 0)
        products[id] = p
        children.forEachIndexed { i, child ->
            child.asJsonObject.let { if (!it.has("productId")) it.addProperty("productId", id * 10 + i + 1) }
            add(child.asJsonObject, p)
        }
    }

    private fun generate(rule: JsonObject) {
        val genres = rule.arr("genres")
        val first = LocalDate.parse(rule.str("modified"))
        for (i in 0 until rule.int("count")!!) {
            val day = first.minusDays(i.toLong()).toString()
            add(JsonObject().apply {
                addProperty("productId", rule.int("firstId")!! + i)
                addProperty("sectionId", rule.int("sectionId"))
                addProperty("title", String.format(rule.str("title")!!, i + 1))
                addProperty("description", String.format(rule.str("description") ?: "", i + 1))
                addProperty("year", rule.int("yearFrom")!! + i)
                add("genres", JsonArray().apply { if (genres.size() > 0) add(genres[i % genres.size()]) })
                addProperty("length", rule.int("length")!! + i * 7 % 40)
                addProperty("modified", day)
                addProperty("start", day)
                addProperty("sold", i * 13 % 50)
            }, null)
        }
    }

    private fun type(p: JsonObject) = p.str("type") ?: "SVOD"

    private fun topLevel() = products.values.filter { !it.has("parentId") }

    private fun root(p: JsonObject): JsonObject = p.int("parentId")?.let { products[it] }?.let { root(it) } ?: p

    private fun product(params: JsonObject) = params.int("productId")?.let { products[it] }

    private fun genresOf(p: JsonObject) = p.arr("genres").map { it.asInt }

    private fun mediaIds(p: JsonObject): Map<Int, Boolean> {
        val id = p.int("productId")!!
        return mapOf(id * 10 + MAIN to (type(p) == "SVOD" && !p.bool("hasChildren")), id * 10 + TRAILER to p.bool("trailer"),
                id * 10 + LINEAR to (type(p) == "LINEAR"), id * 10 + LIVE to (type(p) == "LIVE"))
    }

    private fun liveStart(p: JsonObject) = created.plusMinutes((p.int("startMinutes") ?: 0).toLong())

    private fun liveEnd(p: JsonObject) = liveStart(p).plusMinutes((p.int("minutes") ?: 0).toLong())

    private fun text(key: String) = data.obj("texts")?.str(key) ?: key

    private fun image(kind: String, id: Int, size: String? = null) =
            "$server/img/$kind-$id.png" + (size?.let { "?size=$it" } ?: "")

    // The app-facing Product of a catalogue entry.
    private fun item(p: JsonObject, params: JsonObject?, user: String? = null): JsonObject {
        val id = p.int("productId")!!
        val o = JsonObject()
        for (key in listOf("productId", "sectionId", "parentId", "title", "description", "countries", "year", "length", "pcRating", "hasChildren"))
            p.get(key)?.let { o.add(key, it) }
        o.addProperty("unitId", id)
        o.addProperty("mainImage", image("main", id))
        o.addProperty("posterImage", image("poster", id, params?.obj("imageSize")?.str("posterImage")))
        o.addProperty("url", "$server/product/$id")
        o.add("video", JsonObject().apply {
            add("b", JsonArray())
            val media = mediaIds(p)
            listOf("m" to MAIN, "t" to TRAILER, "ln" to LINEAR, "lv" to LIVE).forEach { (key, kind) ->
                add(key, JsonArray().apply { if (media[id * 10 + kind] == true) add(id * 10 + kind) })
            }
        })
        val start = if (type(p) == "LIVE") fmt(liveStart(p)) else day(p.str("start"))
        o.add("distribution", JsonObject().apply {
            addProperty("distributionId", id)
            addProperty("distributionType", type(p))
            addProperty("paymentType", "SUBSCRIPTION")
            addProperty("chargingType", "SUBSCRIPTION")
            addProperty("startTime", start)
            addProperty("licenseStartTime", start)
        })
        user?.let { watched[it]?.get(id) }?.let { o.addProperty("videoResumeTstamp", it) }
        if (type(p) == "LINEAR") {
            o.addProperty("logoUrl", image("logo", id))
            shows(p, LocalDate.now()).firstOrNull { it.obj("active")!!.bool("on") }?.let { o.add("directChild", it) }
        }
        o.addProperty("serverTime", fmt(now()))
        return withDefaults(o, PRODUCT)
    }

    private fun result(o: JsonObject = JsonObject()): JsonObject {
        if (!o.has("serverTime")) o.addProperty("serverTime", fmt(now()))
        return withDefaults(o, RESULT)
    }

    private fun list(items: List<JsonObject>, o: JsonObject = JsonObject()) =
            result(o.apply { add("list", JsonArray().apply { items.forEach { add(it) } }) })

    private fun fail(message: String, o: JsonObject = JsonObject()) =
            result(o.apply { addProperty("error", true); addProperty("errorMsg", message) })

    private fun page(items: List<JsonObject>, params: JsonObject): List<JsonObject> {
        val paging = params.obj("paging")
        return items.drop(paging?.int("offset") ?: 0).take(paging?.int("count") ?: items.size)
    }

    // OrderBy: each named field "ASC" or "DESC", the first one deciding first.
    private fun sort(items: List<JsonObject>, orderBy: JsonObject?): List<JsonObject> {
        var order: Comparator<JsonObject>? = null
        orderBy?.entrySet()?.forEach { (key, direction) ->
            val field: Comparator<JsonObject> = when (key) {
                "name" -> compareBy { it.str("title")?.lowercase() }
                "id" -> compareBy { it.int("productId") }
                "unitYear" -> compareBy { it.int("year") }
                "modified" -> compareBy { it.str("modified") }
                "distributionStartTime", "date" -> compareBy { it.str("start") }
                else -> return@forEach
            }
            val directed = if (direction.asString.equals("DESC", true)) field.reversed() else field
            order = order?.then(directed) ?: directed
        }
        return order?.let { items.sortedWith(it) } ?: items
    }

    // "2010-2019", "1990s", "2015", "-1979" / "< 1980" (up to), "2020-" / "2020+" (from).
    private fun years(range: String?): IntRange? {
        val text = range?.trim() ?: return null
        val found = Regex("\\d{4}").findAll(text).map { it.value.toInt() }.toList()
        return when {
            found.size >= 2 -> found[0]..found[1]
            found.isEmpty() -> null
            text.endsWith("s") -> found[0]..found[0] + 9
            text.startsWith("-") || text.startsWith("<") -> Int.MIN_VALUE..found[0]
            text.endsWith("-") || text.endsWith("+") || text.startsWith(">") -> found[0]..Int.MAX_VALUE
            else -> found[0]..found[0]
        }
    }

    private fun normalize(s: String) = Normalizer.normalize(s, Normalizer.Form.NFD).replace(Regex("\\p{M}"), "").lowercase()

    // LIVE TV: a channel's day repeats its shows from midnight; the one covering now is on air.
    private fun shows(channel: JsonObject, day: LocalDate): List<JsonObject> {
        val templates = channel.arr("shows").map { it.asJsonObject }
        val now = now()
        val shows = mutableListOf<JsonObject>()
        var start = day.atStartOfDay()
        while (start < day.plusDays(1).atStartOfDay() && templates.isNotEmpty()) {
            val show = templates[shows.size % templates.size]
            val end = start.plusMinutes(show.int("minutes")!!.toLong())
            val on = !now.isBefore(start) && now.isBefore(end)
            val part = when {
                on -> Duration.between(start, now).seconds.toDouble() / Duration.between(start, end).seconds
                now.isBefore(start) -> 0.0
                else -> 1.0
            }
            shows += withDefaults(JsonObject().apply {
                addProperty("productId", channel.int("productId")!! * 100000 + (day.toEpochDay() % 100).toInt() * 1000 + shows.size)
                addProperty("parentId", channel.int("productId"))
                addProperty("sectionId", channel.int("sectionId"))
                addProperty("title", show.str("title"))
                addProperty("description", show.str("description") ?: "")
                addProperty("length", show.int("minutes"))
                addProperty("distributionTime", fmt(start))
                addProperty("realStartTime", fmt(start))
                addProperty("realEndTime", fmt(end))
                addProperty("nextDistributionStart", fmt(end))
                add("active", JsonObject().apply { addProperty("on", on); addProperty("p", String.format(Locale.ROOT, "%.2f", part)) })
                addProperty("serverTime", fmt(now))
            }, PRODUCT)
            start = end
        }
        return shows
    }

    private fun schedule(params: JsonObject): JsonObject {
        val channel = product(params)?.takeIf { type(it) == "LINEAR" } ?: return fail(text("unknownProduct"))
        val day = (params.str("day")?.let { parseDay(it) } ?: LocalDate.now()).plusDays((params.int("shiftDay") ?: 0).toLong())
        var shows = shows(channel, day)
        if (params.str("active") == "Y") shows = shows.filter { it.obj("active")!!.bool("on") }
        if (params.bool("onlyFutureItems")) shows = shows.filter { it.str("realEndTime")!! > fmt(now()) }
        return list(shows)
    }

    private fun parseDay(day: String) = listOf("yyyy-MM-dd", "dd.MM.yyyy", "yyyyMMdd").mapNotNull {
        try { LocalDate.parse(day.take(10), DateTimeFormatter.ofPattern(it)) } catch (e: RuntimeException) { null }
    }.firstOrNull()

    private fun liveStatus(params: JsonObject): JsonObject {
        val event = product(params)?.takeIf { type(it) == "LIVE" } ?: return result(JsonObject().apply { addProperty("status", 0) })
        val now = now()
        return result(JsonObject().apply {
            addProperty("status", if (now.isBefore(liveStart(event))) 1 else if (now.isBefore(liveEnd(event))) 2 else 3)
            addProperty("refresh", 30)
            addProperty("start", fmt(liveStart(event)))
            addProperty("end", fmt(liveEnd(event)))
        })
    }

    // USERS

    private fun user(params: JsonObject) = params.str("session")?.let { sessions[it] }

    private fun newSession(username: String): JsonObject {
        val session = "s-" + UUID.randomUUID()
        sessions[session] = username
        return result(JsonObject().apply { addProperty("session", session); addProperty("username", username) })
    }

    private fun entitled(username: String) = users[username]?.obj("subscription")?.bool("isActive") == true

    private fun login(params: JsonObject): JsonObject {
        val name = params.str("username") ?: ""
        val user = users.values.firstOrNull { it.str("username") == name || it.str("email").equals(name, true) }
        if (user == null || user.str("password") != params.str("password")) return fail(text("badLogin"))
        if (user.has("operator")) return fail(text("operatorLogin"))
        return newSession(user.str("username")!!)
    }

    // Operator sign-in: a Telekom access token or a one-time Orange code this server issued.
    private fun operatorLogin(params: JsonObject): JsonObject {
        val username = when (params.str("oauthProvider")) {
            "telekom" -> telekomTokens[params.str("token")]
            "orange" -> orangeCodes.remove(params.str("code"))
            else -> null
        } ?: return fail(text("operatorFailed"))
        return newSession(username)
    }

    private fun getUser(params: JsonObject): JsonObject {
        val user = users[user(params) ?: return fail(text("badSession"))]!!
        val subscription = user.obj("subscription") ?: JsonObject()
        return result(JsonObject().apply {
            addProperty("username", user.str("username"))
            addProperty("pcLevel", user.int("pcLevel") ?: 0)
            add("subs", JsonObject().apply {
                // Without its own charges, an active subscription is charged as the package (SP), a trial as a trial.
                add("charge", withDefaults(user.obj("charge") ?: JsonObject().apply {
                    if (subscription.bool("isActive")) add(if (subscription.bool("isTrial")) "trial" else "act", JsonArray().apply { add("SP") })
                }, CHARGE))
            })
            add("subscription", withDefaults(subscription, SUBSCRIPTION))
        })
    }

    private fun available(username: String?) = username != null && Regex("[A-Za-z0-9._-]{3,30}").matches(username) &&
            users.keys.none { it.equals(username, true) }

    private fun register(params: JsonObject): JsonObject {
        val username = params.str("username")
        val problem = when {
            !available(username) -> text("usernameTaken")
            (params.str("password") ?: "").length < 5 -> text("badPassword")
            !Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(params.str("email") ?: "") -> text("badEmail")
            else -> null
        }
        if (problem != null) return fail(problem, JsonObject().apply { addProperty("registered", false) })
        users[username!!] = JsonObject().apply {
            for (key in listOf("username", "password", "email", "sex", "birthDate", "country", "vatNumber")) params.get(key)?.let { add(key, it) }
        }
        favourites[username] = mutableListOf()
        watched[username] = LinkedHashMap()
        devices[username] = mutableListOf()
        return newSession(username).apply { addProperty("registered", true) }
    }

    private fun forgotPassword(params: JsonObject): JsonObject {
        val email = params.str("email") ?: ""
        val known = users.values.any { it.str("email").equals(email, true) &&
                (params.str("username") == null || it.str("username") == params.str("username")) }
        if (!known) return fail(text("resetUnknown"), JsonObject().apply { addProperty("send", false); addProperty("msg", text("resetUnknown")) })
        return result(JsonObject().apply { addProperty("send", true); addProperty("msg", text("resetSent")) })
    }

    private fun device(username: String, d: JsonObject) = withDefaults(JsonObject().apply {
        addProperty("deviceId", d.int("deviceId") ?: nextDeviceId++)
        addProperty("dName", d.str("dName"))
        addProperty("dHash", d.str("dHash"))
        addProperty("isActive", "Y")
        addProperty("userId", username)
    }, PRODUCT)

    private fun registerDevice(params: JsonObject): JsonObject {
        val list = devices[user(params) ?: return fail(text("badSession"))]!!
        val hash = params.str("dHash") ?: return fail("dHash missing")
        if (list.none { it.str("dHash") == hash }) {
            if (list.size >= (data.int("maxDevices") ?: 3)) return fail(text("deviceLimit"))
            list += device(user(params)!!, params)
        }
        return result(JsonObject().apply { addProperty("isRegistered", true) })
    }

    // PLAYBACK: allowed only to a user whose subscription is active.
    private fun denial(user: String?, p: JsonObject?) = when {
        p == null -> "unknownProduct"
        user == null -> "signIn"
        mediaIds(p).values.none { it } -> "notPlayable"
        !entitled(user) -> "subscription"
        else -> null
    }

    private fun denied(reason: String, params: JsonObject, o: JsonObject = JsonObject()) = result(o.apply {
        addProperty("isAllowed", false)
        add("messages", JsonObject().apply { addProperty(reason, text(reason)) })
        if (params.bool("returnErrorMsg")) addProperty("errorMsg", text(reason))
    })

    private fun grant(productId: Int) = UUID.randomUUID().toString().also { licences[it] = productId }

    private fun access(params: JsonObject): JsonObject {
        val user = user(params)
        val p = product(params)
        denial(user, p)?.let { return denied(it, params) }
        val token = grant(p!!.int("productId")!!)
        val url = "$server/licence?product=${p.int("productId")}" + if (params.bool("wvModularProxyUrlWithToken")) "&token=$token" else ""
        return result(JsonObject().apply {
            addProperty("isAllowed", true)
            addProperty("hash", token)
            addProperty("wvProxyUrl", url)
        })
    }

    private fun mediaUrl(template: String, mediaId: Int, seconds: Int) =
            template.replace("{server}", server).replace("{mediaId}", "$mediaId").replace("{duration}", "$seconds")

    private fun seconds(p: JsonObject, kind: Int) = when (kind) {
        MAIN -> (p.int("length") ?: 0) * 60
        TRAILER -> data.obj("media")!!.int("trailerSeconds")!!
        LINEAR -> data.obj("media")!!.int("linearSeconds")!!
        else -> (p.int("minutes") ?: 0) * 60
    }

    private fun media(params: JsonObject): JsonObject {
        val mediaId = params.int("mediaId") ?: -1
        val p = products[mediaId / 10]
        if (p == null || mediaIds(p)[mediaId] != true) return fail("Unknown media $mediaId", JsonObject().apply { add("mediaLocations", JsonArray()) })
        val settings = data.obj("media")!!
        val hls = params.arr("deliveryProtocol").any { it.asString.startsWith("hls") } || params.arr("mediaFormat").any { "AES" in it.asString }
        val url = mediaUrl(settings.str(if (hls) "hls" else "dash")!!, mediaId, seconds(p, mediaId % 10))
        val user = user(params)
        // Linear and live streams are clear (the app plays them without DRM): only an entitled user gets their location.
        denial(user, p)?.takeIf { mediaId % 10 == LINEAR || mediaId % 10 == LIVE }?.let {
            return fail(text(it), JsonObject().apply { add("mediaLocations", JsonArray()) })
        }
        val token = if (denial(user, p) == null) "&token=" + grant(p.int("productId")!!) else ""
        val location = JsonObject().apply {
            addProperty("deliveryProtocol", if (hls) "hls" else "dash")
            addProperty("serverUrl", url.substringBefore('?').substringBeforeLast('/') + "/")
            addProperty("filePath", url.substringBefore('?').substringAfterLast('/'))
            addProperty("drmUrl", mediaUrl(settings.str("licence")!!, mediaId, 0) + token)
            addProperty("url", url)
            add("customData", JsonObject().apply {
                addProperty("KeyId", UUID.nameUUIDFromBytes("key-$mediaId".toByteArray()).toString())
                addProperty("asset_id", "asset-$mediaId")
            })
        }
        val overlays = JsonArray()
        if (params.bool("returnOverlays") && mediaId % 10 == MAIN) p.arr("overlays").forEachIndexed { i, overlay ->
            overlays.add(overlay.asJsonObject.deepCopy().apply { addProperty("url", image("overlay", mediaId * 10 + i)) })
        }
        return result(JsonObject().apply { add("mediaLocations", JsonArray().apply { add(location) }); add("mediaOverlays", overlays) })
    }

    // RO: the HLS path, then one key-delivery poll answers WAIT_KEY before the key is ready.
    private fun ismPath(params: JsonObject): JsonObject {
        val p = product(params)
        denial(user(params), p)?.let { return denied(it, params, JsonObject().apply { addProperty("error", true); addProperty("errorMsg", text(it)) }) }
        checkNotNull(p)
        val mediaId = params.int("mediaId")?.takeIf { mediaIds(p)[it] == true } ?: mediaIds(p).entries.first { it.value }.key
        keys[params.str("session")!!] = false
        return result(JsonObject().apply {
            addProperty("ismUrl", mediaUrl(data.obj("media")!!.str("hls")!!, mediaId, seconds(p, mediaId % 10)))
            addProperty("hash", grant(p.int("productId")!!))
        })
    }

    private fun prepareKey(params: JsonObject): JsonObject = when (keys[params.str("session")]) {
        null -> fail("No key requested")
        false -> { keys[params.str("session")!!] = true; fail("WAIT_KEY") }
        true -> { keys.remove(params.str("session")); result() }
    }

    private fun favourite(params: JsonObject, add: Boolean): JsonObject {
        val list = favourites[user(params) ?: return fail(text("badSession"))]!!
        val id = (params.int("id") ?: params.int("productId"))?.takeIf { products.containsKey(it) } ?: return fail(text("unknownProduct"))
        list.remove(id)
        if (add) list.add(0, id)
        return result()
    }

    private fun userList(params: JsonObject, ids: (String) -> List<Int>): JsonObject {
        val user = user(params) ?: return fail(text("badSession"), JsonObject().apply { add("list", JsonArray()) })
        val items = ids(user).mapNotNull { products[it] }.take(params.int("itemsCount") ?: Int.MAX_VALUE)
        return list(items.map { item(it, params, user) })
    }

    private fun sectionProducts(params: JsonObject): JsonObject {
        val sectionId = params.int("sectionId")
        var items = when (sectionId) {
            NEW -> topLevel().sortedByDescending { it.str("modified") ?: "" }
            TOP -> topLevel().sortedByDescending { it.int("sold") ?: 0 }
            else -> topLevel().filter { it.int("sectionId") == sectionId }
        }
        val genre = params.get("genreId")?.takeUnless { it.isJsonNull }
        val genreIds = genre?.let { if (it.isJsonArray) it.asJsonArray.map { g -> g.asInt } else listOf(it.asInt) }
        if (genreIds != null) items = items.filter { p -> genresOf(p).any { it in genreIds } }
        years(params.str("yearRange"))?.let { range -> items = items.filter { (it.int("year") ?: -1) in range } }
        return list(page(sort(items, params.obj("orderBy")), params).map { item(it, params) })
    }

    private fun children(params: JsonObject): JsonObject {
        val id = params.int("productId")
        val items = products.values.filter { it.int("parentId") == id }
        val ignoreTree = params.str("ignoreTreeOrderForEpisodes")?.lowercase() in listOf("y", "1", "true")
        return list((if (ignoreTree) sort(items, params.obj("orderBy")) else items).map { item(it, params) })
    }

    private fun related(params: JsonObject): JsonObject {
        val p = product(params) ?: return list(emptyList())
        val own = root(p)
        val sectionId = params.int("sectionId") ?: own.int("sectionId")
        val items = topLevel().filter { it !== own && it.int("sectionId") == sectionId && genresOf(it).any { g -> g in genresOf(own) } }
        return list(items.take(10).map { item(it, params) })
    }

    private fun search(params: JsonObject): JsonObject {
        val query = normalize(params.str("query") ?: "")
        val sectionId = params.int("sectionId")?.takeIf { id -> data.arr("sections").any { it.asJsonObject.int("sectionId") == id } }
        val items = topLevel().filter { normalize(it.str("title")!!).contains(query) && (sectionId == null || it.int("sectionId") == sectionId) }
        return list(page(items, params).map { item(it, params) })
    }

    private fun genres(params: JsonObject): JsonArray {
        val sectionId = params.int("sectionId")
        val used = topLevel().filter { sectionId == null || it.int("sectionId") == sectionId }.flatMap { genresOf(it) }.toSet()
        return JsonArray().apply {
            data.arr("genres").map { it.asJsonObject }.filter { !params.bool("withProduct") || it.int("id") in used }
                    .forEach { add(result(it.deepCopy().apply { addProperty("title", it.str("genre")) })) }
        }
    }

    private fun detail(params: JsonObject): JsonObject {
        val p = product(params) ?: return fail(text("unknownProduct"))
        val o = item(p, params, user(params))
        o.add("actors", p.arr("actors"))
        o.add("directors", p.arr("directors"))
        o.add("genres", JsonArray().apply {
            genresOf(p).forEach { g -> data.arr("genres").map { it.asJsonObject }.firstOrNull { it.int("id") == g }?.let { add(it.str("genre")) } }
        })
        for (key in listOf("originalLang", "subtitle", "dubbing")) o.addProperty(key, p.str(key) ?: "")
        p.get("rating")?.let { rating -> o.add("rating", JsonObject().apply { add("avg", rating); addProperty("votes", p.int("votes") ?: 0) }) }
        return result(o)
    }

    private val methods: Map<String, (JsonObject) -> JsonElement> = mapOf(
            "getSplash" to { _ -> list(data.arr("banners").mapNotNull { b ->
                val banner = b.asJsonObject
                products[banner.int("productId")]?.let { item(it, null) }?.apply {
                    banner.str("description")?.let { addProperty("description", it); addProperty("promoDescription", it) }
                } }) },
            "getHomeScreenContent" to { _ -> list(data.arr("home").map { withDefaults(it.asJsonObject.deepCopy(), PRODUCT) }) },
            "getMenuItems" to { params -> list(data.arr("sections").map { s ->
                withDefaults(s.asJsonObject.deepCopy().apply {
                    if (params.bool("icons")) addProperty("iconUrl", image("icon", int("sectionId")!!))
                }, PRODUCT) }) },
            "getGenres" to ::genres,
            "getSectionProducts" to ::sectionProducts,
            "getChildProducts" to ::children,
            "getProductDetail" to ::detail,
            "getRelatedProducts" to ::related,
            "getProductAvailability" to { _ -> result(data.obj("availability")!!.deepCopy()) },
            "search" to ::search,
            "getListOfChannels" to { params -> list(topLevel().filter { type(it) == "LINEAR" &&
                    (params.int("sectionId") == null || it.int("sectionId") == params.int("sectionId")) }.map { item(it, params) }) },
            "getLinearSchedule" to ::schedule,
            "getProductLiveStatus" to ::liveStatus,
            "login" to ::login,
            "notifyCallback" to ::operatorLogin,
            "logout" to { params -> params.str("session")?.let { sessions.remove(it); keys.remove(it) }
                result(JsonObject().apply { addProperty("isValid", false) }) },
            "isSessionValid" to { params -> result(JsonObject().apply { addProperty("isValid", user(params) != null) }) },
            "getUser" to ::getUser,
            "isUsernameAvailable" to { params -> result(JsonObject().apply { addProperty("isAvailable", available(params.str("username"))) }) },
            "forgotPassword" to ::forgotPassword,
            "registerUser" to ::register,
            "getDevices" to { params -> user(params)?.let { list(devices[it]!!) } ?: fail(text("badSession")) },
            "registerDevice" to ::registerDevice,
            "isDeviceRegistered" to { params -> result(JsonObject().apply {
                addProperty("isRegistered", user(params)?.let { u -> devices[u]!!.any { it.str("dHash") == params.str("dHash") } } ?: false) }) },
            "removeDevice" to { params ->
                val list = user(params)?.let { devices[it] }
                when {
                    list == null -> fail(text("badSession"))
                    list.removeAll { it.int("deviceId") == params.int("deviceId") } -> result()
                    else -> fail("Unknown device")
                } },
            "getFavorites" to { params -> userList(params) { favourites[it]!! } },
            "addFavorite" to { params -> favourite(params, true) },
            "removeFavorite" to { params -> favourite(params, false) },
            "getRecentlyWatched" to { params -> userList(params) { watched[it]!!.keys.reversed() } },
            "hasUserAccess" to ::access,
            "getMedia" to ::media,
            "getIsmPath" to ::ismPath,
            "prepareKeyDelivery" to ::prepareKey
    )

    // HTTP

    fun jsonRpc(batch: String?): String {
        val request = try { JsonParser().parse(batch ?: "") } catch (e: JsonParseException) { null }
        val reply = when {
            // An empty batch array comes back as an empty array here, unlike JSON-RPC 2.0, which
            // answers an empty batch with a single Invalid Request error object.
            request?.isJsonArray == true -> JsonArray().apply { request.asJsonArray.forEach { add(answer(it)) } }
            request?.isJsonObject == true -> answer(request)
            else -> JsonArray().apply { add(error(JsonNull.INSTANCE, -32700, "Parse error")) }
        }
        return gson.toJson(reply)
    }

    private fun answer(call: JsonElement): JsonObject {
        // Any object naming a known method is run whether or not its jsonrpc member is "2.0",
        // unlike JSON-RPC 2.0, which treats a request without that exact member as an invalid
        // request (-32600).
        val request = call.takeIf { it.isJsonObject }?.asJsonObject ?: return error(JsonNull.INSTANCE, -32600, "Invalid request")
        // A call without an id is still run and answered, with a null id, unlike JSON-RPC 2.0,
        // which treats such a call as a notification and sends no reply for it.
        val id = request.get("id") ?: JsonNull.INSTANCE
        val method = methods[request.str("method")] ?: return error(id, -32601, "Method not found: ${request.str("method")}")
        return try {
            // Only by-name params reach the method. obj gives null for a params array, so
            // by-position params, which JSON-RPC 2.0 allows, are replaced by an empty object.
            JsonObject().apply { addProperty("jsonrpc", "2.0"); add("id", id); add("result", method(request.obj("params") ?: JsonObject())) }
        } catch (e: RuntimeException) {
            // Every RuntimeException a method throws, whatever its cause, is reported as -32602
            // Invalid params, unlike JSON-RPC 2.0, which keeps -32603 for internal errors.
            error(id, -32602, "Invalid params: $e")
        }
    }

    private fun error(id: JsonElement, code: Int, message: String) = JsonObject().apply {
        addProperty("jsonrpc", "2.0")
        add("id", id)
        add("error", JsonObject().apply { addProperty("code", code); addProperty("message", message) })
    }

    // player.php: recorded in order; PLAY and END move the user's watched position.
    fun track(query: Map<String, String>): Reply {
        if (query["action"] == null) return Reply(400, TEXT, "action missing")
        tracking += LinkedHashMap(query)
        val positions = watched[query["user"]]
        val productId = query["product"]?.toIntOrNull()
        val timeline = query["timeline"]?.toIntOrNull()
        if (query["action"] in listOf("PLAY", "END") && positions != null && productId != null && timeline != null) {
            positions.remove(productId)
            positions[productId] = timeline
        }
        return Reply(200, TEXT, "")
    }

    fun telekomToken(query: Map<String, String>, form: Map<String, String>): Reply {
        // Only the password grant is served, and its grant_type is read from the query string,
        // unlike the OAuth 2.0 token endpoint, which takes grant_type in the form body with the
        // credentials and also serves refresh_token grants. Here a refresh_token grant gets
        // unsupported_grant_type.
        if (query["grant_type"] != "password") return Reply(400, JSON, "{\"error\":\"unsupported_grant_type\"}")
        val user = users[form["username"]]?.takeIf { it.str("operator") == "telekom" && it.str("password") == form["password"] }
                ?: return Reply(401, JSON, "{\"error\":\"invalid_grant\"}")
        val token = UUID.randomUUID().toString()
        telekomTokens[token] = user.str("username")!!
        return Reply(200, JSON, gson.toJson(JsonObject().apply {
            addProperty("access_token", token)
            addProperty("refresh_token", UUID.randomUUID().toString())
            // expires_in announces 3600 seconds, but nothing here ever drops the access token from
            // telekomTokens: it stays usable until reset or start builds a new state. The refresh
            // token is stored nowhere, so it can never be redeemed.
            addProperty("expires_in", 3600)
            addProperty("token_type", "Bearer")
        }))
    }

    // Orange sign-in page: a form, and for a known Orange user a one-time code for loginOrange.
    fun orangeAuthorize(query: Map<String, String>): Reply {
        val redirect = query["redirect_uri"]
        val form = "<html><body><form method=\"get\"><input name=\"username\"/><input name=\"password\" type=\"password\"/>" +
                "<input type=\"hidden\" name=\"redirect_uri\" value=\"${redirect ?: ""}\"/><button>Sign in</button></form></body></html>"
        if (query["username"] == null) return Reply(200, HTML, form)
        val user = users[query["username"]]?.takeIf { it.str("operator") == "orange" && it.str("password") == query["password"] }
                ?: return Reply(401, HTML, form)
        val code = UUID.randomUUID().toString()
        orangeCodes[code] = user.str("username")!!
        if (redirect.isNullOrEmpty()) return Reply(200, JSON, "{\"code\":\"$code\"}")
        // The redirect carries only the code, unlike an OAuth 2.0 authorization endpoint, which
        // also returns the request's state parameter. Here state is never read, so a client that
        // checks state finds none.
        return Reply(302, TEXT, "".toByteArray(), redirect + (if ('?' in redirect) "&" else "?") + "code=$code")
    }

    fun licence(query: Map<String, String>): Reply {
        val productId = licences[query["token"]]
        val asked = query["media"]?.toIntOrNull()?.div(10) ?: query["product"]?.toIntOrNull()
        if (productId == null || (asked != null && asked != productId)) return Reply(403, TEXT, "no licence")
        // Any request with a known token that matches the product or media asked for gets the
        // plain text "licence" followed by the product id, and the request body is never read. A
        // Widevine licence server does otherwise: it reads the licence challenge in the request
        // body and answers with a binary licence message.
        return Reply(200, "application/octet-stream", "licence $productId")
    }

    fun mediaFile(name: String, query: Map<String, String>): Reply {
        val mediaId = name.substringBefore('.').toIntOrNull() ?: return Reply(404, TEXT, "no media")
        if (products[mediaId / 10]?.let { mediaIds(it)[mediaId] } != true) return Reply(404, TEXT, "no media")
        // The app may append its own "?..." to the URL: the duration is the number the parameter starts with.
        val seconds = query["duration"]?.takeWhile { it.isDigit() }?.ifEmpty { null } ?: "0"
        // A title's main video is protected with Widevine: the player needs a licence (licence) to play it.
        val protection = if (mediaId % 10 != MAIN) "" else "<ContentProtection schemeIdUri=\"urn:uuid:$WIDEVINE\">" +
                "<cenc:pssh>${Base64.getEncoder().encodeToString("key-$mediaId".toByteArray())}</cenc:pssh></ContentProtection>"
        // The manifests are minimal. The DASH one holds no Period, although the DASH standard
        // requires at least one. Its cenc:pssh is the Base64 of the text "key-" plus the media id,
        // not a PSSH box as Common Encryption defines for that element. The HLS one lists a single
        // segment lasting the whole duration.
        return if (name.endsWith(".m3u8")) Reply(200, "application/vnd.apple.mpegurl",
                "#EXTM3U\n#EXT-X-TARGETDURATION:$seconds\n#EXTINF:$seconds,\n$mediaId.ts\n#EXT-X-ENDLIST\n")
        else Reply(200, "application/dash+xml", "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" mediaPresentationDuration=\"PT${seconds}S\">$protection</MPD>")
    }

    // Cover art: one solid colour per image name, in the size asked for.
    fun picture(name: String, query: Map<String, String>): Reply {
        val size = query["size"]?.split('x')?.mapNotNull { it.toIntOrNull()?.coerceIn(1, 512) }?.takeIf { it.size == 2 } ?: listOf(64, 64)
        val picture = BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_RGB)
        val graphics = picture.createGraphics()
        graphics.color = Color.getHSBColor((name.hashCode() and 0xff) / 255f, 0.5f, 0.6f)
        graphics.fillRect(0, 0, size[0], size[1])
        graphics.dispose()
        return Reply(200, "image/png", ByteArrayOutputStream().also { ImageIO.write(picture, "png", it) }.toByteArray())
    }

    companion object {
        const val NEW = -15      // GridFragment.ID_NEW_MOVIES
        const val TOP = -16      // GridFragment.ID_TOP_SOLD
        const val MAIN = 1
        const val TRAILER = 2
        const val LINEAR = 3
        const val LIVE = 4
        const val JSON = "application/json; charset=utf-8"
        const val TEXT = "text/plain; charset=utf-8"
        const val HTML = "text/html; charset=utf-8"
        const val WIDEVINE = "edef8ba9-79d6-4ace-a3c8-27dcd51d21ed"
        private val API_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

        // Fields the app's data classes hold as non-null: Gson leaves a missing one null.
        private val PRODUCT = parse("""{"sectionId": 0, "title": "", "mainImage": "", "posterImage": "", "promoDescription": "",
            "annotation": "", "description": "", "url": "", "hasChildren": false, "linearChannels": false, "showGenres": false}""")
        private val RESULT = parse("""{"title": "", "mainImage": "", "description": "", "actors": [], "directors": [], "genres": [],
            "posterImage": "", "originalLang": "", "subtitle": "", "dubbing": "", "url": "", "username": "", "pcLevel": 0,
            "hasChildren": false}""")
        private val CHARGE = parse("""{"act": [], "trial": []}""")
        private val SUBSCRIPTION = parse("""{"status": "NONE", "isActive": false, "isPending": false, "isTrial": false}""")

        private fun parse(json: String) = JsonParser().parse(json).asJsonObject

        fun withDefaults(o: JsonObject, defaults: JsonObject): JsonObject {
            defaults.entrySet().forEach { (key, value) -> if (!o.has(key) || o.get(key).isJsonNull) o.add(key, value.deepCopy()) }
            return o
        }

        fun now(): LocalDateTime = LocalDateTime.now().withNano(0)

        fun fmt(time: LocalDateTime): String = API_TIME.format(time)

        fun day(date: String?) = date?.let { if (it.length == 10) "$it 00:00:00" else it }
    }
}

private fun JsonObject.value(key: String) = get(key)?.takeUnless { it.isJsonNull }
internal fun JsonObject.str(key: String): String? = value(key)?.asString
internal fun JsonObject.int(key: String): Int? = value(key)?.asString?.toIntOrNull()
internal fun JsonObject.bool(key: String): Boolean = value(key)?.asString?.toBoolean() ?: false
internal fun JsonObject.obj(key: String): JsonObject? = value(key)?.takeIf { it.isJsonObject }?.asJsonObject
internal fun JsonObject.arr(key: String): JsonArray = value(key)?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()

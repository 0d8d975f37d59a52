// Backend stand-in: an in-process HTTP server for tests and the start; not the real backend.
package backend

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.Executors
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.roundToLong
import kotlin.math.sin
import kotlin.math.sqrt

/** Serves the app's API on a free loopback port from in-memory state seeded by `/backend/seed.json`. */
class BackendServer private constructor(private val seed: JsonObject) {

    private class Client(val id: String, val phone: JsonObject?, val telegramId: String?) {
        var name: String? = null
        var email: String? = null
        var dateOfBirth: String? = null
        var gender: String? = null
        var favourites: List<Long> = emptyList()
        val addresses = ArrayList<JsonObject>()
        val bonusOps = ArrayList<JsonObject>()
        val orders = ArrayList<JsonObject>()
        val chat = ArrayList<JsonObject>()
        val notifications = ArrayList<JsonObject>()
    }

    private val lock = Any()
    private val branch = seed.getAsJsonObject("branch")
    private val menu = objects(branch.getAsJsonArray("items")).associateBy { it.long("id")!! }
    private val offers = objects(branch.getAsJsonArray("special_offers"))
    private val geo = seed.getAsJsonObject("geocoder")
    private var clock = System.currentTimeMillis()
    private var seq = 1000L
    private val versions = HashMap<String, Long>()
    private val clients = HashMap<String, Client>()
    private val sessions = HashMap<String, String>()
    private val feedbacks = ArrayList(objects(seed.getAsJsonArray("feedbacks")))
    private val uploads = HashMap<String, ByteArray>()
    private val appTokens = HashMap<String, String>()
    private val offerActions = ArrayList<JsonObject>()
    private val emails = ArrayList<String>()
    private val tokens = ArrayList<String>()
    private val candidateList = ArrayList<JsonObject>()
    private val complaintList = ArrayList<JsonObject>()
    private val reminders = LinkedHashSet<String>()
    private val pool = Executors.newSingleThreadExecutor { Thread(it, "backend-stand-in").apply { isDaemon = true } }
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /**
     * Every path is served under this one URL, including the settings, translations, locations and
     * server time that the app asks of its secondary base URL, and the geocoder.
     */
    val baseUrl: String = "http://localhost:${server.address.port}/"
    val sentEmails: List<String> get() = synchronized(lock) { emails.toList() }
    val pushTokens: List<String> get() = synchronized(lock) { tokens.toList() }
    val candidates: List<JsonObject> get() = synchronized(lock) { candidateList.map { it.deepCopy() } }
    val complaints: List<JsonObject> get() = synchronized(lock) { complaintList.map { it.deepCopy() } }
    val cartReminders: Set<String> get() = synchronized(lock) { reminders.toSet() }

    init {
        server.createContext("/") { handle(it) }
        server.executor = pool
        server.start()
    }

    fun stop() {
        server.stop(0)
        pool.shutdownNow()
    }

    companion object {
        private const val SESSION = "Session-Id"
        private const val GEO_KEY = "X-Geocoder-Key"
        private val SESSION_PATHS = setOf("firm/order", "payment", "firm/chat", "firm/feedback", "firm/notification_cart")

        /** Loads `/backend/seed.json` from the class path and starts on a free loopback port. */
        fun start(): BackendServer {
            val text = BackendServer::class.java.getResourceAsStream("/backend/seed.json")
                ?.use { String(it.readBytes(), Charsets.UTF_8) } ?: error("/backend/seed.json is not on the class path")
            return BackendServer(gson.fromJson(text, JsonObject::class.java))
        }
    }

    private fun handle(ex: HttpExchange) {
        val plain = normalizePath(ex.requestURI.path).startsWith("geocoder")
        var http = 200
        val text = try {
            val r = readRequest(ex)
            if (plain) gson.toJson(geocode(r)) else synchronized(lock) { gson.toJson(route(r)) }
        } catch (e: Exception) {
            val (code, message) = when (e) {
                is ApiError -> e.code to e.message
                is JsonParseException, is IllegalStateException, is UnsupportedOperationException,
                is ClassCastException, is NumberFormatException -> 400 to "Malformed request: ${e.message}"
                else -> 500 to e.toString()
            }
            http = if (plain || code == 500) code else (e as? ApiError)?.http ?: 200
            val error = obj("code" to code, "message" to message)
            val envelope = obj("status" to "error", "timestamp" to System.currentTimeMillis(), "error" to error)
            gson.toJson(if (plain) obj("error" to error) else envelope)
        }
        val bytes = text.toByteArray(Charsets.UTF_8)
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(http, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun version(key: String) = versions.getOrPut(key) { ++clock }
    private fun bump(vararg keys: String) = keys.forEach { versions[it] = ++clock }
    private fun next() = ++seq
    private fun now() = System.currentTimeMillis() / 1000
    private fun round2(x: Double) = Math.round(x * 100) / 100.0

    private fun ok(data: Any?, vararg extra: Pair<String, Any?>) =
        obj("status" to "success", "timestamp" to System.currentTimeMillis(), "data" to data, *extra)

    /** "cache" when the body's timestamp is the data set's current version, else the data with that version. */
    private fun versioned(b: JsonObject, key: String, data: Any?, vararg extra: Pair<String, Any?>): JsonObject {
        val v = version(key)
        return if (b.long("timestamp") == v) obj("status" to "cache", "timestamp" to v)
        else obj("status" to "success", "timestamp" to v, "data" to data, *extra)
    }

    /** Newest first by id, after `last_receive_id` when given, at most `limit` (default 20). */
    private fun page(list: List<JsonObject>, b: JsonObject): List<JsonObject> {
        val last = b.long("last_receive_id")
        val limit = b.long("limit")?.toInt()?.takeIf { it > 0 } ?: 20
        return list.sortedByDescending { it.long("id") }.filter { last == null || it.long("id")!! < last }.take(limit)
    }

    private fun route(r: Req): JsonElement {
        val b = r.body
        val c by lazy { client(r) }
        val open = r.path == "client" && r.action in setOf("signInByPhone", "sign_in_by_telegram")
        if (!open && (r.path.startsWith("client") || r.path in SESSION_PATHS)) client(r)
        return when ("${r.path}?${r.action.orEmpty()}") {
            "client?signInByPhone", "client?sign_in_by_telegram" -> signIn(r)
            "client?sign_out" -> ok(clientJson(c)).also { sessions.remove(r.headers.getFirst(SESSION)) }
            "client?info" -> versioned(b, "client:${c.id}", clientJson(c))
            "client?update" -> {
                b.str("name")?.let { c.name = it }
                b.str("date_of_birth")?.let { c.dateOfBirth = it }
                b.str("gender")?.let { c.gender = it.lowercase() }
                b.str("email")?.let { c.email = it }
                bump("client:${c.id}")
                ok(clientJson(c))
            }
            "client?delete" -> {
                clients.remove(c.id)
                sessions.values.removeAll { it == c.id }
                reminders.remove(c.id)
                ok(obj("deleted" to true))
            }
            "client?download" -> {
                val email = b.need("email").trim().takeIf { '@' in it } ?: throw bad("email")
                // The address is only recorded in sentEmails; no mail is sent.
                emails += email
                ok(obj("email" to email, "sent" to true))
            }
            "client?bonuses" -> versioned(b, "bonuses:${c.id}", page(c.bonusOps, b))
            "client/addresses?" -> versioned(b, "addresses:${c.id}", c.addresses)
            "client/address?new", "client/address?update" -> saveAddress(c, b, r.action == "new")
            "client/address?delete" -> {
                val id = b.needLong("address_id")
                val address = c.addresses.find { it.long("id") == id } ?: throw notFound("address $id")
                c.addresses.remove(address)
                bump("addresses:${c.id}")
                ok(address)
            }
            "client/favorite_items?" -> versioned(b, "favourites:${c.id}", c.favourites)
            "client/favorite_items?update" -> {
                val ids = b.arr("items")?.map { it.asString.trim().toLong() } ?: throw bad("items")
                ids.firstOrNull { it !in menu }?.let { throw notFound("item $it") }
                c.favourites = ids.distinct()
                bump("favourites:${c.id}")
                ok(c.favourites)
            }
            "client/history_orders?" ->
                versioned(b, "orders:${c.id}", if (b.str("order_id") != null) listOf(order(c, b)) else page(c.orders, b))
            "client/history_order?cancel" -> {
                val o = order(c, b)
                if (o.str("status") == "cancelled") throw ApiError(409, "Order ${o.str("id")} is already cancelled")
                o.addProperty("status", "cancelled")
                statusChanged(c, o)
                ok(o)
            }
            "client/history_order?location" -> {
                val o = order(c, b)
                if (o.str("status") == "cancelled") throw ApiError(409, "Order ${o.str("id")} is cancelled")
                // Every order that is not cancelled reports the same fixed point, the seed's
                // branch_position.
                val at = seed.getAsJsonObject("branch_position")
                ok(obj("order_id" to o.str("id"), "latitude" to at.get("latitude"), "longitude" to at.get("longitude")))
            }
            "firm/branch?" -> versioned(
                b, "branch", obj("items" to branch.get("items"), "category_foods" to branch.get("category_foods")),
                "labels" to branch.get("labels"), "regional_settings" to branch.get("regional_settings"),
                "special_offers" to branch.get("special_offers")
            )
            "firm/application?settings" -> versioned(b, "settings", null, "settings" to seed.get("settings"))
            "firm/application?version" -> {
                val current = b.need("current_version_app")
                val v = seed.getAsJsonObject("app_version")
                val min = v.str("min_version").orEmpty()
                val latest = v.str("latest_version").orEmpty()
                ok(obj(
                    "latest_version" to latest, "min_version" to min,
                    "update_required" to (compareVersions(current, min) < 0),
                    "update_available" to (compareVersions(current, latest) < 0)
                ))
            }
            "firm/application?about" -> versioned(b, "documents", seed.get("documents"))
            "firm/locations?" -> versioned(b, "locations", seed.get("locations"))
            "firm/about?" -> versioned(b, "about", seed.get("about"))
            "firm/vacancies?" -> versioned(b, "vacancies", seed.get("vacancies"))
            "firm/vacancies?new_candidate" -> newCandidate(r)
            "application?translate" -> {
                val file = b.need("file_id")
                versioned(b, "translations", seed.getAsJsonObject("translations").get(file) ?: throw notFound("file $file"))
            }
            "application?time_synchronization" -> ok(now())
            "application?authorization" -> {
                val uuid = b.need("uuid")
                ok(obj("token" to UUID.randomUUID().toString().also { appTokens[uuid] = it }, "uuid" to uuid))
            }
            "firm/order?new" -> newOrder(c, b)
            "payment?check" -> order(c, b).let {
                ok(obj("order_id" to it.get("id"), "paid" to it.get("paid"), "status" to it.get("status")))
            }
            "firm/feedback?new" -> newFeedback(c, r)
            "firm/feedback?complaint" -> {
                val id = b.needLong("feedback_id")
                val message = b.str("message") ?: throw bad("message")
                if (feedbacks.none { it.long("id") == id }) throw notFound("feedback $id")
                val complaint =
                    obj("id" to next(), "feedback_id" to id, "message" to message, "client_id" to c.id, "date" to now())
                complaintList += complaint
                ok(complaint)
            }
            "firm/feedback?" -> {
                val all = when (b.str("type") ?: "client") { "all" -> true; "client" -> false; else -> throw bad("type") }
                val list = if (all) feedbacks else feedbacks.filter { it.str("client_id") == c.id }
                versioned(b, if (all) "feedback" else "feedback:${c.id}", null, "feed_backs" to page(list, b))
            }
            "firm/feedback?orders" ->
                ok(c.orders.filter { o -> feedbacks.none { it.str("order_id") == o.str("id") } }.reversed())
            "firm/chat?" -> versioned(b, "chat:${c.id}", page(c.chat, b))
            "firm/chat?send_message" -> addMessage(c, obj("text" to b.need("text")))
            "firm/chat?send_image" -> {
                val image = r.files["image"] ?: throw bad("image")
                val name = b.str("name")?.takeIf { it.isNotBlank() } ?: image.filename ?: throw bad("name")
                uploads["chat_${c.id}_$name"] = image.bytes
                addMessage(c, obj("image" to name, "image_size" to image.bytes.size))
            }
            "firm/chat?message_statuses" -> {
                val ids = b.arr("message_ids")?.map { it.asString } ?: throw bad("message_ids")
                val marked = c.chat.filter { it.str("id") in ids }
                marked.forEach { it.addProperty("status", "read") }
                if (marked.isNotEmpty()) bump("chat:${c.id}")
                ok(marked)
            }
            "firm/notifications?" -> {
                val who = clientOrNull(r)
                val list = objects(seed.getAsJsonArray("notifications")) + who?.notifications.orEmpty()
                versioned(b, who?.let { "notifications:${it.id}" } ?: "notifications", page(list, b))
            }
            "firm/special_offers?get_promo_code" -> {
                val code = b.need("promo_code")
                ok(offers.find { it.str("promo_code") == code } ?: throw notFound("promo code $code"))
            }
            "firm/application_uuid?registration" -> {
                val token = b.need("token")
                if (token !in tokens) tokens += token
                ok(obj("token" to token))
            }
            "firm/application_uuid?unregistration" -> {
                if (tokens.isEmpty()) throw ApiError(404, "No application is registered")
                ok(obj("removed" to tokens.size)).also { tokens.clear() }
            }
            "firm/notification_cart?reminder_init" -> {
                reminders += c.id
                ok(obj("client_id" to c.id, "reminder" to true))
            }
            "firm/notification_cart?reminder_delete" -> {
                if (!reminders.remove(c.id)) throw ApiError(404, "No cart reminder is set")
                ok(obj("client_id" to c.id, "reminder" to false))
            }
            "firm/geocoding?protocol" -> {
                // Here the geocoding protocol points back at this server's own geocoder paths,
                // with the seed's key as the header. The app treats the geocoder as a server
                // outside the backend.
                val headers = obj(GEO_KEY to geo.str("key"))
                fun endpoint(kind: String) =
                    obj("url" to "${baseUrl}geocoder/$kind", "method" to geo.str("${kind}_method"), "headers" to headers)
                ok(obj("reverse" to endpoint("reverse"), "search" to endpoint("search")))
            }
            else -> when {
                r.path == "payment" && r.action != null -> pay(c, b, r.action)
                r.path == "firm/special_offers" && r.action != null -> {
                    val ids = b.arr("offers_ids")?.map { it.asString } ?: throw bad("offers_ids")
                    offerActions += obj("action" to r.action, "offers_ids" to ids, "client_id" to clientOrNull(r)?.id)
                    ok(ids.filter { id -> offers.any { it.str("id") == id } })
                }
                else -> throw ApiError(404, "Unknown endpoint ${r.path}?action=${r.action.orEmpty()}", http = 404)
            }
        }
    }

    private fun clientOrNull(r: Req) = r.headers.getFirst(SESSION)?.let { sessions[it] }?.let { clients[it] }

    private fun client(r: Req) = clientOrNull(r) ?: throw ApiError(401, "A valid session is required")

    private fun clientJson(c: Client) = obj(
        "id" to c.id, "name" to c.name, "phone" to c.phone, "email" to c.email, "date_of_birth" to c.dateOfBirth,
        "gender" to c.gender, "bonuses" to round2(c.bonusOps.sumOf { it.get("amount").asDouble })
    )

    /** Phone sign-in checks the seed's sms code; both kinds find or create the client and open a session. */
    private fun signIn(r: Req): JsonObject {
        val b = r.body
        val c = if (r.action == "signInByPhone") {
            val p = b.get("phone")?.takeIf { !it.isJsonNull } ?: throw bad("phone")
            val phone = if (!p.isJsonObject) obj("format_id" to 0L, "number" to p.asString)
            else p.asJsonObject.let { obj("format_id" to (it.long("format_id") ?: 0L), "number" to it.str("number")) }
            val digits = phone.str("number")?.filter(Char::isDigit)?.takeIf { it.isNotEmpty() } ?: throw bad("phone")
            // Every phone number signs in with the single sms code from the seed. No message is
            // sent, and any digits that match an existing client's number reuse that client.
            if (b.need("code") != seed.str("sms_code")) throw ApiError(403, "Wrong sms code")
            clients.values.find { it.phone?.str("number")?.filter(Char::isDigit) == digits } ?: newClient(phone, null)
        } else {
            val telegramId = b.need("telegram_id")
            clients.values.find { it.telegramId == telegramId }
                ?: newClient(null, telegramId).also { it.name = b.str("name") }
        }
        val session = UUID.randomUUID().toString()
        sessions[session] = c.id
        return versioned(JsonObject(), "client:${c.id}", clientJson(c), "auth" to obj("session_id" to session))
    }

    private fun newClient(phone: JsonObject?, telegramId: String?): Client {
        val c = Client(next().toString(), phone, telegramId)
        seed.getAsJsonObject("welcome_bonus")?.let {
            c.bonusOps += obj("id" to next(), "amount" to it.get("amount"), "comment" to it.get("comment"), "date" to now())
        }
        clients[c.id] = c
        return c
    }

    private fun saveAddress(c: Client, b: JsonObject, isNew: Boolean): JsonObject {
        val cityId = b.needLong("city_id")
        if (objects(seed.getAsJsonArray("locations")).none { it.long("id") == cityId }) throw notFound("city $cityId")
        val id = if (isNew) next() else b.needLong("id")
        val index = c.addresses.indexOfFirst { it.long("id") == id }
        if (!isNew && index < 0) throw notFound("address $id")
        val address = obj(
            "id" to id, "city_id" to cityId, "street" to b.need("street"), "house" to b.str("house"),
            "apartment" to b.str("apartment"), "comment" to b.str("comment")
        )
        if (isNew) c.addresses += address else c.addresses[index] = address
        bump("addresses:${c.id}")
        return ok(address)
    }

    private fun order(c: Client, b: JsonObject): JsonObject {
        val id = b.need("order_id")
        return c.orders.find { it.str("id") == id } ?: throw notFound("order $id")
    }

    /** Prices the lines from the menu, stores the order as "new" and accrues the seed's bonus percent. */
    private fun newOrder(c: Client, b: JsonObject): JsonObject {
        val lines = b.arr("items")?.takeIf { it.size() > 0 } ?: throw bad("items")
        val items = lines.map { e ->
            val line = e.asJsonObject
            val id = line.needLong("id")
            val food = menu[id] ?: throw notFound("item $id")
            val count = line.long("count") ?: 1L
            if (count <= 0) throw bad("count")
            obj("id" to id, "name" to food.str("name"), "price" to food.get("price").asDouble, "count" to count)
        }
        val paymentId = b.long("payment_id")
        val payments = objects(branch.getAsJsonObject("regional_settings").getAsJsonArray("payments"))
        if (paymentId != null && payments.none { it.long("id") == paymentId }) throw notFound("payment $paymentId")
        val total = round2(items.sumOf { it.get("price").asDouble * it.get("count").asLong })
        val order = obj(
            "id" to next().toString(), "client_id" to c.id, "status" to "new", "total" to total, "items" to items,
            "paid" to false, "date" to now(), "payment_id" to paymentId, "address" to b.get("address"),
            "pickup" to b.get("pickup"), "comment" to b.str("comment")
        )
        c.orders += order
        val accrued = round2(total * (seed.get("bonus_percent")?.asDouble ?: 0.0) / 100)
        if (accrued > 0) {
            c.bonusOps += obj("id" to next(), "amount" to accrued, "order_id" to order.str("id"), "date" to now())
            bump("bonuses:${c.id}", "client:${c.id}")
        }
        statusChanged(c, order)
        return ok(order)
    }

    /** Adds a notification about the order's current status. */
    private fun statusChanged(c: Client, order: JsonObject) {
        val id = order.str("id")
        val status = order.str("status")
        c.notifications += obj(
            "id" to next(), "title" to "Order $id", "text" to "Order $id is $status",
            "order_id" to id, "status" to status, "date" to now()
        )
        bump("orders:${c.id}", "notifications:${c.id}")
    }

    private fun pay(c: Client, b: JsonObject, action: String): JsonObject {
        val o = order(c, b)
        val id = o.str("id")
        if (o.str("status") == "cancelled") throw ApiError(409, "Order $id is cancelled")
        // Payment succeeds at once for any action name. The order is marked paid with no payment
        // taking place, and payment_url points at this server.
        o.addProperty("paid", true)
        o.addProperty("payment_action", action)
        bump("orders:${c.id}")
        return ok(obj("order_id" to id, "paid" to true, "payment_url" to "${baseUrl}payment/page/$id"))
    }

    private fun compareVersions(a: String, b: String): Int {
        val x = a.split('.').map { it.trim().toIntOrNull() ?: 0 }
        val y = b.split('.').map { it.trim().toIntOrNull() ?: 0 }
        return (0 until maxOf(x.size, y.size)).map { x.getOrElse(it) { 0 }.compareTo(y.getOrElse(it) { 0 }) }
            .firstOrNull { it != 0 } ?: 0
    }

    private fun newFeedback(c: Client, r: Req): JsonObject {
        val b = r.body
        val status = b.need("status").lowercase().takeIf { it in setOf("good", "normal", "bad") } ?: throw bad("status")
        val text = b.str("text") ?: throw bad("text")
        val orderId = b.str("order_id")?.takeIf { it.isNotEmpty() }
        if (orderId != null && c.orders.none { it.str("id") == orderId }) throw notFound("order $orderId")
        val id = next()
        val photo = r.files["photo"]
        val fileName = photo?.let { "feedback_${id}_${it.filename?.takeIf { n -> n.isNotBlank() } ?: "photo.jpg"}" }
        if (photo != null && fileName != null) uploads[fileName] = photo.bytes
        val feedback = obj(
            "id" to id, "text" to text, "status" to status, "order_id" to orderId, "photo" to fileName,
            "photo_size" to (photo?.bytes?.size ?: 0), "date" to now(), "client_id" to c.id
        )
        feedbacks += feedback
        bump("feedback", "feedback:${c.id}")
        return ok(feedback)
    }

    private fun addMessage(c: Client, message: JsonObject): JsonObject {
        message.addProperty("id", next().toString())
        message.addProperty("status", "sent")
        message.addProperty("date", now())
        c.chat += message
        bump("chat:${c.id}")
        return ok(message)
    }

    /** Multipart vacancy application: vacancy_id, name, phone[...] and a photo file are required. */
    private fun newCandidate(r: Req): JsonObject {
        val b = r.body
        val vacancyId = b.need("vacancy_id").trim()
        val name = b.need("name")
        val number = b.str("phone[number]")?.takeIf { it.isNotBlank() } ?: throw bad("phone")
        val photo = r.files["photo"] ?: throw bad("photo")
        val vacancy = objects(seed.getAsJsonArray("vacancies")).find { it.str("id") == vacancyId }
            ?: throw notFound("vacancy $vacancyId")
        val id = next()
        val candidate = obj(
            "id" to id, "vacancy_id" to vacancy.get("id"), "name" to name,
            "phone" to obj("format_id" to (b.long("phone[format_id]") ?: 0L), "number" to number),
            "photo" to (photo.filename ?: "photo.jpg"), "photo_size" to photo.bytes.size
        )
        listOf("email", "message", "date_of_birth", "gender", "education").forEach { k ->
            b.str(k)?.let { candidate.addProperty(k, it) }
        }
        listOf("telegram", "whatsapp", "viber", "facebook").map { "messenger_$it" }.forEach { k ->
            b.str(k)?.let { candidate.addProperty(k, it == "1" || it.equals("true", ignoreCase = true)) }
        }
        uploads["candidate_${id}_${photo.filename}"] = photo.bytes
        candidateList += candidate
        return ok(obj("candidate_id" to id))
    }

    /** The geocoder answers plain JSON (no envelope) and needs the seed's key header. */
    private fun geocode(r: Req): JsonObject {
        if (r.headers.getFirst(GEO_KEY) != geo.str("key")) throw ApiError(403, "Invalid geocoder key")
        fun param(vararg keys: String) = keys.firstNotNullOfOrNull { r.query[it] ?: r.body.str(it) }
        val places = objects(geo.getAsJsonArray("places"))
        // The answers come only from the seed's places. Reverse gives the nearest one by
        // great-circle distance, and search gives those whose address contains the query, ignoring
        // case.
        return when (r.path) {
            "geocoder/reverse" -> {
                val lat = param("lat", "latitude")?.toDoubleOrNull() ?: throw bad("lat")
                val lon = param("lon", "lng", "longitude")?.toDoubleOrNull() ?: throw bad("lon")
                val (place, meters) = places.map { it to distance(lat, lon, it.get("lat").asDouble, it.get("lon").asDouble) }
                    .minByOrNull { it.second } ?: throw ApiError(404, "No places known")
                place.deepCopy().apply { addProperty("distance_m", meters.roundToLong()) }
            }
            "geocoder/search" -> {
                val query = param("query")?.trim()?.takeIf { it.isNotEmpty() } ?: throw bad("query")
                obj("results" to places.filter { it.str("address").orEmpty().contains(query, ignoreCase = true) })
            }
            else -> throw ApiError(404, "Unknown geocoder endpoint ${r.path}")
        }
    }

    private fun distance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val h = sin(dLat / 2).pow(2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2).pow(2)
        return 2 * 6_371_000 * asin(sqrt(h))
    }
}

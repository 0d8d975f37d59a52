// Backend stand-in: HTTP and JSON helpers of the in-process server for tests and the start; not the real backend.
package backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder

internal val gson: Gson = GsonBuilder().disableHtmlEscaping().create()

/** An error answer: [code] goes into the envelope, [http] is the HTTP status sent with it. */
internal class ApiError(val code: Int, message: String, val http: Int = 200) : Exception(message)

internal fun bad(field: String) = ApiError(400, "Missing or invalid field: $field")

internal fun notFound(what: String) = ApiError(404, "Unknown $what")

/** One multipart part; [filename] is null for plain form fields. */
internal class Part(val name: String, val filename: String?, val bytes: ByteArray)

/** A parsed request: slash-trimmed path, `action` query value, JSON (or multipart text) body and file parts. */
internal class Req(
    val path: String,
    val action: String?,
    val query: Map<String, String>,
    val headers: Headers,
    val body: JsonObject,
    val files: Map<String, Part>
)

internal fun normalizePath(path: String) = path.split('/').filter { it.isNotEmpty() }.joinToString("/")

internal fun readRequest(ex: HttpExchange): Req {
    val query = parseForm(ex.requestURI.rawQuery.orEmpty())
    val bytes = ex.requestBody.readBytes()
    val type = ex.requestHeaders.getFirst("Content-Type").orEmpty()
    val body = JsonObject()
    val files = HashMap<String, Part>()
    when {
        type.startsWith("multipart/", ignoreCase = true) -> parseMultipart(bytes, type).forEach {
            if (it.filename == null) body.addProperty(it.name, String(it.bytes, Charsets.UTF_8)) else files[it.name] = it
        }
        type.contains("x-www-form-urlencoded", ignoreCase = true) ->
            parseForm(String(bytes, Charsets.UTF_8)).forEach { (k, v) -> body.addProperty(k, v) }
        bytes.isNotEmpty() -> {
            val parsed = gson.fromJson(String(bytes, Charsets.UTF_8), JsonElement::class.java) ?: JsonNull.INSTANCE
            if (parsed.isJsonObject) parsed.asJsonObject.entrySet().forEach { (k, v) -> body.add(k, v) }
            else if (!parsed.isJsonNull) throw ApiError(400, "The body must be a JSON object")
        }
    }
    val action = query["action"]?.takeIf { it.isNotEmpty() }
    return Req(normalizePath(ex.requestURI.path), action, query, ex.requestHeaders, body, files)
}

internal fun parseForm(text: String): Map<String, String> = text.split('&').filter { it.isNotEmpty() }.associate {
    val key = it.substringBefore('=')
    URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
}

/** Splits a multipart/form-data body on the boundary named in [contentType]. */
internal fun parseMultipart(data: ByteArray, contentType: String): List<Part> {
    val boundary = Regex("boundary=\"?([^\";]+)\"?", RegexOption.IGNORE_CASE).find(contentType)?.groupValues?.get(1)
        ?: throw ApiError(400, "Multipart boundary missing")
    val separator = "\r\n--$boundary".toByteArray(Charsets.ISO_8859_1)
    val headEnd = "\r\n\r\n".toByteArray(Charsets.ISO_8859_1)
    val parts = ArrayList<Part>()
    var pos = indexOf(data, separator.copyOfRange(2, separator.size), 0)
    while (pos >= 0) {
        val start = pos + separator.size - 2
        if (start + 1 < data.size && data[start] == '-'.code.toByte() && data[start + 1] == '-'.code.toByte()) break
        val headersEnd = indexOf(data, headEnd, start)
        if (headersEnd < 0) throw ApiError(400, "Malformed multipart body")
        val contentStart = headersEnd + headEnd.size
        val next = indexOf(data, separator, contentStart)
        if (next < 0) throw ApiError(400, "Malformed multipart body")
        val disposition = String(data, start, headersEnd - start, Charsets.UTF_8).lines()
            .firstOrNull { it.trim().startsWith("content-disposition", ignoreCase = true) }.orEmpty()
        val name = Regex("[;\\s]name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
        val filename = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
        if (name != null) parts += Part(name, filename, data.copyOfRange(contentStart, next))
        pos = next + 2
    }
    return parts
}

private fun indexOf(data: ByteArray, pattern: ByteArray, from: Int): Int {
    outer@ for (i in from..data.size - pattern.size) {
        for (j in pattern.indices) if (data[i + j] != pattern[j]) continue@outer
        return i
    }
    return -1
}

/** Turns Kotlin values (null, strings, numbers, booleans, lists, maps, JSON trees) into JSON. */
internal fun json(value: Any?): JsonElement = when (value) {
    null -> JsonNull.INSTANCE
    is JsonElement -> value
    is Iterable<*> -> JsonArray().apply { value.forEach { add(json(it)) } }
    else -> gson.toJsonTree(value)
}

internal fun obj(vararg pairs: Pair<String, Any?>) = JsonObject().apply { pairs.forEach { add(it.first, json(it.second)) } }

internal fun objects(array: JsonArray?): List<JsonObject> = array?.map { it.asJsonObject } ?: emptyList()

/** A field as text: primitives as their string form, objects and arrays as JSON, JSON null as null. */
internal fun JsonObject.str(key: String): String? {
    val e = get(key) ?: return null
    return when {
        e.isJsonNull -> null
        e.isJsonPrimitive -> e.asString
        else -> e.toString()
    }
}

internal fun JsonObject.long(key: String): Long? = str(key)?.trim()?.let { it.toLongOrNull() ?: it.toDoubleOrNull()?.toLong() }

internal fun JsonObject.need(key: String): String = str(key)?.takeIf { it.isNotBlank() } ?: throw bad(key)

internal fun JsonObject.needLong(key: String): Long = long(key) ?: throw bad(key)

internal fun JsonObject.arr(key: String): JsonArray? = get(key)?.takeIf { it.isJsonArray }?.asJsonArray

// Part of the backend stand-in (see StandInBackend.kt): request/response types, the path router and
// the JSON envelopes the app parses (BaseAppResponse: Success/Code/SubCode/Data/...; BaseListResponse:
// PageData/Total/CustomData).
package com.cyretro.amis.standin

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.text.SimpleDateFormat
import java.util.Date

class Req(val method: String, val path: String, val query: Map<String, String>, val rawBody: String,
          val sessionId: String?, val appVersion: String?, val bytes: ByteArray = ByteArray(0), val culture: String? = null) {
    /** The JSON body, or JsonNull when there is none or it isn't JSON (e.g. a multipart upload). */
    val body: JsonElement by lazy {
        try { if (rawBody.isBlank()) JsonNull.INSTANCE else JsonParser.parseString(rawBody) } catch (e: Exception) { JsonNull.INSTANCE }
    }
    val obj: JsonObject get() = body as? JsonObject ?: JsonObject()
}

/** A JSON body, or [bytes] of the [type] given (a file the app fetches). */
class Resp(val status: Int, val body: String, val bytes: ByteArray? = null, val type: String = "application/json; charset=utf-8")

/** What a handler gets: the request, path variables, the store and the signed-in user (if any). */
class Call(val req: Req, val vars: Map<String, String>, val store: Store, val session: Session?) {
    val user: JsonObject get() = session!!.user
    val tenant: JsonObject get() = session!!.tenant
    fun v(name: String): String = vars[name.lowercase()] ?: ""
    fun q(name: String): String? = req.query[name.lowercase()]
}

class Router {
    private class Route(val method: String, val segs: List<String>, val auth: Boolean, val h: (Call) -> Resp) {
        val wild = segs.count { it.startsWith("{") }
    }

    private val routes = mutableListOf<Route>()

    fun on(method: String, path: String, auth: Boolean = true, h: (Call) -> Resp) {
        routes += Route(method, split(path).map { it.lowercase() }, auth, h)
        routes.sortBy { it.wild }
    }

    fun dispatch(req: Req, store: Store): Resp {
        val segs = split(req.path)
        for (r in routes) {
            if (r.method != req.method || r.segs.size != segs.size) continue
            val vars = HashMap<String, String>()
            val hit = r.segs.indices.all { i ->
                val t = r.segs[i]
                if (t.startsWith("{")) { vars[t.trim('{', '}')] = segs[i]; true } else t == segs[i].lowercase()
            }
            if (!hit) continue
            val session = store.session(req.sessionId)
            if (r.auth && session == null) return Resp(401, Json.fail(401, "Unauthorized"))
            // one request at a time: handlers read and write the shared rows
            return synchronized(store) { r.h(Call(req, vars, store, session)) }
        }
        return notServed(req)
    }

    fun notServed(req: Req): Resp {
        System.err.println("[stand-in] not served: ${req.method} ${req.path}")
        return Resp(404, Json.fail(404, "Not served by the stand-in: ${req.method} ${req.path}"))
    }

    /** Segments without empty parts; case is ignored (the app mixes API/api) and blanks are trimmed. */
    private fun split(path: String): List<String> = path.split('/').map { it.trim() }.filter { it.isNotEmpty() }
}

object Json {
    val gson = GsonBuilder().disableHtmlEscaping().create()
    private fun now() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(Date())

    private val plainDate = Regex("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d")

    /** A copy of [e] whose dates kept in the short form (seed.json's "2026-12-01T08:00:00") go out in the server's
     *  form, which the app's readers parse (DateTimeUtil.SERVER_DATE_TIME_PATTERN: "2026-12-01T08:00:00.000+0700"). */
    private fun serverDates(e: JsonElement): JsonElement = when {
        e.isJsonObject -> JsonObject().also { o -> e.asJsonObject.entrySet().forEach { (k, v) -> o.add(k, serverDates(v)) } }
        e.isJsonArray -> JsonArray().also { a -> e.asJsonArray.forEach { a.add(serverDates(it)) } }
        e.isJsonPrimitive && e.asJsonPrimitive.isString && plainDate.matches(e.asString) ->
            JsonPrimitive(SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(e.asString)!!))
        else -> e
    }

    private fun envelope(success: Boolean, code: Int, subCode: Int, data: JsonElement?, message: String?): JsonObject =
        JsonObject().apply {
            addProperty("Success", success)
            addProperty("Code", code)
            addProperty("SubCode", subCode)
            add("Data", data?.let { serverDates(it) } ?: JsonNull.INSTANCE)
            if (message != null) { addProperty("UserMessage", message); addProperty("SystemMessage", message) }
            add("ValidateInfo", JsonArray())
            addProperty("ServerTime", now())
        }

    fun ok(data: JsonElement? = null): String = gson.toJson(envelope(true, 200, 0, data, null))
    fun fail(subCode: Int, message: String?, data: JsonElement? = null, code: Int = 400): String =
        gson.toJson(envelope(false, code, subCode, data, message))

    /** BaseListResponse inside a BaseAppResponse. */
    fun page(rows: List<JsonElement>, total: Int = rows.size, custom: JsonElement? = null): String =
        ok(JsonObject().apply {
            add("PageData", JsonArray().apply { rows.forEach { add(it) } })
            addProperty("Total", total)
            if (custom != null) add("CustomData", custom)
        })

    fun arr(rows: List<JsonElement>) = JsonArray().apply { rows.forEach { add(it) } }
    fun prim(v: Any?): JsonElement = when (v) {
        null -> JsonNull.INSTANCE
        is Boolean -> JsonPrimitive(v)
        is Number -> JsonPrimitive(v)
        else -> JsonPrimitive(v.toString())
    }
}

fun okResp(data: JsonElement? = null) = Resp(200, Json.ok(data))
fun failResp(subCode: Int, message: String?, data: JsonElement? = null) = Resp(200, Json.fail(subCode, message, data))
fun pageResp(rows: List<JsonElement>, total: Int = rows.size, custom: JsonElement? = null) = Resp(200, Json.page(rows, total, custom))

/** The rows of the body's page: PageIndex (from 1) by the body's PageSize, or by [size] when it names none. */
fun <T> pageOf(body: JsonObject, rows: List<T>, size: Int = rows.size.coerceAtLeast(1)): List<T> {
    val n = body.int("PageSize")?.takeIf { it > 0 } ?: size
    return rows.drop(((body.int("PageIndex") ?: 1).coerceAtLeast(1) - 1) * n).take(n)
}

/** Case-insensitive field read (the app's bodies mix PascalCase and camelCase). */
fun JsonObject.field(name: String): JsonElement? =
    get(name) ?: entrySet().firstOrNull { it.key.equals(name, ignoreCase = true) }?.value

fun JsonObject.str(name: String): String? = field(name)?.takeIf { it.isJsonPrimitive }?.asString
fun JsonObject.int(name: String): Int? = field(name)?.takeIf { it.isJsonPrimitive }?.let { runCatching { it.asInt }.getOrNull() }
fun JsonObject.bool(name: String): Boolean = field(name)?.takeIf { it.isJsonPrimitive }?.let { runCatching { it.asBoolean }.getOrNull() } ?: false

/** Server-only fields ("_Password", "_Owner", ...) start with "_" and a capital; the app never sees them. */
fun hidden(key: String) = key.length > 1 && key[0] == '_' && key[1].isUpperCase()

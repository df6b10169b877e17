// Part of the backend stand-in (see StandInBackend.kt): generic list / page / get / save / delete
// handlers, each bound to one store collection, and the paths of the app's parts that use them.
package com.cyretro.amis.standin

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.Base64

object Data {
    /** A record as the app sees it: without the server-only "_" fields. */
    fun pub(r: JsonObject): JsonObject = JsonObject().apply { r.entrySet().filter { !hidden(it.key) }.forEach { (k, v) -> add(k, v) } }

    /** Rows of the tenant that are shared or belong to the signed-in user. */
    fun visible(c: Call, coll: String): List<JsonObject> = c.store.rows(coll).filter {
        (it.str("_Owner") == null || it.str("_Owner") == c.user.str("UserID")) &&
            (it.str("TenantID") == null || it.str("TenantID") == c.tenant.str("TenantID"))
    }

    fun list(r: Router, m: String, path: String, coll: String, where: (Call, JsonObject) -> Boolean = { _, _ -> true }) =
        r.on(m, path) { c -> okResp(Json.arr(visible(c, coll).filter { where(c, it) && matches(c, it) }.map { pub(it) })) }

    /** BaseListResponse of the rows that pass the body's Filter / search text, cut to PageIndex / PageSize. */
    fun page(r: Router, m: String, path: String, coll: String, where: (Call, JsonObject) -> Boolean = { _, _ -> true }) =
        r.on(m, path) { c ->
            val rows = visible(c, coll).filter { where(c, it) && matches(c, it) }.sortedByDescending { it.str("CreatedDate") ?: "" }
            val size = c.req.obj.int("PageSize")?.takeIf { it > 0 } ?: rows.size.coerceAtLeast(1)
            val index = (c.req.obj.int("PageIndex") ?: 1).coerceAtLeast(1)
            pageResp(rows.drop((index - 1) * size).take(size).map { pub(it) }, rows.size)
        }

    fun get(r: Router, m: String, path: String, coll: String) = r.on(m, path) { c ->
        visible(c, coll).firstOrNull { it.str(c.store.key(coll)) == id(c, coll) }?.let { okResp(pub(it)) } ?: failResp(404, "Not found")
    }

    /** Insert / update by the collection's key (State 3 or "DELETE" removes); replies with the saved record. */
    fun save(r: Router, m: String, path: String, coll: String, personal: Boolean = false) = r.on(m, path) { c ->
        val body = c.req.body
        val recs = when {
            body.isJsonArray -> body.asJsonArray.mapNotNull { it as? JsonObject }
            else -> listOf(c.req.obj)
        }
        val saved = recs.map { rec -> saveOne(c, coll, rec.deepCopy(), personal) }
        okResp(if (body.isJsonArray) Json.arr(saved) else saved.firstOrNull() ?: JsonObject())
    }

    fun saveOne(c: Call, coll: String, rec: JsonObject, personal: Boolean): JsonElement {
        val state = rec.field("State")?.takeIf { it.isJsonPrimitive }?.asString
        if (state == "3" || state.equals("DELETE", true)) return c.store.remove(coll, rec.str(c.store.key(coll)))?.let { pub(it) } ?: JsonObject()
        rec.remove("State")
        if (personal) rec.addProperty("_Owner", c.user.str("UserID"))
        if (rec.str("TenantID") == null) rec.addProperty("TenantID", c.tenant.str("TenantID"))
        if (rec.str("CreatedBy") == null) rec.addProperty("CreatedBy", c.user.str("FullName"))
        return pub(c.store.upsert(coll, rec))
    }

    /** Removes by the id in the path, the query, or the body (key field, a bare id, or a list of ids). */
    fun delete(r: Router, m: String, path: String, coll: String, guard: (JsonObject) -> String? = { null }) = r.on(m, path) { c ->
        val ids = ids(c, coll)
        val rows = visible(c, coll).filter { it.str(c.store.key(coll)) in ids }
        if (rows.isEmpty()) return@on failResp(404, "Not found")
        rows.firstNotNullOfOrNull(guard)?.let { return@on failResp(403, it) }
        rows.forEach { c.store.remove(coll, it.str(c.store.key(coll))) }
        okResp(if (rows.size == 1) pub(rows[0]) else Json.arr(rows.map { pub(it) }))
    }

    private fun id(c: Call, coll: String): String? =
        c.vars["id"] ?: c.req.query[c.store.key(coll).lowercase()] ?: c.req.query["id"] ?: ids(c, coll).firstOrNull()

    private fun ids(c: Call, coll: String): List<String> {
        c.vars["id"]?.let { return listOf(it) }
        val k = c.store.key(coll)
        val b = c.req.body
        return when {
            b.isJsonPrimitive -> listOf(b.asString)
            b.isJsonArray -> b.asJsonArray.mapNotNull { e -> if (e.isJsonPrimitive) e.asString else (e as? JsonObject)?.str(k) }
            else -> listOfNotNull(c.req.obj.str(k) ?: c.req.obj.str("ID") ?: c.req.query["id"])
        }
    }

    /** Applies the body's Filter ([field, op, value] leaves, plain or Base64 JSON) and search text to a row. */
    fun matches(c: Call, row: JsonObject): Boolean {
        val b = c.req.obj
        val text = b.str("SearchValue") ?: b.str("KeySearch") ?: b.str("Keyword") ?: b.str("TextSearch")
            ?: (b.field("QuickSearch") as? JsonObject)?.str("SearchValue") ?: c.q("keySearch")
        if (!text.isNullOrBlank() && row.entrySet().none { (k, v) -> !hidden(k) && v.isJsonPrimitive && v.asString.contains(text, true) })
            return false
        val f = b.str("Filter")?.takeIf { it.isNotBlank() } ?: return true
        val tree = runCatching { JsonParser.parseString(f) }.getOrNull()?.takeIf { it.isJsonArray }
            ?: runCatching { JsonParser.parseString(String(Base64.getMimeDecoder().decode(f))) }.getOrNull()?.takeIf { it.isJsonArray }
            ?: return true
        return leaves(tree.asJsonArray).all { (field, op, value) ->
            val v = row.field(field)?.takeIf { it.isJsonPrimitive }?.asString ?: return@all true
            when (op.lowercase()) {
                "=" -> v.equals(value, true)
                "<>", "!=" -> !v.equals(value, true)
                "contains" -> v.contains(value, true)
                else -> true
            }
        }
    }

    private fun leaves(a: JsonArray): List<Triple<String, String, String>> =
        if (a.size() == 3 && a[0].isJsonPrimitive && a[1].isJsonPrimitive && a[2].isJsonPrimitive && a[1].asString != "and" && a[1].asString != "or")
            listOf(Triple(a[0].asString, a[1].asString, a[2].asString))
        else a.filter { it.isJsonArray }.flatMap { leaves(it.asJsonArray) }

    // ---- paths of the app's parts
    fun register(r: Router) {
        val nf = AppApi.NF
        // F3 SMS / greeting templates (system ones shared, own ones personal) and message types
        list(r, "GET", nf + "TemplateMessage", "smsTemplates")
        save(r, "POST", nf + "TemplateMessage/save", "smsTemplates", personal = true)
        delete(r, "POST", nf + "TemplateMessage/deleteByID/{id}", "smsTemplates") { if (it.bool("IsSystem")) "System templates can't be deleted" else null }
        list(r, "GET", nf + "TemplateMessage/getAllMessageType", "smsTypes")
        // C11/C12 congratulation and thanks messages
        save(r, "POST", nf + "PersonalNotificationTemplate/save", "congratulations", personal = false)
        list(r, "GET", nf + "PersonalNotificationTemplate/getByNotifyID/{notifyID}/{type}", "congratulations") { c, it ->
            it.str("NotifyID") == c.v("notifyID") && (it.str("Type") ?: c.v("type")) == c.v("type")
        }
    }
}

// Part of the backend stand-in (see StandInBackend.kt): the in-memory records, seeded from
// stubs/server/seed.json, that writes change and reads hand back; plus sign-in tokens and sessions.
package com.cyretro.amis.standin

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

class Session(val id: String, val user: JsonObject, val tenant: JsonObject)

class Store(seed: JsonObject) {
    private val keys = HashMap<String, String>()
    private val data = HashMap<String, MutableList<JsonObject>>()
    private val sessions = HashMap<String, Session>()
    private val tokens = HashMap<String, JsonObject>()
    val objects: JsonObject = seed.getAsJsonObject("objects") ?: JsonObject()
    /** The content of each uploaded file, by its FileID. */
    val fileBytes = HashMap<String, ByteArray>()

    init {
        seed.getAsJsonObject("collections")?.entrySet()?.forEach { (name, c) ->
            c as JsonObject
            keys[name.lowercase()] = c.get("key")?.asString ?: "ID"
            data[name.lowercase()] = c.getAsJsonArray("rows").map { it.deepCopy() as JsonObject }.toMutableList()
        }
    }

    fun key(c: String): String = keys[c.lowercase()] ?: "ID"

    @Synchronized
    fun rows(c: String): MutableList<JsonObject> = data.getOrPut(c.lowercase()) { mutableListOf() }

    @Synchronized
    fun get(c: String, id: String?): JsonObject? = id?.let { rows(c).firstOrNull { r -> r.str(key(c)) == id } }

    /** Inserts or replaces by the collection's key; a missing/empty/0 key gets a new one. */
    @Synchronized
    fun upsert(c: String, rec: JsonObject): JsonObject {
        val k = key(c)
        val list = rows(c)
        val id = rec.str(k)
        val old = if (id.isNullOrEmpty() || id == "0") null else list.indexOfFirst { it.str(k) == id }.takeIf { it >= 0 }
        if (old != null) {
            val merged = list[old].deepCopy()
            rec.entrySet().forEach { (f, v) -> merged.add(f, v) }
            merged.addProperty("ModifiedDate", now())
            list[old] = merged
            return merged
        }
        if (id.isNullOrEmpty() || id == "0") {
            // new keys are numbers (as the app's ids mostly are) unless the collection holds text ids
            val numeric = list.all { it.get(k)?.let { v -> v.isJsonPrimitive && v.asJsonPrimitive.isNumber } == true }
            if (numeric) rec.addProperty(k, (list.maxOfOrNull { it.get(k).asLong } ?: 0L) + 1)
            else rec.addProperty(k, UUID.randomUUID().toString())
        }
        if (!rec.has("CreatedDate")) rec.addProperty("CreatedDate", now())
        list += rec
        return rec
    }

    @Synchronized
    fun remove(c: String, id: String?): JsonObject? {
        val r = get(c, id) ?: return null
        rows(c).remove(r)
        return r
    }

    // ---- users, tenants, sign-in tokens and sessions

    @Synchronized
    fun findUser(name: String?): JsonObject? = name?.trim()?.let { n ->
        rows("users").firstOrNull { u -> listOf("UserName", "Email", "Mobile").any { u.str(it).equals(n, ignoreCase = true) } }
    }

    @Synchronized
    fun userTenants(user: JsonObject): List<JsonObject> =
        (user.getAsJsonArray("_Tenants") ?: JsonArray()).mapNotNull { get("tenants", it.asString) }

    @Synchronized
    fun newToken(user: JsonObject): String = UUID.randomUUID().toString().also { tokens[it] = user }

    @Synchronized
    fun tokenUser(token: String?): JsonObject? = token?.let { tokens[it] }

    @Synchronized
    fun newSession(user: JsonObject, tenant: JsonObject): Session =
        Session(UUID.randomUUID().toString(), user, tenant).also { sessions[it.id] = it }

    @Synchronized
    fun session(id: String?): Session? = id?.takeIf { it.isNotEmpty() }?.let { sessions[it] }

    @Synchronized
    fun endSessions(user: JsonObject) { sessions.values.removeIf { it.user === user } }

    companion object {
        fun now(): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(Date())

        /** Reads seed.json from stubs/server (working dir = project root) or else from the class path. */
        fun load(): Store {
            val f = File("stubs/server/seed.json")
            val text = if (f.isFile) f.readText()
            else Store::class.java.getResourceAsStream("/seed.json")?.reader()?.readText()
                ?: error("stand-in: stubs/server/seed.json not found (run from the project root)")
            // "MM-DD" in a seed date is the day of the run (a colleague's birthday that is always today),
            // "YYYY" its year (review periods of the current year)
            return Store(JsonParser.parseString(text.replace("-MM-DDT", SimpleDateFormat("-MM-dd'T'").format(Date()))
                .replace("\"YYYY-", SimpleDateFormat("'\"'yyyy-").format(Date()))).asJsonObject)
        }
    }
}

fun JsonElement.copyObj(): JsonObject = deepCopy() as JsonObject

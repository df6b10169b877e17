// Part of the backend stand-in (see StandInBackend.kt): a group's posts, the member filter the
// group screens send Base64-encoded as Properties, the all-groups list's kinds, the tenant's group
// setting, and a colleague's feed card.
package com.cyretro.amis.standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.Base64

object GrpApi {
    fun register(r: Router) {
        val nf = AppApi.NF
        // newest first; with a date, only the posts created before it (the next page)
        r.on("POST", nf + "post/GetListPostInGroup") { c ->
            val date = c.q("date")?.takeIf { it.isNotBlank() }
            okResp(Json.arr(Data.visible(c, "posts").filter { it.str("GroupID") == c.q("groupID") }
                .filter { date == null || (it.str("CreatedDate") ?: "") < date }
                .sortedByDescending { it.str("CreatedDate") }.map { Data.post(c, it) }))
        }
        // the tenant's group setting (GroupSettingType 1: groups are in use)
        r.on("GET", nf + "NewsfeedUserGroup/GetNewsfeedTenantSetting") { c ->
            okResp(Data.visible(c, "newsfeedTenantSettings").firstOrNull()?.let { Data.pub(it) } ?: JsonObject())
        }
        r.on("GET", nf + "User/GetUserById/{id}") { c ->
            val u = c.store.rows("users").firstOrNull { it.str("UserID") == c.v("id") || it.str("EmployeeID") == c.v("id") }
                ?: return@on failResp(404, "Not found")
            okResp(AppApi.employee(c, u))
        }
    }

    /** The group's member rows of its members (2) and admins (3); 1 is still waiting for approval. */
    private fun memberRows(c: Call, g: JsonObject) = Data.visible(c, "groupMembers").filter { it.str("GroupID") == g.str("GroupID") && it.int("UserStatus") in listOf(2, 3) }

    /** The signed-in user is a member or an admin of the group. */
    fun joined(c: Call, g: JsonObject): Boolean = memberRows(c, g).any { it.str("UserID") == c.user.str("UserID") }

    /** How many members and admins the group has, those waiting for approval aside. */
    fun members(c: Call, g: JsonObject): Int = memberRows(c, g).size

    /** The all-groups list's CustomParam GroupType: the groups joined, or the others (GroupSuggest). */
    fun ofType(c: Call, g: JsonObject): Boolean = when ((c.req.obj.field("CustomParam") as? JsonObject)?.str("GroupType")) {
        "GroupJoined" -> joined(c, g)
        "GroupSuggest" -> !joined(c, g)
        else -> true
    }

    /** The group of a members request: its GroupID, else the one in the Base64 Properties filter. */
    fun group(c: Call): String? = c.req.obj.str("GroupID") ?: props(c).firstOrNull { it[0] == "GroupID" }?.get(2)

    /** A row passes the Properties (or Filter, Where) filter's "=" and "<>" conditions (the app's member status rules). */
    fun passes(c: Call, row: JsonObject): Boolean = props(c).all { (field, op, value) ->
        val v = row.field(field)?.takeIf { it.isJsonPrimitive }?.asString ?: return@all true
        when (op) { "=" -> v == value; "<>" -> v != value; else -> true }
    }

    private fun props(c: Call): List<List<String>> {
        val p = listOf("Properties", "Filter", "Where").firstNotNullOfOrNull { c.req.obj.str(it)?.takeIf { v -> v.isNotBlank() } } ?: return listOf()
        val tree = runCatching { JsonParser.parseString(String(Base64.getMimeDecoder().decode(p))) }.getOrNull() as? JsonArray ?: return listOf()
        return leaves(tree)
    }

    private fun leaves(a: JsonArray): List<List<String>> =
        if (a.size() == 3 && a.all { it.isJsonPrimitive } && a[1].asString.lowercase() !in listOf("and", "or")) listOf(a.map { it.asString })
        else a.filter { it.isJsonArray }.flatMap { leaves(it.asJsonArray) }
}

// Part of the backend stand-in (see StandInBackend.kt): the HR self-service paths.
// A welfare programme of the signed-in employee ("welfares" rows, by BenefitID) with the relatives
// registered to go with him ("welfareRelatives"), his relatives ("relatives"), registering one, and his
// answer (EmployeeStatusID 2 confirmed, 3 declined).
// A uniform distribution of the employee ("uniforms", by UniformID) with its uniforms ("uniformItems"),
// and registering sizes and quantities, after which the distribution counts as registered (status 2).
// The employee's HR profile: its groups ("profileGroups": fields of the employee's own record, or,
// for a grid group, the rows of the collection named by _Rows), saving changed fields into his record
// and adding or editing a grid row, and uploaded files (the shared upload path).
// A colleague's HR profile opened from his contact card ("contactProfiles", by UserID: the sections
// beyond his own record; his family are his "relatives" rows), whether the contacts app is connected to
// the HR profile app, and what the signed-in user may see of it (the role's EmployeesProfile units).
package com.cyretro.amis.standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

object HrApi {
    private const val HRM = "/APIS/HRMProfileEmployeeAPI/api/"
    private val welfareStatus = mapOf(1 to "Waiting for confirmation", 2 to "Confirmed", 3 to "Declined")

    fun register(r: Router) {
        profile(r)
        contactProfile(r)
        r.on("POST", HRM + "EmployeeWelfare/getLayoutConfigAndData") { c ->
            val w = welfare(c, c.req.obj.int("BenefitID")) ?: return@on failResp(404, "Not found")
            okResp(noEmployee(w).apply {
                add("ListRelationship", Json.arr(Data.visible(c, "welfareRelatives")
                    .filter { it.int("BenefitID") == w.int("BenefitID") }.map { noEmployee(it) }))
            })
        }
        r.on("POST", HRM + "EmployeeWelfare/update-status") { c ->
            val w = welfare(c, c.req.obj.int("BenefitID")) ?: return@on failResp(404, "Not found")
            val status = c.req.obj.int("EmployeeStatusID") ?: return@on failResp(400, "EmployeeStatusID missing")
            w.addProperty("EmployeeStatusID", status)
            w.addProperty("StatusName", welfareStatus[status])
            w.addProperty("IsConfirmed", status != 1)
            w.addProperty("ConfirmationTime", Store.now() + ".000Z")
            okResp(c.req.obj)
        }
        r.on("GET", HRM + "EmployeeWelfare/relationshipByID/{id}") { c ->
            okResp(Json.arr(Data.visible(c, "relatives").map { noEmployee(it) }))
        }
        r.on("POST", HRM + "EmployeeWelfare/save") { c ->
            welfare(c, c.req.obj.int("BenefitID")) ?: return@on failResp(404, "Not found")
            val rec = c.req.obj.deepCopy().apply { remove("EmployeeID"); addProperty("_Owner", c.user.str("UserID")) }
            okResp(noEmployee(c.store.upsert("welfareRelatives", rec)))
        }
        for (p in listOf(HRM + "EmployeeUniform/", AppApi.EPA + "UniformEmployeeMySelf/")) {
            r.on("POST", p + "getLayoutConfigAndData") { c ->
                val id = c.req.obj.int("Id") ?: c.req.obj.int("id")
                val u = Data.visible(c, "uniforms").firstOrNull { it.str("EmployeeID") == c.user.str("EmployeeID") && it.int("UniformID") == id }
                    ?: return@on okResp(JsonObject())
                okResp(JsonObject().apply {
                    add("MasterData", noEmployee(u).apply {
                        addProperty("IsExpired", u.int("IsExpired") == 1)
                        addProperty("UniformEmployeeID", u.int("UniformID"))
                    })
                    add("DataUniform", Json.arr(Data.visible(c, "uniformItems").filter { it.int("UniformID") == id }.map { Data.pub(it) }))
                })
            }
            r.on("POST", p + "register-uniform") { c ->
                val u = Data.visible(c, "uniforms").firstOrNull { it.str("EmployeeID") == c.user.str("EmployeeID") && it.int("UniformID") == c.req.obj.int("UniformID") }
                    ?: return@on failResp(404, "Not found")
                val details = c.req.obj.str("Details")?.let { JsonParser.parseString(it) as? JsonArray } ?: JsonArray()
                details.mapNotNull { it as? JsonObject }.forEach { d ->
                    val row = c.store.get("uniformItems", d.str("EmployeeAllocationUniformID")) ?: return@forEach
                    listOf("SizeID", "SizeName", "Quantity", "Note").forEach { k -> d.field(k)?.let { row.add(k, it) } }
                }
                u.addProperty("StatusRegisterID", 2)
                u.addProperty("RegisterStatus", 2)
                u.addProperty("IsConfirmed", true)
                okResp(Json.prim(true))
            }
        }
    }

    private fun profile(r: Router) {
        val epa = AppApi.EPA + "EmployeeMySelf/"
        r.on("POST", epa + "GetEmployeeGeneralMobile") { c ->
            okResp(JsonObject().apply {
                add("LayoutConfig", JsonObject().apply {
                    add("ListGroupConfig", Json.arr(c.store.rows("profileGroups").map { group(c, it, false) }))
                    add("MasterData", Data.pub(c.user))
                })
                addProperty("IsAllowUpdateAvatar", true)
                add("SelfServiceData", JsonArray())
            })
        }
        r.on("POST", epa + "data-group") { c ->
            val asked = (c.req.obj.field("ListGroupConfig") as? JsonArray).orEmpty().mapNotNull { (it as? JsonObject)?.int("GroupConfigID") }
            okResp(Json.arr(c.store.rows("profileGroups").filter { it.int("GroupConfigID") in asked }.map { group(c, it, true) }))
        }
        r.on("POST", epa + "save-data") { c ->
            val state = c.req.obj.int("State")
            (c.req.obj.field("DataGroup") as? JsonArray).orEmpty().mapNotNull { it as? JsonObject }.forEach { g ->
                val def = c.store.rows("profileGroups").firstOrNull { it.int("GroupConfigID") == g.int("GroupConfigID") } ?: return@forEach
                val rows = def.str("_Rows")
                if (rows == null) {
                    (g.field("GroupFieldConfigs") as? JsonArray).orEmpty().mapNotNull { it as? JsonObject }
                        .filter { it.int("State") == 2 && it.str("FieldName") != null }
                        .forEach { f -> c.user.add(f.str("FieldName"), f.field("Value")); f.str("DisplayField")?.let { d -> c.user.add(d, f.field("ValueText")) } }
                } else {
                    (g.field("DataGroupConfig") as? JsonArray).orEmpty().mapNotNull { it as? JsonObject }.forEach { row ->
                        val rec = row.deepCopy().apply { addProperty("_Owner", c.user.str("UserID")) }
                        if (state == 1) rec.remove(c.store.key(rows))
                        c.store.upsert(rows, rec)
                    }
                }
            }
            okResp(Json.prim(true))
        }
    }

    private fun contactProfile(r: Router) {
        val api = "/APIS/EmployeesProfileAPI/api/User/"
        r.on("GET", "/APIS/EmployeesContactAPI/api/sync/connectedapp") { c ->
            val connected = c.user.str("Applications").orEmpty().split(';').contains("EmployeesProfile")
            okResp(JsonObject().apply { if (connected) addProperty("AppCode", "EmployeesProfile") })
        }
        r.on("POST", api + "permission-contact") { c ->
            val all = seesAll(c)
            val target = colleague(c, c.req.obj.str("UserID"))
            val own = target != null && (target === c.user || target.str("DirectManageID") == c.user.str("UserID"))
            okResp(JsonObject().apply {
                addProperty("Employee", target != null && (all || own))
                addProperty("EmployeeSalaryHistory", target != null && all)
                addProperty("Accomplishment", target != null && all)
                addProperty("Incident", target != null && all)
            })
        }
        r.on("POST", api + "employee-infor-contact") { c ->
            val u = colleague(c, c.req.obj.str("UserID")) ?: return@on failResp(404, "Not found")
            val all = seesAll(c)
            if (!all && u !== c.user && u.str("DirectManageID") != c.user.str("UserID")) return@on failResp(403, "No permission")
            val p = c.store.get("contactProfiles", u.str("UserID"))?.let { Data.pub(it) } ?: JsonObject()
            p.remove("UserID")
            if (!all) listOf("EmployeeSalaryHistory", "EmployeeAccomplishment", "EmployeeIncident").forEach { p.remove(it) }
            p.add("EmployeeGeneral", ((p.get("EmployeeGeneral") as? JsonObject) ?: JsonObject()).apply {
                addProperty("EmployeeID", AppApi.employeeNo(u))
                u.str("AvatarID")?.let { addProperty("AvatarID", it) }
                u.int("Gender")?.let { addProperty("GenderName", if (it == 0) "Male" else "Female") }
                u.str("Birthday")?.let { addProperty("Birthday", it) }
            })
            p.add("EmployeeRelationship", Json.arr(c.store.rows("relatives").filter { it.str("_Owner") == u.str("UserID") }.map { Data.pub(it) }))
            // the reviews of the asked quarter (5: the whole year) and year; all when none is asked
            val search = c.req.obj.field("ValueSearchPerf") as? JsonObject
            val period = search?.int("Period")
            val year = search?.int("Year")
            p.add("EmployeePerformanceReview", Json.arr((p.get("EmployeePerformanceReview") as? JsonArray).orEmpty().mapNotNull { it as? JsonObject }
                .filter { (period == null || period == 5 || it.int("Period") == period) && (year == null || it.int("Year") == year) }))
            okResp(p)
        }
    }

    /** A user of the signed-in user's tenant, by UserID. */
    private fun colleague(c: Call, userID: String?): JsonObject? =
        c.store.get("users", userID)?.takeIf { u -> c.store.userTenants(u).any { it.str("TenantID") == c.tenant.str("TenantID") } }

    /** The role lets the user see every unit's HR profiles (salary, rewards and incidents too). */
    private fun seesAll(c: Call): Boolean =
        c.store.objects.getAsJsonObject("roles")?.getAsJsonObject(c.user.str("_Role") ?: "staff")
            ?.getAsJsonArray("AllUnits")?.any { it.asString == "EmployeesProfile" } == true

    /** A profile group as the app reads it: its fields with the employee's values, a grid group with its rows. */
    private fun group(c: Call, def: JsonObject, withRows: Boolean): JsonObject = Data.pub(def).apply {
        val rows = def.str("_Rows")
        if (rows == null) (get("GroupFieldConfigs") as? JsonArray).orEmpty().mapNotNull { it as? JsonObject }.forEach { f ->
            val v = c.user.field(f.str("FieldName") ?: "")
            f.add("Value", v); f.add("OldValue", v)
            f.add("ValueText", c.user.field(f.str("DisplayField") ?: f.str("FieldName") ?: ""))
        }
        if (withRows && rows != null) add("DataGroupConfig", Json.arr(Data.visible(c, rows).map { Data.pub(it) }))
    }

    private fun JsonArray?.orEmpty(): List<com.google.gson.JsonElement> = this?.toList() ?: emptyList()

    private fun welfare(c: Call, benefitID: Int?): JsonObject? =
        Data.visible(c, "welfares").firstOrNull { it.str("EmployeeID") == c.user.str("EmployeeID") && it.int("BenefitID") == benefitID }

    /** The record without the employee's key (the app reads a number there; the stand-in's ids are text). */
    private fun noEmployee(r: JsonObject): JsonObject = Data.pub(r).apply { remove("EmployeeID") }
}

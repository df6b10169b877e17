// Part of the backend stand-in (see StandInBackend.kt): the shift change and mission allowance paths,
// the shift registration that the shared routes answer too plainly, and the
// timekeeping staff pickers.
// The app's timekeeping entities hold ids as numbers (an employee is its C&B number, AppApi.employeeNo:
// "e-002" is 2), so these routes read and write numbers there. Lists: "mine" (EmployeeID is me) or
// "to me" (ApprovalToID is me), by status. Decisions: the approver approves or rejects (with the
// reason), the requester sends their own; forwarding hands a request to another approver.
// Registered before Data so that these answers win over its generic ones for the same paths.
package com.cyretro.amis.standin

import com.google.gson.JsonObject

object TksApi {
    fun register(r: Router) {
        val tem = AppApi.TEM
        // colleagues to pick in timekeeping (approvers, forward, swap partners), with numeric ids
        for (p in listOf("Employee/paging", "Employee/paging-employee", "Attendance/paging-employee-by-type", "{prefix}/get-approver",
                "ChangeShift/GetAllEmployyeeByShiftPlan", "ShiftPlanEmployee/paging-employee-shiftplan", "ShiftPlanEmployee/employee-shiftplan-in-time"))
            r.on("POST", tem + p) { c ->
                // CustomParam.EmployeeNotIn: the ones not to offer (e.g. the requester, when forwarding)
                val out = (c.req.obj.field("CustomParam") as? JsonObject)?.str("EmployeeNotIn").orEmpty().split(';', ',').map { it.trim() }
                val rows = c.store.rows("users").filter { u -> c.store.userTenants(u).any { it.str("TenantID") == c.tenant.str("TenantID") } }
                    .map { staff(c, it) }.filter { Data.matches(c, it) && it.str("EmployeeID") !in out }.sortedBy { it.str("FullName") }
                pageResp(pageOf(c.req.obj, rows), rows.size)
            }
        // shift changes: CustomParam.IsViewUser 1 = mine, 0 = waiting for me, 2 = forwarded by me
        r.on("POST", tem + "ChangeShift/paging") { c ->
            val p = c.req.obj.getAsJsonObject("CustomParam") ?: JsonObject()
            page(c, "changeShifts", when (p.int("IsViewUser")) { 1 -> "EmployeeID"; 2 -> "_ForwardedBy"; else -> "ApprovalToID" }, p.int("Status")) // 2 = forwarded by me
        }
        r.on("POST", tem + "ChangeShift/approve-request") { c ->
            decide(c, "changeShifts", c.req.obj.str("RequestIDs"), c.req.obj.int("Status"), c.req.obj.str("Message"))
        }
        r.on("POST", tem + "ChangeShift/change-approver") { c -> forward(c, "changeShifts", c.req.obj.str("IdRefList")) }
        // mission allowances: CustomParam.IsApprover true = waiting for me; status 4 = not sent
        r.on("POST", tem + "MissionAllowance/missionallowance-paging") { c ->
            TkApi.forwarded(c, "missionAllowances")?.let { return@on it } // the forwarded tab
            val p = c.req.obj.getAsJsonObject("CustomParam") ?: JsonObject()
            page(c, "missionAllowances", if (p.bool("IsApprover")) "ApprovalToID" else "EmployeeID", p.int("Status")?.let { if (it == 4) 0 else it })
        }
        r.on("POST", tem + "MissionAllowance/update-request") { c ->
            decide(c, "missionAllowances", c.req.obj.str("ListID"), c.req.obj.int("Status"), c.req.obj.str("Reason"))
        }
        r.on("POST", tem + "MissionAllowance/change-approver") { c -> forward(c, "missionAllowances", c.req.obj.str("IdRefList")) }
        // the shifts of a day of a registration period, each with the colleagues registered for it that day,
        // ticked (isSelected, the flag the day's list reads) where my own registration holds it
        r.on("POST", tem + "WorkingShift/get-working-shift") { c ->
            val day = c.req.obj.str("ShiftDay")
            val details = c.store.rows("registerShiftDetails").filter { it.str("RegisterShiftID") == c.req.obj.str("RegisterShiftID") }
            okResp(Json.arr(c.store.rows("workingShifts").map { s ->
                val on = details.filter { d -> picks(d).any { it.str("WorkingShiftID") == s.str("WorkingShiftID") && it.str("ShiftDay")?.take(10) == day?.take(10) } }
                Data.pub(s).apply {
                    addProperty("ShiftDay", day)
                    add("Employees", Json.arr(on.map { d -> JsonObject().apply { add("EmployeeID", d.get("EmployeeID")); add("EmployeeName", d.get("EmployeeName")) } }))
                    addProperty("isSelected", on.any { it.str("_Owner") == c.user.str("UserID") })
                }
            }))
        }
        // my registration for a period (the last one saved)
        r.on("POST", tem + "RegisterShiftDetail/get-register-shift-detail") { c ->
            okResp(Data.visible(c, "registerShiftDetails").lastOrNull { it.str("RegisterShiftID") == c.req.obj.str("RegisterShiftID") }?.let { Data.pub(it) })
        }
        // the days of a trip: the working days from FromDate to ToDate
        r.on("POST", tem + "MissionAllowance/Calculator") { c ->
            okResp(JsonObject().apply { addProperty("LeaveDay", FeatureApi.leave(c.req.obj.str("FromDate"), c.req.obj.str("ToDate")).first) })
        }
    }

    /** The shifts of a registration (its RegisterShiftData: a JSON list of shifts, each with its ShiftDay). */
    private fun picks(d: JsonObject): List<JsonObject> =
        runCatching { com.google.gson.JsonParser.parseString(d.str("RegisterShiftData")).asJsonArray.mapNotNull { it as? JsonObject } }.getOrDefault(emptyList())

    /** A colleague as the timekeeping pickers read one: numeric employee and unit ids. */
    private fun staff(c: Call, u: JsonObject) = AppApi.employee(c, u).apply {
        addProperty("EmployeeID", AppApi.employeeNo(u))
        addProperty("OrganizationUnitID", u.str("OrganizationUnitID")?.filter { it.isDigit() }?.toIntOrNull())
        remove("DirectManageID")
    }

    /** My C&B employee number, as the app writes it in requests. */
    private fun me(c: Call) = AppApi.employeeNo(c.user)?.toString()

    private fun page(c: Call, coll: String, whose: String, status: Int?): Resp {
        val rows = Data.visible(c, coll).filter { it.str(whose) == me(c) && (status == null || status < 0 || it.int("Status") == status) }
            .sortedByDescending { it.str("CreatedDate") ?: "" }
        return pageResp(pageOf(c.req.obj, rows).map { Data.pub(it) }, rows.size)
    }

    private fun named(c: Call, coll: String, ids: String?): List<JsonObject> {
        val set = ids.orEmpty().split(';', ',').map { it.trim() }.filter { it.isNotEmpty() }.toSet()
        return Data.visible(c, coll).filter { it.str(c.store.key(coll)) in set }
    }

    /** Sending (1) is the requester's; approving (2) and rejecting (3, with the reason) the approver's. */
    private fun decide(c: Call, coll: String, ids: String?, status: Int?, reason: String?): Resp {
        val rows = named(c, coll, ids)
        if (rows.isEmpty() || status == null) return failResp(404, "Not found")
        val who = if (status == 1) "EmployeeID" else "ApprovalToID"
        if (rows.any { it.str(who) != me(c) }) return failResp(403, "Only the ${if (status == 1) "requester" else "approver"} can do this")
        rows.forEach { row ->
            row.addProperty("Status", status)
            if (status == 3) row.addProperty("RejectReason", reason)
            if (status > 1) row.addProperty("ApprovalDate", Store.now())
        }
        return okResp(Json.prim(true))
    }

    /** Hands my waiting requests to the colleague of ApprovalToID (an employee number). */
    private fun forward(c: Call, coll: String, ids: String?): Resp {
        val rows = named(c, coll, ids)
        val to = c.store.rows("users").firstOrNull { AppApi.employeeNo(it)?.toString() == c.req.obj.str("ApprovalToID") }
        if (rows.isEmpty() || to == null) return failResp(404, "Not found")
        if (rows.any { it.str("ApprovalToID") != me(c) }) return failResp(403, "Only the approver can forward this")
        rows.forEach {
            it.addProperty("ApprovalToID", AppApi.employeeNo(to)); it.addProperty("ApprovalName", to.str("FullName"))
            it.addProperty("_ForwardedBy", AppApi.employeeNo(c.user)) // who forwarded it: the forwarded tab lists it
            c.req.obj.str("ApprovalNote")?.let { n -> it.addProperty("ApprovalNote", n) }
        }
        return okResp(Json.prim(true))
    }
}

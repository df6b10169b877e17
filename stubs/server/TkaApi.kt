// Part of the backend stand-in (see StandInBackend.kt): leave paths the shared routes lack, answered from
// the same rows: the leave balance of my list (getAttendanceStatistic) and the rounding of a typed day count.
// Registered before Data: the C&B request screens read employee ids as numbers (the seed id's digits,
// "e-004" -> 4), so the lists, approve / reject, forward and the same-approver check of leave, overtime,
// late-in / early-out and timekeeper updates are answered here in that form (the colleague pickers: TksApi).
package com.cyretro.amis.standin

import com.google.gson.JsonObject

object TkaApi {
    fun register(r: Router) {
        val tem = AppApi.TEM
        // my leave list: days granted, used (leave types that deduct, not rejected) and left in the year asked for
        r.on("POST", tem + "Attendance/getAttendanceStatistic") { c ->
            val emp = c.req.obj.str("EmployeeID") ?: c.user.str("EmployeeID")
            val year = c.req.obj.str("Year") ?: Store.now().substring(0, 4)
            val deducting = c.store.rows("attendanceTypes").filter { it.bool("IsDeductLeave") }.mapNotNull { it.str("AttendanceTypeID") }
            val noSalary = c.store.rows("attendanceTypes").filter { it.bool("IsNoSalary") }.mapNotNull { it.str("AttendanceTypeID") }
            val rejected = c.store.objects.getAsJsonObject("requestStatus")?.str("Rejected")
            val mine = Data.visible(c, "attendances").filter {
                it.str("EmployeeID") == emp && it.str("Status") != rejected && it.str("FromDate")?.startsWith(year) == true
            }
            val used = mine.filter { it.str("AttendanceTypeID") in deducting }.sumOf { it.field("LeaveDay")?.asDouble ?: 0.0 }
            val unpaid = mine.filter { it.str("AttendanceTypeID") in noSalary }.sumOf { it.field("LeaveDay")?.asDouble ?: 0.0 }
            val total = (Data.employeeById(c, emp ?: "")?.int("_AnnualLeave") ?: 12).toDouble()
            okResp(JsonObject().apply {
                addProperty("TotalLeaveDay", total); addProperty("TotalUsedLeaveDay", used); addProperty("RemainLeaveDay", total - used)
                addProperty("LeaveDayPerYear", total.toString()); addProperty("TotalAttendanceNoSalary", unpaid.toString())
            })
        }
        // timekeeper update: the punches recorded (on the phone) for the employee on the day the update is about
        r.on("POST", tem + "TimekeeperData/get-time-keeping-history") { c ->
            val emp = c.req.obj.str("EmployeeID") ?: c.user.str("EmployeeID")
            val day = c.req.obj.str("ExplanationDate")?.take(10)
            val times = Data.visible(c, "timeKeepRemotes").filter { it.str("EmployeeID") == emp }
                .mapNotNull { it.str("CheckTime") ?: it.str("TimeKeepingTime") ?: it.str("CreatedDate") }
                .filter { day == null || it.startsWith(day) }.sorted()
            okResp(Json.arr(times.map { Json.prim(it) }))
        }
        // my requests or those waiting for me (IsAdminRole / IsApprover, or
        // IsOnlyShowCheckedImport, the name the late-in list sends it under), of the status and year asked for
        for ((path, coll) in listOf("Attendance/attendance-paging" to "attendances", "Overtime/overtime-paging" to "overtimes",
                "LateInEarlyOut/latein-earlyout-paging" to "lateInEarlyOuts", "UpdateTimekeeper/updatetimekeeper-paging" to "updateTimekeepers"))
            r.on("POST", tem + path) { c ->
                TkApi.forwarded(c, coll)?.let { return@on it } // the forwarded tab
                val p = (c.req.obj.field("CustomParam") ?: c.req.obj.field("CustomParams")) as? JsonObject ?: JsonObject()
                val toMe = p.bool("IsAdminRole") || p.bool("IsApprover") || p.bool("IsOnlyShowCheckedImport")
                val me = AppApi.employeeNo(c.user)
                val status = p.int("Status")?.takeIf { it >= 0 }
                val rows = Data.visible(c, coll).filter {
                    (if (toMe) it.int("ApprovalToID") == me else it.int("EmployeeID") == me) && (status == null || it.int("Status") == status) &&
                        (p.int("Year") == null || (it.str("FromDate") ?: it.str("ExplanationDate") ?: it.str("ApplyDate"))?.startsWith(p.str("Year")!!) != false)
                }.sortedByDescending { FeatureApi.parse(it.str("CreatedDate")) } // ISO or the app's date form (Attendance.CreatedDate is a Date)
                pageResp(pageOf(c.req.obj, rows).map { Data.pub(it) }, rows.size)
            }
        // late-in save: the form names the request it edits LateStartEarlyEndID (0 for a new one); the minutes it posts
        // are kept as the request's times that the form reads back (each minute field in the time field it fills); its
        // shift, sent as WorkingShiftID / WorkingShiftName, is kept under the list's names (WorkingShiftIDs / ...Names) too,
        // and the requester it names FullName under EmployeeName, which the approver's detail reads
        r.on("POST", tem + "LateInEarlyOut") { c ->
            val recs = if (c.req.body.isJsonArray) c.req.body.asJsonArray.mapNotNull { it as? JsonObject } else listOf(c.req.obj)
            pageResp(recs.map { rec -> rec.deepCopy().also { it.field("LateStartEarlyEndID")?.takeIf { id -> id.isJsonPrimitive && id.asInt > 0 }
                ?.let { id -> it.add("LateInEarlyOutID", id) }
                for ((minute, time) in LATE_MINUTES) it.addProperty(time, it.int(minute) ?: 0)
                for ((one, many) in listOf("WorkingShiftID" to "WorkingShiftIDs", "WorkingShiftName" to "WorkingShiftNames", "FullName" to "EmployeeName"))
                    if (it.str(many).isNullOrBlank()) it.field(one)?.let { v -> it.add(many, v) } }.let { Data.saveOne(c, "lateInEarlyOuts", it, false) } })
        }
        // timekeeper update save: a time the form's picker gave ("08:30") is kept as the server's time of day ("08:30:00"), the form the detail reads
        r.on("POST", tem + "UpdateTimekeeper") { c ->
            val recs = if (c.req.body.isJsonArray) c.req.body.asJsonArray.mapNotNull { it as? JsonObject } else listOf(c.req.obj)
            pageResp(recs.map { rec -> rec.deepCopy().also { for (t in listOf("CheckInStartTime", "CheckOutBreakTime", "CheckInBreakTime", "CheckOutEndTime"))
                it.str(t)?.takeIf { v -> v.length == 5 }?.let { v -> it.addProperty(t, "$v:00") } }.let { Data.saveOne(c, "updateTimekeepers", it, false) } })
        }
        // overtime send: the form's Send leaves the status of a new overtime to the server, which puts it to waiting for approval;
        // the request is named by the type the form sends (1 paid, 2 time off in lieu; paid where the tenant fixes the type
        // and the form offers none), in the app's language
        r.on("POST", tem + "Overtime") { c ->
            val rec = c.req.obj.deepCopy()
            if (rec.field("Status")?.isJsonNull != false) rec.addProperty("Status", c.store.objects.getAsJsonObject("requestStatus")?.int("Waiting") ?: 1)
            val type = rec.int("OvertimeType") ?: 1
            rec.addProperty("OvertimeType", type)
            rec.addProperty("OvertimeTypeName", (if (c.req.culture?.startsWith("en") == true) listOf("Paid overtime", "Time off in lieu")
                else listOf("Làm thêm hưởng lương", "Nghỉ bù")).getOrElse(type - 1) { "" })
            okResp(Data.saveOne(c, "overtimes", rec, false))
        }
        // my shift of the day (the request forms start from it): the shifts of my plan on those days, else the tenant's first; times as "HH:mm:ss"
        r.on("POST", tem + "ShiftPlanEmployee/working-shift") { c ->
            val (from, to) = listOf("FromDate", "ToDate").map { c.req.obj.str(it)?.take(10) ?: "" }
            val planned = Data.visible(c, "shiftPlans").filter { it.int("EmployeeID") == AppApi.employeeNo(c.user) &&
                it.str("ShiftPlanDay").orEmpty().take(10).let { d -> d >= from && d <= to } }.flatMap { it.str("WorkingShiftIDs").orEmpty().split(";") }
            val shifts = c.store.rows("workingShifts").let { all -> all.filter { it.str("WorkingShiftID") in planned }.ifEmpty { all.take(1) } }
            okResp(Json.arr(shifts.take(c.req.obj.int("Size")?.takeIf { it > 0 } ?: shifts.size).map { s ->
                Data.pub(s).apply { for (t in listOf("StartTime", "EndTime")) s.str(t)?.let { addProperty(t, if (it.length == 5) "$it:00" else it) } }
            }))
        }
        for ((name, coll) in REQUESTS) {
            // approve / reject (with the reason) / send back: the new status on the named requests
            r.on("POST", tem + "$name/update-request") { c ->
                val rows = named(c, coll, "AttendanceID", "RequestIDs", "ListID", "ListRequestID", "ListUpdateTimeKeeperID", "OverTimeIDs")
                if (rows.isEmpty()) return@on failResp(404, "Not found")
                val me = AppApi.employeeNo(c.user)
                if (!c.user.bool("IsAdmin") && rows.any { it.int("ApprovalToID") != me && it.int("EmployeeID") != me })
                    return@on failResp(403, "Only the approver can change this request")
                val status = c.req.obj.field("Status") ?: c.req.obj.field("NextStatus") ?: c.req.obj.field("RequestStatus") ?: return@on failResp(400, "Status missing")
                val reason = c.req.obj.str("RejectReason") ?: c.req.obj.str("Reason")
                rows.forEach { row ->
                    row.add("Status", status); reason?.let { row.addProperty("RejectReason", it) }; row.addProperty("ApprovalDate", Store.now())
                }
                okResp(Json.prim(true))
            }
            // forward: the named requests go to another approver, with the note
            r.on("POST", tem + "$name/change-approver") { c ->
                val rows = named(c, coll, "IdRefList", "OverTimeIDs", "ListID")
                val toId = c.req.obj.int("ApprovalToID")?.takeIf { it > 0 } ?: c.req.obj.int("ApproverId")
                val to = c.store.rows("users").firstOrNull { AppApi.employeeNo(it) == toId }
                if (rows.isEmpty() || to == null) return@on failResp(404, "Not found")
                rows.forEach {
                    it.addProperty("ApprovalToID", toId); it.addProperty("ApprovalName", to.str("FullName"))
                    it.addProperty("_ForwardedBy", AppApi.employeeNo(c.user)) // who forwarded it: the forwarded tab lists it
                    (c.req.obj.str("ApprovalNote") ?: c.req.obj.str("Content"))?.let { n -> it.addProperty("ApprovalNote", n) }
                }
                okResp(Json.prim(true))
            }
        }
        // 5 when every named request of the kind waits for me (one approver, one step: they may be handled together)
        r.on("POST", tem + "Request/check-same-approver") { c ->
            val coll = (REQUESTS + listOf("ChangeShift" to "changeShifts", "MissionAllowance" to "missionAllowances"))
                .firstOrNull { it.first.equals(c.req.obj.str("SubSystemCode"), true) }?.second
            val ids = c.req.obj.str("ApplicationIDs")?.split(';', ',')?.map { it.trim() }.orEmpty()
            val rows = coll?.let { Data.visible(c, it).filter { r -> r.str(c.store.key(it)) in ids } }.orEmpty()
            okResp(Json.prim(if (rows.isNotEmpty() && rows.all { it.int("ApprovalToID") == AppApi.employeeNo(c.user) }) 5 else 0))
        }
        // a typed day count is kept to half days, as the leave form shows them
        r.on("POST", tem + "Attendance/Calculator-rounding") { c ->
            val day = c.req.obj.field("LeaveDay")?.asDouble ?: 0.0
            okResp(JsonObject().apply { addProperty("LeaveDay", day); addProperty("Rounding", Math.round(day * 2) / 2.0) })
        }
    }

    /** The late-in form's minute fields as it posts them, and the times it reads them back from. */
    private val LATE_MINUTES = listOf("LateStartMinute" to "CheckInLateStartTime", "EarlyEndMinute" to "CheckOutEarlyStartBreakTime",
        "LateStartAfterBreakMinute" to "CheckInLateEndBreakTime", "EarlyEndBeforeBreakMinute" to "CheckOutEarlyEndTimeint")

    private val REQUESTS = listOf("Attendance" to "attendances", "Overtime" to "overtimes", "LateInEarlyOut" to "lateInEarlyOuts",
        "UpdateTimekeeper" to "updateTimekeepers")

    /** The requests of [coll] whose keys the body lists (";" or "," joined) under one of [fields]. */
    private fun named(c: Call, coll: String, vararg fields: String): List<JsonObject> {
        val ids = fields.mapNotNull { c.req.obj.str(it) }.flatMap { it.split(';', ',') }.map { it.trim() }.toSet()
        return Data.visible(c, coll).filter { it.str(c.store.key(coll)) in ids }
    }
}

// Part of the backend stand-in (see StandInBackend.kt): timekeeping paths the shared routes answer too
// plainly. The punch settings of today (TimeKeepingRemote/setting-timekeeping): my punches of the day and,
// in CustomData, today's shift from the seed's working shifts (the one the clock is in, else the next one)
// with my punch rules (my own "timekeepingSettings" row, else the tenant's first, if any) and whether I have punched.
// The attendance setting of a manager (TimeKeepingManager/setting-timekeepingmanager): I manage staff when
// someone's DirectManageID is me; taking attendance by QR only when my row of the seed's "timekeepingManagers" says so.
// Whether employees see their shift plan (ShiftPlanEmployee/getsettingshiftplanbyemployee): the tenant's
// "ShiftPlan_ViewByEmployee" config.
// Whether the timesheet follows working (TimeSheet/get-follow-working): the tenant's "_FollowWorking" flag.
package com.cyretro.amis.standin

import com.google.gson.JsonObject
import com.google.gson.JsonParser

object TkApi {
    fun register(r: Router) {
        val tem = AppApi.TEM
        r.on("GET", tem + "TimeKeepingRemote/setting-timekeeping") { c ->
            val now = Store.now()
            val today = now.take(10)
            val hhmm = now.substring(11, 16)
            val mine = Data.visible(c, "timeKeepRemotes").filter {
                (it.str("_Owner") == c.user.str("UserID") || it.str("EmployeeID") in listOf(c.user.str("EmployeeID"), AppApi.employeeNo(c.user)?.toString())) &&
                    (it.str("CheckTime") ?: it.str("CreatedDate") ?: "").startsWith(today)
            }
            val shifts = c.store.rows("workingShifts").sortedBy { it.str("StartTime") }
            val current = shifts.firstOrNull { (it.str("StartTime") ?: "") <= hhmm && hhmm < (it.str("EndTime") ?: "") }
            val next = shifts.firstOrNull { (it.str("StartTime") ?: "") > hhmm }
            val shift = current ?: next ?: shifts.firstOrNull()
            val setting = rules(c)?.let { Data.pub(it) } ?: JsonObject()
            shift?.let { s ->
                listOf("WorkingShiftID", "WorkingShiftCode", "WorkingShiftName", "StartTime", "EndTime").forEach { setting.add(it, s.get(it)) }
                setting.addProperty("StartWorkingShift", at(today, s.str("StartTime")))
                setting.addProperty("EndWorkingShift", at(today, s.str("EndTime")))
            }
            // the next shift today, else the first one tomorrow
            val tomorrow = java.time.LocalDate.parse(today).plusDays(1).toString()
            (next?.let { at(today, it.str("StartTime")) } ?: shifts.firstOrNull()?.let { at(tomorrow, it.str("StartTime")) })
                ?.let { setting.addProperty("StartNextWorkingShift", it) }
            setting.addProperty("IsWorkingShift", current != null)
            setting.addProperty("IsChecking", mine.isNotEmpty())
            if (!setting.has("IsTimekeepingRemote")) setting.addProperty("IsTimekeepingRemote", true)
            val custom = JsonObject().apply {
                add("WorkingShift", setting)
                add("ListSettingTimeKeepingApplication", Json.arr(listOf(setting)))
            }
            pageResp(mine.map { Data.pub(it) }, mine.size, custom)
        }
        // my punches, or as an approver (CustomParam.IsApprover) the punches sent to me; the body's Filter on top
        r.on("POST", tem + "TimeKeepingRemote/paging") { c ->
            val approver = (c.req.obj.field("CustomParam") as? JsonObject)?.bool("IsApprover") == true
            val me = AppApi.employeeNo(c.user)?.toString()
            val rows = Data.visible(c, "timeKeepRemotes").filter { it.str(if (approver) "ApprovalToID" else "EmployeeID") == me && Data.matches(c, it) }
                .sortedByDescending { it.str("CheckTime") ?: "" }
            pageResp(pageOf(c.req.obj, rows).map { Data.pub(it) }, rows.size)
        }
        // a scanned code (QrData): one of the places of the tenant's punch rules (QRCodeSettings, by name), else not a punch code
        r.on("POST", tem + "TimekeepingRemote/condition-qrcode") { c ->
            val text = c.req.obj.str("QrData")
            val place = rules(c)?.getAsJsonArray("QRCodeSettings")
                ?.mapNotNull { it as? JsonObject }?.firstOrNull { it.str("QRCodeName") == text }
            okResp(JsonObject().apply {
                addProperty("IsNotQrCode", place == null)
                addProperty("Permission", place != null)
                addProperty("IsStatic", true)
                add("QrSetting", place)
            })
        }
        r.on("POST", tem + "TimeKeepingRemote/timekeeping-now", h = ::punch)
        // a new approver for my waiting punch (FieldNameAndValue: ApprovalToID as a number, ApprovalName)
        r.on("POST", tem + "TimeKeepingRemote/update-field") { c ->
            val row = c.store.get("timeKeepRemotes", c.req.obj.str("ValueKey")) ?: return@on failResp(404, "Not found")
            if (row.str("EmployeeID") != AppApi.employeeNo(c.user)?.toString()) return@on failResp(403, "Only the sender can change this punch")
            if (row.str("Status") != c.store.objects.getAsJsonObject("requestStatus")?.str("Waiting")) return@on failResp(400, "The punch is no longer waiting")
            (c.req.obj.field("FieldNameAndValue") as? JsonObject)?.entrySet()?.forEach { (k, v) -> row.add(k, v) }
            okResp(Json.prim(true))
        }
        r.on("POST", "/APIS/TimekeeperAPI/api/TimeKeepingRemote/timekeeping-now", h = ::punch)
        // who is absent today: the units with number ids (as the absence screen reads them), then per unit the planned
        // absences (leave covering the day, not rejected) or, with CustomParam.Type 1, the unexpected ones (no leave, no punch)
        r.on("GET", tem + "OrganizationUnit/all-organization-unit") { c ->
            okResp(Json.arr(AppApi.units(c).map { u -> Data.pub(u).apply { addProperty("OrganizationUnitID", no(u.str("OrganizationUnitID"))) } }))
        }
        r.on("POST", tem + "Attendance/get-employee-leave") { c ->
            val p = c.req.obj.field("CustomParam") as? JsonObject ?: JsonObject()
            val unexpected = p.int("Type") == 1
            // the day asked for is the later end of the window (the screens send it in UTC from the day before)
            val day = listOfNotNull(p.str("ToTime"), p.str("FromDate"), p.str("ToDate"), p.str("FromTime")).maxOrNull()?.take(10) ?: Store.now().take(10)
            val unit = p.int("OrganizationUnitID")?.takeIf { it > 0 }
            val inUnit = { u: JsonObject -> unit == null || AppApi.units(c).any { o -> no(o.str("OrganizationUnitID")) == unit &&
                (o.str("OrganizationUnitID") == u.str("OrganizationUnitID") || (c.store.get("organizationUnits", u.str("OrganizationUnitID"))?.str("MISACode") ?: "").contains("/${o.str("OrganizationUnitID")}/")) } }
            val staff = c.store.rows("users").filter { u -> c.store.userTenants(u).any { it.str("TenantID") == c.tenant.str("TenantID") } && inUnit(u) }
            val rejected = c.store.objects.getAsJsonObject("requestStatus")?.str("Rejected")
            val leave = Data.visible(c, "attendances").filter { a -> a.str("Status") != rejected &&
                (a.str("FromDate")?.take(10) ?: "") <= day && day <= (a.str("ToDate")?.take(10) ?: "") }
            val onLeave = { u: JsonObject -> leave.filter { it.str("EmployeeID") == u.str("EmployeeID") } }
            val rows = if (!unexpected) staff.flatMap { u -> onLeave(u).map { a -> absent(c, u, a) } }
            else staff.filter { u -> onLeave(u).isEmpty() && c.store.rows("timeKeepRemotes").none { t ->
                t.str("EmployeeID") == AppApi.employeeNo(u)?.toString() && t.str("CheckTime")?.startsWith(day) == true } }.map { absent(c, it, null) }
            pageResp(rows, rows.size)
        }
        r.on("GET", tem + "TimeKeepingManager/setting-timekeepingmanager") { c ->
            val manager = c.store.rows("users").any { it.str("DirectManageID") == c.user.str("UserID") }
            okResp(JsonObject().apply {
                addProperty("IsManageEmployee", manager)
                addProperty("IsQrCode", Data.visible(c, "timekeepingManagers").any { it.int("EmployeeID") == AppApi.employeeNo(c.user) && it.bool("IsQrCode") })
            })
        }
        r.on("GET", tem + "ShiftPlanEmployee/getsettingshiftplanbyemployee") { c ->
            okResp(Json.prim(Data.visible(c, "timeSheetConfigs").any { it.str("ConfigKey") == "ShiftPlan_ViewByEmployee" && it.bool("ConfigValue") }))
        }
        r.on("POST", tem + "TimeSheet/get-follow-working") { c ->
            okResp(JsonObject().apply { addProperty("IsFollowWorking", c.tenant.bool("_FollowWorking")) })
        }
    }

    /** My punch rules: my own row of the seed's "timekeepingSettings" (_Owner), else the tenant's first. */
    private fun rules(c: Call): JsonObject? = Data.visible(c, "timekeepingSettings").let { s -> s.firstOrNull { it.str("_Owner") != null } ?: s.firstOrNull() }

    /** A punch: kept as mine (its EmployeeID; my approver reads it too) with the time it reached the server, waiting for my manager when the shift asks for one. */
    private fun punch(c: Call): Resp {
        val rec = c.req.obj.deepCopy()
        val st = c.store.objects.getAsJsonObject("requestStatus")
        rec.remove("FaceImages")
        rec.addProperty("EmployeeID", AppApi.employeeNo(c.user))
        rec.addProperty("EmployeeName", c.user.str("FullName"))
        rec.addProperty("JobPositionName", c.user.str("JobPositionName"))
        rec.addProperty("OrganizationUnitName", c.user.str("OrganizationUnitName"))
        rec.addProperty("CheckTime", Store.now() + ".000" + java.text.SimpleDateFormat("Z").format(java.util.Date())) // the server's pattern, zone included
        rec.addProperty("Status", st?.str(if (rec.bool("IsManagerConfirmTimekeeping")) "Waiting" else "Approved"))
        // the attachments come as a JSON text (Documents); a punch is read back with them as a list
        rec.str("Documents")?.let { d -> runCatching { JsonParser.parseString(d) }.getOrNull()?.takeIf { it.isJsonArray }?.let { rec.add("ListDocuments", it) } }
        return okResp(Data.saveOne(c, "timeKeepRemotes", rec, false)) // mine by EmployeeID, and my approver's by ApprovalToID
    }

    /**
     * The forwarded list of a kind (the per-kind screens' third tab, the only list that sends CustomParam.ApproveStatus):
     * the requests of [coll] I handed to another approver (_ForwardedBy, kept when forwarding), of that status and year;
     * null for the other lists.
     */
    fun forwarded(c: Call, coll: String): Resp? {
        val p = c.req.obj.field("CustomParam") as? JsonObject ?: return null
        val status = p.int("ApproveStatus") ?: return null
        val rows = Data.visible(c, coll).filter { it.int("_ForwardedBy") == AppApi.employeeNo(c.user) && (status < 0 || it.int("Status") == status) &&
            (p.str("Year") == null || (it.str("FromDate") ?: it.str("ExplanationDate") ?: it.str("ApplyDate"))?.startsWith(p.str("Year")!!) != false) }
        // the tab reads its rows with a plain Gson, so dates go in ISO form with the zone
        return pageResp(rows.map { r -> Data.pub(r).apply { FeatureApi.parse(r.str("CreatedDate"))?.let { addProperty("CreatedDate", java.time.format.DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(it.atZone(java.time.ZoneId.systemDefault()))) } } }, rows.size)
    }

    /** A time of day on [day] in the server's form, with this machine's zone ("2026-12-17T08:00:00.000+0700"). */
    private fun at(day: String, hhmm: String?) = "${day}T${hhmm}:00.000" + java.text.SimpleDateFormat("Z").format(java.util.Date())

    private fun no(id: String?) = id?.filter { it.isDigit() }?.toIntOrNull()

    private fun absent(c: Call, u: JsonObject, leave: JsonObject?) = JsonObject().apply {
        addProperty("EmployeeID", AppApi.employeeNo(u)); addProperty("FullName", u.str("FullName"))
        addProperty("JobPositionName", u.str("JobPositionName")); addProperty("OrganizationUnitName", u.str("OrganizationUnitName"))
        leave?.let { listOf("FromDate", "ToDate", "AttendanceTypeName", "SubstituteName").forEach { k -> it.get(k)?.let { v -> add(k, v) } } }
    }
}

// Part of the backend stand-in (see StandInBackend.kt): a timekeeping manager's attendance for staff.
// My staff are the tenant's people whose DirectManageID is me. A check is a row of "staffChecks" (EmployeeID as the
// app's number, CheckTime, the manager who took it): made by scanning a staff member's code (their EmployeeCode, which
// their badge's QR holds) or by saving the attendance of a session. The staff list of a day (CustomParam.IsChecked:
// only those checked that day), the checks of one employee on a day (the history) and the counts read them back.
package com.cyretro.amis.standin

import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date

object AttendApi {
    private const val TKR = "/APIS/TimekeeperAPI/api/"
    private fun stamp(d: Date = Date()) = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(d)

    fun register(r: Router) {
        val tem = AppApi.TEM
        r.on("POST", tem + "TimeKeepingManager/employee-timekeepingmanager") { c ->
            val p = c.req.obj.field("CustomParam") as? JsonObject ?: JsonObject()
            val day = p.str("DateTimeKeeping")?.take(10) ?: Store.now().take(10)
            val all = staff(c).map { row(c, it, day) }
            val rows = if (p.bool("IsChecked")) all.filter { it.str("Timekeeping") != null } else all
            pageResp(pageOf(c.req.obj, rows, 10), rows.size, JsonObject().apply {
                addProperty("CountEmployeeWorkingShift", all.size)
                addProperty("CountEmployeeTimeKeeping", all.count { it.str("Timekeeping") != null })
            })
        }
        // a scanned code: one of my staff is checked now; else why not (not a staff code, not my staff, I manage no one)
        r.on("POST", TKR + "TimeKeepingManager/qrcode-timekeeping") { c ->
            val code = c.req.obj.str("QrData")
            val who = c.store.rows("users").firstOrNull { it.str("EmployeeCode") == code && c.store.userTenants(it).any { t -> t.str("TenantID") == c.tenant.str("TenantID") } }
            val mine = who != null && who.str("DirectManageID") == c.user.str("UserID")
            if (mine) check(c, AppApi.employeeNo(who!!), Store.now())
            okResp(JsonObject().apply {
                addProperty("IsNotPermission", staff(c).isEmpty())
                addProperty("IsNotQrCode", who == null)
                addProperty("IsNotEmployee", who != null && !mine)
                if (mine) add("Data", row(c, who!!, Store.now().take(10)).apply { addProperty("ModifiedDate", stamp()) })
            })
        }
        // the sessions of a day (the tenant's working shifts), each with my staff and whether each was checked in it that day
        r.on("POST", tem + "TimeKeepingManager/paging-timekeepingmanager") { c ->
            val day = c.req.obj.str("DateTimeKeeping")?.take(10) ?: Store.now().take(10)
            val shifts = c.store.rows("workingShifts").sortedBy { it.str("StartTime") }.map { s ->
                JsonObject().apply {
                    listOf("WorkingShiftID", "WorkingShiftName", "StartTime", "EndTime").forEach { add(it, s.get(it)) }
                    add("ListKipDetail", Json.arr(staff(c).map { u ->
                        val time = Data.visible(c, "staffChecks").firstOrNull { it.int("EmployeeID") == AppApi.employeeNo(u) &&
                            it.int("WorkingShiftID") == s.int("WorkingShiftID") && it.str("CheckTime")?.startsWith(day) == true }?.str("CheckTime")
                        JsonObject().apply {
                            addProperty("EmployeeID", AppApi.employeeNo(u)); addProperty("EmployeeName", u.str("FullName"))
                            addProperty("OrganizationUnitName", u.str("OrganizationUnitName")); addProperty("IsHaveCheck", true)
                            addProperty("Timed", time != null); time?.let { addProperty("Time", it.substring(11, 16)) }
                        }
                    }))
                }
            }
            okResp(JsonObject().apply { add("CustomData", JsonObject().apply {
                addProperty("IsManageEmployee", staff(c).isNotEmpty()); add("ListWorkingShift", Json.arr(shifts)) }) })
        }
        // a session's attendance: each of my staff marked (Timed, Time HH:mm) is checked at that time of the day
        r.on("POST", TKR + "TimeKeepingManager/save-timekeeping") { c ->
            val day = c.req.obj.str("DateTimeKeeping")?.take(10) ?: Store.now().take(10)
            val mine = staff(c).mapNotNull { AppApi.employeeNo(it) }
            val marked = (c.req.obj.field("ListKipDetail") as? com.google.gson.JsonArray)?.mapNotNull { it as? JsonObject }.orEmpty()
                .filter { it.bool("Timed") && it.str("Time") != null }
            if (marked.any { it.int("EmployeeID") !in mine }) return@on failResp(403, "Not your staff")
            val shift = c.req.obj.int("WorkingShiftID")
            c.store.rows("staffChecks").removeIf { k -> k.int("WorkingShiftID") == shift && k.str("CheckTime")?.startsWith(day) == true && marked.any { it.int("EmployeeID") == k.int("EmployeeID") } }
            marked.forEach { check(c, it.int("EmployeeID"), day + "T" + it.str("Time") + ":00", shift) }
            okResp(Json.prim(true))
        }
        r.on("POST", tem + "TimeKeepingManager/get-timekeepingmanager") { c ->
            val day = c.req.obj.str("DateTimeKeeping")?.take(10) ?: Store.now().take(10)
            val rows = checks(c, c.req.obj.int("EmployeeID"), day).map { JsonObject().apply { addProperty("CheckTime", it) } }
            pageResp(rows, rows.size)
        }
    }

    fun staff(c: Call): List<JsonObject> = c.store.rows("users").filter {
        it.str("DirectManageID") == c.user.str("UserID") && c.store.userTenants(it).any { t -> t.str("TenantID") == c.tenant.str("TenantID") }
    }

    /** Keeps a check of employee [no] at [time] (yyyy-MM-ddTHH:mm:ss), taken by me (in session [shift] when saved from one). */
    fun check(c: Call, no: Int?, time: String, shift: Int? = null) {
        c.store.rows("staffChecks").add(JsonObject().apply {
            addProperty("TenantID", c.tenant.str("TenantID")); addProperty("EmployeeID", no); addProperty("WorkingShiftID", shift)
            addProperty("CheckTime", time); addProperty("_Manager", c.user.str("UserID"))
        })
    }

    /** The check times of employee [no] on [day], earliest first, in the app's server form (with the zone). */
    private fun checks(c: Call, no: Int?, day: String): List<String> = Data.visible(c, "staffChecks")
        .filter { it.int("EmployeeID") == no && it.str("CheckTime")?.startsWith(day) == true }
        .mapNotNull { it.str("CheckTime") }.sorted()
        .map { stamp(SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(it.take(19))) }

    private fun row(c: Call, u: JsonObject, day: String) = JsonObject().apply {
        addProperty("EmployeeID", AppApi.employeeNo(u)); addProperty("EmployeeCode", u.str("EmployeeCode"))
        addProperty("FullName", u.str("FullName")); addProperty("JobPositionName", u.str("JobPositionName"))
        addProperty("OrganizationUnitID", u.str("OrganizationUnitID")?.filter { it.isDigit() }?.toIntOrNull())
        addProperty("OrganizationUnitName", u.str("OrganizationUnitName")); addProperty("IsWorkingShift", true)
        addProperty("TenantID", c.tenant.str("TenantID"))
        checks(c, AppApi.employeeNo(u), day).firstOrNull()?.let { addProperty("Timekeeping", it) }
    }
}

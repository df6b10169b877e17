// Part of the backend stand-in (see StandInBackend.kt): leave paths the shared routes lack, answered from
// the same rows: the leave balance of my list (getAttendanceStatistic) and the rounding of a typed day count.
package com.cyretro.amis.standin

import com.google.gson.JsonObject

object TkaApi {
    fun register(r: Router) {
        val tem = AppApi.TEM
        // G5 my leave list: days granted, used (leave types that deduct, not rejected) and left in the year asked for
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
        // G11 timekeeper update: the punches recorded (on the phone) for the employee on the day the update is about
        r.on("POST", tem + "TimekeeperData/get-time-keeping-history") { c ->
            val emp = c.req.obj.str("EmployeeID") ?: c.user.str("EmployeeID")
            val day = c.req.obj.str("ExplanationDate")?.take(10)
            val times = Data.visible(c, "timeKeepRemotes").filter { it.str("EmployeeID") == emp }
                .mapNotNull { it.str("CheckTime") ?: it.str("TimeKeepingTime") ?: it.str("CreatedDate") }
                .filter { day == null || it.startsWith(day) }.sorted()
            okResp(Json.arr(times.map { Json.prim(it) }))
        }
        // a typed day count is kept to half days, as the leave form shows them
        r.on("POST", tem + "Attendance/Calculator-rounding") { c ->
            val day = c.req.obj.field("LeaveDay")?.asDouble ?: 0.0
            okResp(JsonObject().apply { addProperty("LeaveDay", day); addProperty("Rounding", Math.round(day * 2) / 2.0) })
        }
    }
}

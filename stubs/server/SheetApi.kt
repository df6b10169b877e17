// Part of the backend stand-in (see StandInBackend.kt): my timesheet's days and the month's figures of the
// timekeeping home. A published timesheet (TimeSheet/get-timesheetdatadetail and its v2; the one asked for, else
// the tenant's latest, as "TimeSheet") has my "timesheetDays" rows, each with its shifts as the JSON text the app reads
// (TimeSheetData) and its TimeSheetDate at midnight of the run's clock zone (as the period), and the totals counted from them (work on weekdays and at weekends apart, late-ins and early-outs);
// overtime and leave per type, which the days do not hold, come from my figures kept for it ("timesheetEmployeeData").
// The hours the timesheet reloads itself at (AutoReloadTimeSheet/getAll) are the seed's "timesheetReloadTimes".
package com.cyretro.amis.standin

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.time.LocalDate

object SheetApi {
    fun register(r: Router) {
        val tem = AppApi.TEM
        val detail = { c: Call ->
            val sheets = Data.visible(c, "timesheetSummaries")
            val asked = c.req.obj.str("TimeSheetSummaryID") ?: c.req.obj.str("TimeSheetID")
            val sheet = sheets.firstOrNull { it.str("TimeSheetsSummaryID") == asked } ?: sheets.maxByOrNull { it.str("EndDate") ?: "" }
            val id = sheet?.str("TimeSheetsSummaryID")
            val days = Data.visible(c, "timesheetDays").filter { it.str("TimeSheetsSummaryID") == id }.sortedBy { it.str("TimeSheetDate") }
            val shifts = days.flatMap { d -> JsonParser.parseString(d.str("TimeSheetData") ?: "[]").asJsonArray.map { d to it.asJsonObject } }
            val sum = { f: String -> shifts.sumOf { it.second.field(f)?.asDouble ?: 0.0 } }
            val atWeekend = { weekend: Boolean ->
                shifts.filter { (LocalDate.parse(it.first.str("TimeSheetDate")!!.take(10)).dayOfWeek.value > 5) == weekend }.sumOf { it.second.field("Working")?.asDouble ?: 0.0 }
            }
            val kept = Data.visible(c, "timesheetEmployeeData").firstOrNull {
                it.str("TimeSheetsSummaryID") == id && it.str("EmployeeID") == AppApi.employeeNo(c.user)?.toString()
            }?.let { Data.pub(it) } ?: JsonObject()
            okResp(JsonObject().apply {
                add("TimeSheet", sheet?.let { Data.period(it) })
                add("DetailData", Json.arr(days.map { d -> Data.pub(d).apply { addProperty("TimeSheetDate", Data.midnight(d.str("TimeSheetDate")!!)) } }))
                add("SummaryData", kept.apply {
                    addProperty("TotalWorking", sum("Working")); addProperty("TotalMinuteLateOutEarly", sum("LastInTime") + sum("FirstOutTime"))
                    addProperty("TotalLateOutEarly", shifts.count { (it.second.field("LastInTime")?.asDouble ?: 0.0) > 0 } + shifts.count { (it.second.field("FirstOutTime")?.asDouble ?: 0.0) > 0 })
                    addProperty("WorkingWeekDay", atWeekend(false)); addProperty("WorkingWeekEnd", atWeekend(true))
                    addProperty("LeaveDetail", (get("LeaveDetail") ?: Json.arr(emptyList())).toString()) // the app reads the leave per type as a JSON text
                })
                addProperty("HasShiftPlan", days.isNotEmpty())
            })
        }
        r.on("POST", tem + "TimeSheet/get-timesheetdatadetail", h = detail)
        r.on("POST", tem + "timesheet/get-timesheetdatadetail-v2", h = detail)
        Data.list(r, "POST", tem + "AutoReloadTimeSheet/getAll", "timesheetReloadTimes")
    }
}

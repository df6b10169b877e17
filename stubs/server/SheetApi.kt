// Part of the backend stand-in (see StandInBackend.kt): my timesheet's days (G18). The days of a published
// timesheet (TimeSheet/get-timesheetdatadetail and its v2) are my "timesheetDays" rows of that timesheet, each
// with its shifts as the JSON text the app reads (TimeSheetData), and the totals counted from them (work on
// weekdays and at weekends apart); the hours the timesheet reloads itself at (AutoReloadTimeSheet/getAll) are
// the seed's "timesheetReloadTimes".
package com.cyretro.amis.standin

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.time.LocalDate

object SheetApi {
    fun register(r: Router) {
        val tem = AppApi.TEM
        val detail = { c: Call ->
            val id = c.req.obj.str("TimeSheetSummaryID") ?: c.req.obj.str("TimeSheetID")
            val days = Data.visible(c, "timesheetDays").filter { it.str("TimeSheetsSummaryID") == id }.sortedBy { it.str("TimeSheetDate") }
            val shifts = days.flatMap { d -> JsonParser.parseString(d.str("TimeSheetData") ?: "[]").asJsonArray.map { d to it.asJsonObject } }
            val sum = { f: String -> shifts.sumOf { it.second.field(f)?.asDouble ?: 0.0 } }
            val atWeekend = { weekend: Boolean ->
                shifts.filter { (LocalDate.parse(it.first.str("TimeSheetDate")!!.take(10)).dayOfWeek.value > 5) == weekend }.sumOf { it.second.field("Working")?.asDouble ?: 0.0 }
            }
            okResp(JsonObject().apply {
                add("DetailData", Json.arr(days.map { Data.pub(it) }))
                add("SummaryData", JsonObject().apply {
                    addProperty("TotalWorking", sum("Working")); addProperty("TotalLateOutEarly", sum("LastInTime") + sum("FirstOutTime"))
                    addProperty("WorkingWeekDay", atWeekend(false)); addProperty("WorkingWeekEnd", atWeekend(true))
                    addProperty("LeaveDetail", "[]")
                })
                addProperty("HasShiftPlan", days.isNotEmpty())
            })
        }
        r.on("POST", tem + "TimeSheet/get-timesheetdatadetail", h = detail)
        r.on("POST", tem + "timesheet/get-timesheetdatadetail-v2", h = detail)
        Data.list(r, "POST", tem + "AutoReloadTimeSheet/getAll", "timesheetReloadTimes")
    }
}

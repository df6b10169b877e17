// Part of the backend stand-in (see StandInBackend.kt): the month's figures of the timekeeping home
// (timesheet/get-timesheetdatadetail-v2): the timesheet asked for (TimeSheetSummaryID / TimeSheetID), else the
// tenant's latest one, as "TimeSheet", and my figures kept for it ("timesheetEmployeeData") as "SummaryData".
package com.cyretro.amis.standin

import com.google.gson.JsonArray

object HomeApi {
    fun register(r: Router) {
        r.on("POST", AppApi.TEM + "timesheet/get-timesheetdatadetail-v2") { c ->
            val id = c.req.obj.str("TimeSheetSummaryID") ?: c.req.obj.str("TimeSheetID")
            val sheets = Data.visible(c, "timesheetSummaries")
            val sheet = sheets.firstOrNull { it.str("TimeSheetsSummaryID") == id } ?: sheets.maxByOrNull { it.str("EndDate") ?: "" }
            val mine = Data.visible(c, "timesheetEmployeeData").firstOrNull {
                it.str("TimeSheetsSummaryID") == sheet?.str("TimeSheetsSummaryID") && it.str("EmployeeID") == AppApi.employeeNo(c.user)?.toString()
            }?.let { Data.pub(it) }
            // the app reads the leave per type as a JSON text
            (mine?.get("LeaveDetail") as? JsonArray)?.let { mine.addProperty("LeaveDetail", it.toString()) }
            okResp(com.google.gson.JsonObject().apply {
                add("TimeSheet", sheet?.let { Data.pub(it) }); add("SummaryData", mine); addProperty("HasShiftPlan", false)
            })
        }
    }
}

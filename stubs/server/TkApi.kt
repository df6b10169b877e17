// Part of the backend stand-in (see StandInBackend.kt): timekeeping paths the shared routes answer too
// plainly. The punch settings of today (TimeKeepingRemote/setting-timekeeping): my punches of the day and,
// in CustomData, today's shift from the seed's working shifts (the one the clock is in, else the next one)
// with the tenant's punch rules (the first "timekeepingSettings" row, if any) and whether I have punched.
// The attendance setting of a manager (TimeKeepingManager/setting-timekeepingmanager): I manage staff when
// someone's DirectManageID is me; taking attendance by QR only when the seed's "timekeepingManager" object says so.
// Whether the timesheet follows working (TimeSheet/get-follow-working): the tenant's "_FollowWorking" flag.
package com.cyretro.amis.standin

import com.google.gson.JsonObject

object TkApi {
    fun register(r: Router) {
        val tem = AppApi.TEM
        r.on("GET", tem + "TimeKeepingRemote/setting-timekeeping") { c ->
            val now = Store.now()
            val today = now.take(10)
            val hhmm = now.substring(11, 16)
            val mine = Data.visible(c, "timeKeepRemotes").filter {
                (it.str("_Owner") == c.user.str("UserID") || it.str("EmployeeID") == c.user.str("EmployeeID")) &&
                    (it.str("CheckTime") ?: it.str("CreatedDate") ?: "").startsWith(today)
            }
            val shifts = c.store.rows("workingShifts").sortedBy { it.str("StartTime") }
            val current = shifts.firstOrNull { (it.str("StartTime") ?: "") <= hhmm && hhmm < (it.str("EndTime") ?: "") }
            val next = shifts.firstOrNull { (it.str("StartTime") ?: "") > hhmm }
            val shift = current ?: next ?: shifts.firstOrNull()
            val setting = Data.visible(c, "timekeepingSettings").firstOrNull()?.let { Data.pub(it) } ?: JsonObject()
            shift?.let { s ->
                listOf("WorkingShiftID", "WorkingShiftCode", "WorkingShiftName", "StartTime", "EndTime").forEach { setting.add(it, s.get(it)) }
                setting.addProperty("StartWorkingShift", "${today}T${s.str("StartTime")}:00")
                setting.addProperty("EndWorkingShift", "${today}T${s.str("EndTime")}:00")
            }
            next?.let { setting.addProperty("StartNextWorkingShift", "${today}T${it.str("StartTime")}:00") }
            setting.addProperty("IsWorkingShift", current != null)
            setting.addProperty("IsChecking", mine.isNotEmpty())
            if (!setting.has("IsTimekeepingRemote")) setting.addProperty("IsTimekeepingRemote", true)
            val custom = JsonObject().apply {
                add("WorkingShift", setting)
                add("ListSettingTimeKeepingApplication", Json.arr(listOf(setting)))
            }
            pageResp(mine.map { Data.pub(it) }, mine.size, custom)
        }
        r.on("GET", tem + "TimeKeepingManager/setting-timekeepingmanager") { c ->
            val manager = c.store.rows("users").any { it.str("DirectManageID") == c.user.str("UserID") }
            okResp(JsonObject().apply {
                addProperty("IsManageEmployee", manager)
                addProperty("IsQrCode", c.store.objects.getAsJsonObject("timekeepingManager")?.bool("IsQrCode") ?: false)
            })
        }
        r.on("POST", tem + "TimeSheet/get-follow-working") { c ->
            okResp(JsonObject().apply { addProperty("IsFollowWorking", c.tenant.bool("_FollowWorking")) })
        }
    }
}

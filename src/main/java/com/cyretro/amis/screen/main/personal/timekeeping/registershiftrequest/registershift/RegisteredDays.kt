package com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.registershift

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.shift.RegisterShift
import com.cyretro.amis.data.entities.shift.RegisterShiftDetail
import com.cyretro.amis.data.entities.shift.WorkingShift
import com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.cache.CacheRegisterShift
import com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.registershift.shift.DateWithListWorkingShift
import java.util.Calendar
import java.util.Date

/**
 * The days of a registration period, each with the shifts registered on it: the day's picks not
 * yet sent (CacheRegisterShift) when there are any, else what the saved registration holds.
 * Days keep fromDate's time of day, as the by-date screen builds them.
 */
internal fun registeredDays(registerShift: RegisterShift?, detail: RegisterShiftDetail?): ArrayList<DateWithListWorkingShift> {
    val days = arrayListOf<DateWithListWorkingShift>()
    val format = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
    val from = DateTimeUtil.convertStringToDate(registerShift?.fromDate.orEmpty(), format = format) ?: return days
    val to = DateTimeUtil.convertStringToDate(registerShift?.toDate.orEmpty(), format = format) ?: from
    val saved: ArrayList<WorkingShift> = detail?.registerShiftData?.takeIf { it.isNotBlank() }?.let {
        MISACommon.convertJsonToList<WorkingShift>(it, object : TypeToken<ArrayList<WorkingShift>>() {}.type)
    } ?: arrayListOf()
    val calendar = Calendar.getInstance().apply { time = from }
    while (!calendar.time.after(to)) {
        val day: Date = calendar.time
        val cached = CacheRegisterShift.cache.firstOrNull { it.date == day }
        val shifts = cached?.listSelectedWorkingShift
            ?: ArrayList(saved.filter { sameDay(it.shiftDay, day) })
        days.add(DateWithListWorkingShift(day, shifts))
        calendar.add(Calendar.DATE, 1)
    }
    return days
}

private fun sameDay(shiftDay: String?, day: Date): Boolean {
    val key = DateTimeUtil.convertDateToString(day, "yyyy-MM-dd") ?: return false
    return shiftDay?.startsWith(key) == true
}

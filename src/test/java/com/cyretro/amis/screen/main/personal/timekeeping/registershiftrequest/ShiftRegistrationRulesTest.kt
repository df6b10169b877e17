package com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest

import com.cyretro.amis.data.entities.shift.RegisterShift
import com.cyretro.amis.data.entities.shift.RegisterShiftDetail
import com.cyretro.amis.data.entities.shift.WorkingShift
import com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.cache.CacheRegisterShift
import com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.cache.ItemCache
import com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.registershift.registeredDays
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the shift registration rests on: the days of a period and the shifts registered on each. */
@RunWith(RobolectricTestRunner::class)
class ShiftRegistrationRulesTest {

    /** Each day of the period, with what the saved registration holds for it, unless the day was picked again before sending; an end before the start has no days. */
    @Test
    fun registeredDaysOfPeriod() {
        val period = RegisterShift(fromDate = "2026-12-21T12:00:00.000+0000", toDate = "2026-12-23T12:00:00.000+0000")
        val saved = RegisterShiftDetail(registerShiftData = """[{"ShiftDay":"2026-12-21T00:00:00.000Z","WorkingShiftID":2},
            {"ShiftDay":"2026-12-23T00:00:00.000Z","WorkingShiftID":3},{"ShiftDay":"2026-12-28T00:00:00.000Z","WorkingShiftID":1}]""")
        CacheRegisterShift.clearCache()
        val days = registeredDays(period, saved)
        assertEquals(listOf(listOf(2), listOf(), listOf(3)), days.map { d -> d.listWorkingShift.map { it.workingShiftID } })
        CacheRegisterShift.addCache(ItemCache(days[2].date, arrayListOf(WorkingShift(workingShiftID = 1))))
        CacheRegisterShift.addCache(ItemCache(days[2].date, arrayListOf(WorkingShift(workingShiftID = 2))))
        assertEquals(listOf(listOf(2), listOf(), listOf(2)), registeredDays(period, saved).map { d -> d.listWorkingShift.map { it.workingShiftID } })
        CacheRegisterShift.clearCache()
        assertEquals(0, registeredDays(RegisterShift(fromDate = period.toDate, toDate = period.fromDate), saved).size)
    }
}

package com.cyretro.amis.screen.main.personal.timekeeping

import com.cyretro.amis.AppDriver
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.amis.data.entities.shift.WorkingShift
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.addedit.AddEditChangeShiftFragment
import com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.cache.CacheRegisterShift
import com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.cache.ItemCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

/** Timekeeping (jobs G1, G13, G19), walked from the personal tab against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class TimeKeepingTest {

    private fun timekeeping(): AppDriver = AppDriver().apply {
        launch()
        settle()
        type("edtID", "an.nguyen")
        type("edtPassword", "Abc@12345")
        tap("btnLogin")
        settle()
        tap("tvTabInfo")
        settle()
        tap("lnTimeKeeping")
        settle()
        assertTrue(current is TimeKeepingActivity)
    }

    /** G1: the home opens on the overview with the bottom bar, and "+" offers the shift change. */
    @Test
    fun homeOpensAndOffersApplications() {
        val app = timekeeping()
        val activity = app.current as TimeKeepingActivity
        assertTrue(activity.mTimekeepingOverviewFragment.isAdded)
        app.tap("ivAddTimeKeeper")
        app.settle()
        app.tap("tvChangeShift")
        app.settle()
        assertTrue(activity.supportFragmentManager.fragments.any { it is AddEditChangeShiftFragment })
    }

    /** G13: sending a shift change without a shift to change to is refused by the form. */
    @Test
    fun shiftChangeFormChecks() {
        val base = ChangeShiftAppEmployeeModel(workingDate = "2026-12-17T00:00:00", workingShiftIDFrom = 1, reason = "swap")
        assertEquals(R.string.change_shift_no_shift_to, AddEditChangeShiftFragment.validate(base, ELeaveApplicationStatus.WAITING_APPROVE.code))
        base.WorkingShiftIDTo = 1
        assertEquals(R.string.change_shift_same_shift, AddEditChangeShiftFragment.validate(base, ELeaveApplicationStatus.WAITING_APPROVE.code))
        base.WorkingShiftIDTo = 2
        assertNull(AddEditChangeShiftFragment.validate(base, ELeaveApplicationStatus.NOT_SEND.code))
        assertEquals(R.string.change_shift_no_approver, AddEditChangeShiftFragment.validate(base, ELeaveApplicationStatus.WAITING_APPROVE.code))
        base.approvalToID = 7
        assertNull(AddEditChangeShiftFragment.validate(base, ELeaveApplicationStatus.WAITING_APPROVE.code))
    }

    /** G19: a later pick of the same day replaces the earlier one until the registration is sent. */
    @Test
    fun shiftRegistrationKeepsOnePickPerDay() {
        CacheRegisterShift.clearCache()
        val day = Date(0)
        CacheRegisterShift.addCache(ItemCache(day, arrayListOf(WorkingShift(workingShiftID = 1))))
        CacheRegisterShift.addCache(ItemCache(day, arrayListOf(WorkingShift(workingShiftID = 2), WorkingShift(workingShiftID = 3))))
        assertEquals(1, CacheRegisterShift.cache.size)
        assertEquals(listOf(2, 3), CacheRegisterShift.cache[0].listSelectedWorkingShift.map { it.workingShiftID })
    }
}

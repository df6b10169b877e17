package com.cyretro.amis.screen.main.personal.timekeeping

import com.cyretro.amis.AppDriver
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.ChangeShiftFragment
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.addedit.AddEditChangeShiftFragment
import com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.RegisterShiftRequestFragment
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.RecommendedWorkFragment
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.AddEditRecommendedWorkFragment
import com.cyretro.amis.screen.main.personal.timekeeping.shiftplan.EmployeeShiftPlanFragment
import com.cyretro.amis.screen.main.personal.timekeeping.shiftplan.obj.NoDataObject
import com.cyretro.amis.data.entities.shift.WorkingShift
import org.junit.Assert.assertEquals
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import kotlin.math.abs
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Timekeeping, walked from the start against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class TimeKeepingTest {

    /** Signs in, opens the personal tab and its Timekeeping tile. */
    private fun timekeeping(): AppDriver = AppDriver().signIn().apply {
        tap("tvTabInfo")
        tap("text=Timekeeping")
        assertTrue(current is TimeKeepingActivity)
    }

    private fun AppDriver.shown(kind: Class<*>) =
        (current as TimeKeepingActivity).supportFragmentManager.fragments.any { kind.isInstance(it) }

    /** "+" opens the shift change form, which refuses to send without the shift to change to; my list is in Applications. */
    @Test
    fun changeShiftFormChecksAndMyList() {
        val app = timekeeping()
        app.tap("ivAddTimeKeeper")
        app.tap("tvChangeShift")
        assertTrue(app.shown(AddEditChangeShiftFragment::class.java))
        app.tap("tvSend")
        assertEquals("Choose the shift to change to.", ShadowToast.getTextOfLatestToast())
        app.back()
        app.tap("text=Applications")
        app.tapTile("Change shift request")
        assertTrue(app.shown(ChangeShiftFragment::class.java))
    }

    /** My shift plan (the seed's week of 14 December: office hours Monday to Friday, the morning shift on Saturday) and the shift registration open from "More". */
    @Test
    fun shiftPlanAndRegistrationFromMore() {
        val app = timekeeping()
        app.tap("text=More")
        app.tap("text=My shift plan")
        val plan = app.top<EmployeeShiftPlanFragment>()
        val weeks = ChronoUnit.WEEKS.between(LocalDate.now().with(DayOfWeek.MONDAY), LocalDate.of(2026, 12, 14)).toInt()
        repeat(abs(weeks)) { app.tapIn(plan, if (weeks < 0) "llPrevious" else "llNext") }
        app.settle()
        assertEquals(List(5) { "Office hours" } + "Morning shift", plan.items.filterIsInstance<WorkingShift>().map { it.workingShiftName })
        assertTrue(plan.items.last() is NoDataObject) // nothing planned on Sunday
        app.back()
        app.tap("text=Register for shifts")
        assertTrue(app.shown(RegisterShiftRequestFragment::class.java))
    }

    /** "+" opens the mission allowance form; my requests are in Applications. */
    @Test
    fun missionAllowanceFormAndMyList() {
        val app = timekeeping()
        app.tap("ivAddTimeKeeper")
        app.tap("tvRecommendedWork")
        assertTrue(app.shown(AddEditRecommendedWorkFragment::class.java))
        app.back()
        app.tap("text=Applications")
        app.tapTile("Business trip request")
        assertTrue(app.shown(RecommendedWorkFragment::class.java))
    }

    /** A filled shift change request is saved and kept by the backend. */
    @Test
    fun changeShiftSaved() {
        val app = timekeeping()
        app.tap("ivAddTimeKeeper")
        app.tap("tvChangeShift")
        app.tap("tvShiftTo")
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView.performItemClick(null, 0, 0)
        app.settle()
        app.type("edtReason", "Family event")
        app.tap("tvSave")
        val saved = com.cyretro.amis.standin.StandInBackend.store.rows("changeShifts")
        assertTrue(saved.any { it.get("Reason")?.asString == "Family event" && it.get("WorkingShiftIDTo") != null })
        assertTrue(!app.shown(AddEditChangeShiftFragment::class.java))
    }
}

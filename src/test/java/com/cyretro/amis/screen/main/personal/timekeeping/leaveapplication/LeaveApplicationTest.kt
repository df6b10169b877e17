package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication

import android.view.View
import com.cyretro.amis.data.entities.timesheet.ProcessStep
import com.cyretro.amis.screen.main.personal.timekeeping.ProcessAdapter
import com.cyretro.amis.R
import com.cyretro.amis.screen.main.personal.timekeeping.fragments
import com.cyretro.amis.screen.main.personal.timekeeping.front
import com.cyretro.amis.screen.main.personal.timekeeping.tapFront
import com.cyretro.amis.screen.main.personal.timekeeping.openApplication
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.AddEditAbsentFragment
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.absenttime.AbsentTimeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

/** Leave applications (G5), walked from the start against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class LeaveApplicationTest {

    /** G5: the leave list opens from the applications tab, "+" opens the form, and the form's time picker refuses an end before the start. */
    @Test
    fun addLeaveFormRefusesEndBeforeStart() {
        val app = openApplication("Leave application")
        assertTrue(app.fragments().any { it is LeaveApplicationFragment })
        app.tapFront(R.id.ivAdd)
        assertTrue(app.fragments().any { it is AddEditAbsentFragment })
        app.tapFront(R.id.tvTime)
        val picker = app.fragments().filterIsInstance<AbsentTimeFragment>().single()
        picker.toTime.time = picker.fromTime.time
        picker.toTime.add(Calendar.HOUR_OF_DAY, -1)
        app.tapFront(R.id.tvDone)
        assertEquals(View.VISIBLE, app.front(R.id.tvError).visibility)
        assertTrue(picker.isAdded)
        picker.toTime.add(Calendar.HOUR_OF_DAY, 9)
        app.tapFront(R.id.tvDone)
        assertFalse(picker.isAdded)
    }

    /** The approval graph counts a process as finished when the last real step is approved or any step is rejected. */
    @Test
    fun processDoneRule() {
        val adapter = ProcessAdapter(arrayListOf())
        fun steps(vararg s: ProcessStep) = arrayListOf(ProcessStep(isStart = true), *s, ProcessStep(isStart = true))
        assertTrue(adapter.thisProcessIsDone(steps(ProcessStep(status = 2), ProcessStep(isEnd = true, status = 2))))
        assertFalse(adapter.thisProcessIsDone(steps(ProcessStep(status = 2), ProcessStep(isEnd = true, status = 1))))
        assertTrue(adapter.thisProcessIsDone(steps(ProcessStep(status = 3), ProcessStep(isEnd = true, status = 0))))
        assertFalse(adapter.thisProcessIsDone(arrayListOf(ProcessStep(status = 3), ProcessStep(status = 3))))
    }
}

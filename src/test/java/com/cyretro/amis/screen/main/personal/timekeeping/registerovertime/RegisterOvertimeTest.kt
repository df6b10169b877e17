package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime

import android.view.View
import com.cyretro.amis.R
import com.cyretro.amis.screen.main.personal.timekeeping.fragments
import com.cyretro.amis.screen.main.personal.timekeeping.front
import com.cyretro.amis.screen.main.personal.timekeeping.tapFront
import com.cyretro.amis.screen.main.personal.timekeeping.openApplication
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.absenttime.AbsentTimeFragment
import com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.addedit.AddEditOvertime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

/** Overtime requests (G7), walked from the start against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class RegisterOvertimeTest {

    /** G7: "+" opens the overtime form; its time picker refuses an end before the start. */
    @Test
    fun registerRefusesEndBeforeStart() {
        val app = openApplication("Register overtime")
        assertTrue(app.fragments().any { it is RegisterOvertimeFragment })
        app.tapFront(R.id.ivAdd)
        assertTrue(app.fragments().any { it is AddEditOvertime })
        app.tapFront(R.id.tvTime)
        val picker = app.fragments().filterIsInstance<AbsentTimeFragment>().single()
        picker.toTime.time = picker.fromTime.time
        picker.toTime.add(Calendar.HOUR_OF_DAY, -2)
        app.tapFront(R.id.tvDone)
        assertEquals(View.VISIBLE, app.front(R.id.tvError).visibility)
    }
}

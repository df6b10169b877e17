package com.cyretro.amis.screen.main.personal.timekeeping

import android.content.Intent
import com.cyretro.amis.AppDriver
import com.cyretro.amis.screen.main.MainActivity
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.addedit.AddEditChangeShiftFragment
import com.cyretro.amis.screen.main.personal.timekeeping.overview.TimekeepingOverviewFragment
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.AddEditRecommendedWorkFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Timekeeping (jobs G1, G13, G15), walked from the start against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class TimeKeepingTest {

    private fun timekeeping(): AppDriver = AppDriver().apply {
        launch()
        settle()
        type("edtID", "an.nguyen")
        type("edtPassword", "Abc@12345")
        tap("btnLogin")
        settle()
        assertTrue(current is MainActivity)
        // as PersonalFragment's timekeeping tile opens it
        current.startActivity(Intent(current, TimeKeepingActivity::class.java))
        settle()
        assertTrue(current is TimeKeepingActivity)
    }

    private fun AppDriver.shown(kind: Class<*>) =
        (current as TimeKeepingActivity).supportFragmentManager.fragments.any { kind.isInstance(it) }

    /** G1 + G13: the home opens on the overview; "+" opens the shift change form, which refuses an empty request. */
    @Test
    fun homeOpensAndShiftChangeFormChecks() {
        val app = timekeeping()
        assertTrue(app.shown(TimekeepingOverviewFragment::class.java))
        app.tap("ivAddTimeKeeper")
        app.settle()
        app.tap("tvChangeShift")
        app.settle()
        assertTrue(app.shown(AddEditChangeShiftFragment::class.java))
        app.tap("tvSend")
        app.settle()
        // Nothing chosen: the form stays open instead of sending.
        assertTrue(app.shown(AddEditChangeShiftFragment::class.java))
    }

    /** G15: "+" opens the mission allowance form. */
    @Test
    fun plusOpensMissionAllowanceForm() {
        val app = timekeeping()
        app.tap("ivAddTimeKeeper")
        app.settle()
        app.tap("tvRecommendedWork")
        app.settle()
        assertTrue(app.shown(AddEditRecommendedWorkFragment::class.java))
    }
}

package com.cyretro.amis.screen.main.personal.timekeeping

import android.content.Intent
import com.cyretro.amis.AppDriver
import com.cyretro.amis.screen.main.MainActivity
import com.cyretro.amis.screen.main.personal.timekeeping.bottomsheet.BottomSheetChooseTimeKeeping
import com.cyretro.amis.screen.main.personal.timekeeping.overview.TimekeepingOverviewFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Timekeeping (job G1), walked from the start against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class TimeKeepingTest {

    private fun timekeeping(): AppDriver = AppDriver().signIn().apply {
        settle()
        assertTrue(current is MainActivity)
        // as PersonalFragment's timekeeping tile opens it
        current.startActivity(Intent(current, TimeKeepingActivity::class.java))
        settle()
        assertTrue(current is TimeKeepingActivity)
    }

    private fun AppDriver.shown(kind: Class<*>) =
        (current as TimeKeepingActivity).supportFragmentManager.fragments.any { kind.isInstance(it) }

    /** G1: the home opens on the overview with its bottom bar; "+" offers the applications to register. */
    @Test
    fun homeOpensOnOverviewAndPlusOffersApplications() {
        val app = timekeeping()
        assertTrue(app.shown(TimekeepingOverviewFragment::class.java))
        app.find("bottomBar")
        app.tap("ivAddTimeKeeper")
        app.settle()
        assertTrue(app.shown(BottomSheetChooseTimeKeeping::class.java))
    }
}

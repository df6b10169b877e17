package com.cyretro.amis.screen.main.personal.timekeeping

import com.cyretro.amis.AppDriver
import com.cyretro.amis.screen.main.personal.timekeeping.bottomsheet.BottomSheetChooseTimeKeeping
import com.cyretro.amis.screen.main.personal.timekeeping.overview.TimekeepingOverviewFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Timekeeping (jobs G1 ...), walked from the start against the backend stand-in. */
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

    /** G1: the home opens on the overview with today's shift and its bottom bar; "+" offers the applications the tenant uses. */
    @Test
    fun homeOpensOnOverviewAndPlusOffersApplications() {
        val app = timekeeping()
        assertTrue(app.shown(TimekeepingOverviewFragment::class.java))
        app.find("flTimeKeepingRemote")
        app.find("bottomBar")
        app.tap("ivAddTimeKeeper")
        assertTrue(app.shown(BottomSheetChooseTimeKeeping::class.java))
        app.find("tvChangeShift")
        app.find("tvRecommendedWork")
    }
}

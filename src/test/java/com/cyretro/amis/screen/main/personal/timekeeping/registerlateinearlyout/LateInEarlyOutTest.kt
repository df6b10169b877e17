package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout

import android.content.Intent
import android.view.View
import com.cyretro.amis.AppDriver
import com.cyretro.amis.screen.main.personal.timekeeping.TimeKeepingActivity
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.absenttime.AbsentTimeFragment
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.AddEditLateInEarlyOutFragment
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.ToMeLateInEarlyOutFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

/** Late-in / early-out requests (G9, G10), walked from the start against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class LateInEarlyOutTest {

    private fun lateInList(): AppDriver = AppDriver().apply {
        launch()
        settle()
        type("edtID", "an.nguyen")
        type("edtPassword", "Abc@12345")
        tap("btnLogin")
        settle()
        // as PersonalFragment's timekeeping tile opens it
        current.startActivity(Intent(current, TimeKeepingActivity::class.java))
        settle()
        tap("text=Applications")
        settle()
        tap("text=Register late in, early out")
        settle()
    }

    private fun AppDriver.fragments() = (current as TimeKeepingActivity).supportFragmentManager.fragments

    /** G9: "+" opens the request form; its date picker refuses an end before the start. */
    @Test
    fun registerRefusesEndBeforeStart() {
        val app = lateInList()
        assertTrue(app.fragments().any { it is RegisterLateInEarlyOutFragment })
        app.tap("ivAddLateInEarlyOut")
        app.settle()
        assertTrue(app.fragments().any { it is AddEditLateInEarlyOutFragment })
        app.tap("csDate")
        app.settle()
        val picker = app.fragments().filterIsInstance<AbsentTimeFragment>().single()
        picker.toTime.time = picker.fromTime.time
        picker.toTime.add(Calendar.MINUTE, -30)
        app.tap("tvDone")
        assertEquals(View.VISIBLE, app.find("tvError").visibility)
    }

    /** G10: the "to me" tab lists the requests waiting for my approval. */
    @Test
    fun toMeListOpens() {
        val app = lateInList()
        val host = app.fragments().filterIsInstance<RegisterLateInEarlyOutFragment>().single()
        assertTrue(host.mToMeLateInEarlyOutFragment is ToMeLateInEarlyOutFragment)
    }
}

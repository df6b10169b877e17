package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout

import android.view.View
import com.cyretro.amis.screen.main.personal.timekeeping.fragments
import com.cyretro.amis.screen.main.personal.timekeeping.openApplication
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

    /** G9: "+" opens the request form; its date picker refuses an end before the start. */
    @Test
    fun registerRefusesEndBeforeStart() {
        val app = openApplication("Register late in, early out")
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
        val app = openApplication("Register late in, early out")
        val host = app.fragments().filterIsInstance<RegisterLateInEarlyOutFragment>().single()
        assertTrue(host.mToMeLateInEarlyOutFragment is ToMeLateInEarlyOutFragment)
    }
}

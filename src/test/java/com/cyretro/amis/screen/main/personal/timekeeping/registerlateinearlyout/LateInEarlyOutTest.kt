package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout

import com.cyretro.amis.R
import com.cyretro.amis.screen.main.personal.timekeeping.fragments
import com.cyretro.amis.screen.main.personal.timekeeping.front
import com.cyretro.amis.screen.main.personal.timekeeping.tapFront
import com.cyretro.amis.screen.main.personal.timekeeping.openApplication
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.absenttime.AbsentTimeFragment
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.AddEditLateInEarlyOutFragment
import com.cyretro.amis.screen.main.personal.timekeeping.approveRejectForward
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.popupanddialog.ForwardLateInEarlyOutDialog
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.popupanddialog.RejectLateInEarlyOut
import com.cyretro.amis.standin.StandInBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

/** Late-in / early-out requests (G9, G10), walked from the start against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class LateInEarlyOutTest {

    /** G9: "+" opens the request form; the day picked in the picker reaches the request, and it can't be sent without a reason. */
    @Test
    fun registerNeedsReason() {
        val app = openApplication("Register late in, early out")
        assertTrue(app.fragments().any { it is RegisterLateInEarlyOutFragment })
        app.tapFront(R.id.ivAddLateInEarlyOut)
        val form = app.fragments().filterIsInstance<AddEditLateInEarlyOutFragment>().single()
        app.tapFront(R.id.csDate)
        val picker = app.fragments().filterIsInstance<AbsentTimeFragment>().single()
        picker.fromTime.set(2026, Calendar.DECEMBER, 21, 8, 0)
        picker.toTime.set(2026, Calendar.DECEMBER, 21, 9, 0)
        app.tapFront(R.id.tvDone)
        assertFalse(picker.isAdded)
        assertEquals("2026-12-21T08:00", form.mLateInEarlyOut?.fromDate?.take(16))
        assertFalse(app.front(R.id.tvSendLateInEarlyOut).isEnabled)
    }

    /** G10: in "Me approve" a colleague's late-in is approved, one rejected with a reason, one forwarded to another approver. */
    @Test
    fun approveRejectForwardLateIn() {
        StandInBackend.reset()
        openApplication("Register late in, early out").approveRejectForward<RejectLateInEarlyOut, ForwardLateInEarlyOutDialog>(
            "lateInEarlyOuts", R.id.ivOptionLateInEarlyOut, "Traffic jam", "Doctor's appointment", "School run")
    }
}

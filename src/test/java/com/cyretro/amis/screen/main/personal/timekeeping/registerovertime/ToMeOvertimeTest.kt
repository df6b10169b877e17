package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime

import com.cyretro.amis.R
import com.cyretro.amis.screen.main.personal.timekeeping.approveRejectForward
import com.cyretro.amis.screen.main.personal.timekeeping.openApplication
import com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.dialog.ForwardDialog
import com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.dialog.RejectDialog
import com.cyretro.amis.standin.StandInBackend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Overtime requests to approve (G8), walked from the start against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ToMeOvertimeTest {

    /** G8: in "Me approve" a colleague's overtime is approved, one rejected with a reason, one forwarded to another approver. */
    @Test
    fun approveRejectForwardOvertime() {
        StandInBackend.reset()
        openApplication("Register overtime")
            .approveRejectForward<RejectDialog, ForwardDialog>("overtimes", R.id.ivOption, "Release night", "Year-end stocktake", "Payroll closing")
    }
}

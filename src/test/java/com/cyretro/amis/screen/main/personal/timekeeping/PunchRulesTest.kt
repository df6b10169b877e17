package com.cyretro.amis.screen.main.personal.timekeeping

import android.view.View
import android.widget.TextView
import com.cyretro.amis.screen.main.personal.timekeeping.chooseattactment.ChooseAttactmentTimesheetFragment
import com.cyretro.amis.screen.main.personal.timekeeping.detailattachment.DetailAttachmentFragment
import com.cyretro.amis.screen.main.personal.timekeeping.gpstimekeeping.GPSTimekeepingFragment
import com.cyretro.amis.screen.main.personal.timekeeping.overview.TimekeepingOverviewFragment
import com.cyretro.amis.standin.StandInBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

/** The rules phone punches rest on: where and when I may punch, which approval actions a punch's state allows. */
@RunWith(RobolectricTestRunner::class)
class PunchRulesTest {

    /** Place: 5 km from the only allowed place the GPS step fails, lists the allowed places and keeps no punch. */
    @Test
    fun punchRefusedAwayFromTheAllowedPlace() {
        val app = punchHome(lat = 21.0700, lon = 105.8542)
        app.tap("tvSighUpNow")
        app.allow() // as a person allows it
        val gps = app.top<GPSTimekeepingFragment>()
        assertEquals("Failure", (app.inside(gps, "tvStatus") as TextView).text.toString())
        app.inside(gps, "tvTooFar")
        app.inside(gps, "text=Head office (200.0 m)")
        assertTrue(punches().none { it.mineToday() })
    }

    /** Time: outside today's only shift the punch button is hidden and the time to come back is shown. */
    @Test
    fun punchHiddenOutsideTheShift() {
        val shift = if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12) "23:00" to "23:59" else "00:00" to "00:59"
        val app = punchHome(shift = shift, rows = { StandInBackend.store.rows("workingShifts").clear() })
        val overview = app.top<TimekeepingOverviewFragment>()
        assertEquals(View.GONE, overview.requireView().findViewById<View>(com.cyretro.amis.R.id.tvSighUpNow).visibility)
        assertTrue((app.inside(overview, "tvComeback") as TextView).text.contains(shift.first))
    }

    /** Attachment: where the tenant asks for one, the step does not go on (and nothing is sent) until a file is picked. */
    @Test
    fun attachmentStepHoldsThePunchUntilAFileIsPicked() {
        val app = punchHome(rows = {
            StandInBackend.store.rows("timekeepingSettings")[0].apply { addProperty("IsRequireGPS", false); addProperty("IsRequireAttachment", true) }
        })
        app.tap("tvSighUpNow")
        app.tapIn(app.top<ChooseAttactmentTimesheetFragment>(), "tvNext")
        assertTrue(punches().none { it.mineToday() })
        assertTrue(app.allFragments().last() is ChooseAttactmentTimesheetFragment)
    }

    /** Approval state: my own waiting punch offers no approve / reject (I am not its approver) but a change of approver. */
    @Test
    fun myWaitingPunchOffersOnlyAChangeOfApprover() {
        val app = punchHome()
        app.tap("text=Applications")
        app.tapTile("Timekeeping on the app")
        val mine = app.top<com.cyretro.amis.screen.main.personal.timekeeping.timekeepingonapp.mine.MineFragment>()
        app.thisMonth(mine)
        mine.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(com.cyretro.amis.R.id.rvData).getChildAt(0).performClick()
        app.settle()
        val detail = app.top<DetailAttachmentFragment>()
        assertEquals(View.GONE, detail.requireView().findViewById<View>(com.cyretro.amis.R.id.lnBottom).visibility)
        app.inside(detail, "ivOption")
    }
}

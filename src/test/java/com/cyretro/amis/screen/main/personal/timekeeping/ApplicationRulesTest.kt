package com.cyretro.amis.screen.main.personal.timekeeping

import android.view.View
import android.widget.LinearLayout
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.amis.data.entities.timesheet.ProcessStep
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.LeaveApplicationFragment
import com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme.ApproveValidListAction
import com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme.ToMeOverTimeFragment
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.ApproveOverdueHandler
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionInListPopup
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.amis.standin.StandInBackend
import com.cyretro.amis.standin.str
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules the approval jobs rest on: what an approver may do in each status, when a process is done, the overdue check (all expired, all valid, mixed). */
@RunWith(RobolectricTestRunner::class)
class ApplicationRulesTest {

    /** Waiting: approve, reject, forward, edit; approved: only reject; rejected: only approve again. */
    @Test
    fun actionsByStatus() {
        val none = object : ItemOptionInListPopup.IOptionCallback {
            override fun onEdit() {}
            override fun onForward() {}
            override fun onApprove() {}
            override fun onReject() {}
        }
        fun shown(status: ELeaveApplicationStatus) = ItemOptionInListPopup(RuntimeEnvironment.getApplication(), none).run {
            this.status = status
            isProcess = false
            listOf(R.id.lnApprove, R.id.lnReject, R.id.lnForward, R.id.lnEdit)
                .filter { contentView.findViewById<LinearLayout>(it).visibility == View.VISIBLE }
        }
        assertEquals(listOf(R.id.lnApprove, R.id.lnReject, R.id.lnForward, R.id.lnEdit), shown(ELeaveApplicationStatus.WAITING_APPROVE))
        assertEquals(listOf(R.id.lnReject), shown(ELeaveApplicationStatus.APPROVED))
        assertEquals(listOf(R.id.lnApprove), shown(ELeaveApplicationStatus.REJECTED))
    }

    /** The approval graph counts a process as finished when the last real step is approved or any step is rejected. */
    @Test
    fun processDone() {
        val adapter = ProcessAdapter(arrayListOf())
        fun steps(vararg s: ProcessStep) = arrayListOf(ProcessStep(isStart = true), *s, ProcessStep(isStart = true))
        assertTrue(adapter.thisProcessIsDone(steps(ProcessStep(status = 2), ProcessStep(isEnd = true, status = 2))))
        assertFalse(adapter.thisProcessIsDone(steps(ProcessStep(status = 2), ProcessStep(isEnd = true, status = 1))))
        assertTrue(adapter.thisProcessIsDone(steps(ProcessStep(status = 3), ProcessStep(isEnd = true, status = 0))))
        assertFalse(adapter.thisProcessIsDone(arrayListOf(ProcessStep(status = 3), ProcessStep(status = 3))))
    }

    /** The overdue check's answer decides the approval: all expired approves nothing and says so; all valid approves. */
    @Test
    fun overdueCheck() {
        StandInBackend.reset()
        val app = openApplication("Leave application")
        app.tap("text=To approve")
        val toMe = app.fragments().filterIsInstance<LeaveApplicationFragment>().single().toMeAttendanceFragment
        val rows = StandInBackend.store.rows("attendances")
        val first = toMe.adapter.getData().first { it.reason == "Family matters" }
        ApproveOverdueHandler(toMe, first)(OverdueResponse(isAllExpired = true))
        app.settle()
        assertEquals("1", rows[0].str("Status"))
        app.dialog<ModernDialogInfo>().dismiss()
        ApproveOverdueHandler(toMe, first)(OverdueResponse(isAllValid = true))
        app.settle()
        assertEquals("2", rows[0].str("Status"))
    }

    /** A mixed answer (some expired, overtime's approve-all): only the valid requests it lists are approved. */
    @Test
    fun overdueMixedApprovesOnlyTheValid() {
        StandInBackend.reset()
        val app = openApplication("Register overtime")
        app.tap("text=To approve")
        val toMe = app.allFragments().filterIsInstance<ToMeOverTimeFragment>().single()
        ApproveValidListAction(OverdueResponse(fullNameExpired = "Pham Quoc Dung, Le Minh Chi", ListValid = listOf(mapOf("OverTimeID" to 2))), toMe)()
        app.settle()
        assertEquals(listOf("1", "2", "1"), StandInBackend.store.rows("overtimes").take(3).map { it.str("Status") })
    }
}

package com.cyretro.amis.screen.main.personal.timekeeping.changeshift

import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.screen.main.personal.timekeeping.ProcessDialogFragment
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.addedit.AddEditChangeShiftFragment
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.dialog.InvalidWorkingShiftDialog
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.dialog.RejectDialog
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.ofme.MyChangeShiftFragment
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.tome.ToMeChangeShiftFragment
import com.cyretro.amis.screen.main.personal.timekeeping.openApplication
import com.cyretro.amis.standin.StandInBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Shift changes from the Applications tab, against the backend stand-in's seed requests. */
@RunWith(RobolectricTestRunner::class)
class ChangeShiftTest {

    @Before
    fun seed() = StandInBackend.reset() // each job starts from the seed's requests

    /** My waiting requests are listed; one is edited (the reason, then a colleague to swap with) and sent again, the other deleted. */
    @Test
    fun myRequestEditedAndDeleted() {
        val app = openApplication("Change shift request")
        val mine = app.part(MyChangeShiftFragment::class.java)
        assertEquals(listOf(2, 1), mine.listData.map { it.changeShiftID })
        assertStatusAboveList(mine.requireView())
        app.option(mine.view!!.findViewById(R.id.rvData), 1, R.id.lnEdit)
        app.type("edtReason", "Appointment moved") // typed before the colleague is chosen, and kept
        app.tap("tvEmployeeChange")
        app.tap("text=Do Van Hai")
        app.tap("tvSend")
        assertEquals("Appointment moved", row(1)?.get("Reason")?.asString)
        assertEquals(6, row(1)?.get("EmployeeIDChange")?.asInt)
        app.option(mine.view!!.findViewById(R.id.rvData), 0, R.id.lnDelete)
        app.tap("tvAccept")
        assertEquals(null, row(2))
        assertEquals(listOf(1), mine.listData.map { it.changeShiftID })
    }

    /** Colleagues' requests waiting for me: one approved, one rejected with a reason, one forwarded. */
    @Test
    fun colleaguesRequestsApprovedRejectedForwarded() {
        val app = openApplication("Change shift request")
        app.tap("text=To approve")
        val toMe = app.part(ToMeChangeShiftFragment::class.java)
        val list = toMe.view!!.findViewById<RecyclerView>(R.id.rvData)
        assertEquals(listOf(5, 4, 3), toMe.listData.map { it.changeShiftID })
        assertStatusAboveList(toMe.requireView())
        app.option(list, 0, R.id.lnApprove)
        assertEquals(2, row(5)?.get("Status")?.asInt)
        assertEquals(listOf(4, 3), toMe.listData.map { it.changeShiftID })
        app.option(list, 0, R.id.lnReject)
        app.type("edtContent", "Short of staff that day")
        app.tap("tvReject")
        assertEquals(3, row(4)?.get("Status")?.asInt)
        assertEquals("Short of staff that day", row(4)?.get("RejectReason")?.asString)
        assertEquals(listOf(3), toMe.listData.map { it.changeShiftID }) // the open list no longer shows it waiting
        app.option(list, toMe.listData.indexOfFirst { it.changeShiftID == 3 }, R.id.lnForward)
        app.tap("rlApprover")
        app.tap("text=Tran Thi Binh")
        app.tap("tvApprove")
        assertEquals(2, row(3)?.get("ApprovalToID")?.asInt)
    }

    /** A decision taken on a request's detail page leaves the To approve list it was opened from (approved, then rejected). */
    @Test
    fun decisionsFromDetailReloadTheList() {
        val app = openApplication("Change shift request")
        app.tap("text=To approve")
        val toMe = app.part(ToMeChangeShiftFragment::class.java)
        app.tap("text=Tran Thi Binh")
        app.tap("lnApprove")
        app.back()
        assertEquals(2, row(5)?.get("Status")?.asInt)
        assertEquals(listOf(4, 3), toMe.listData.map { it.changeShiftID })
        app.tap("text=Le Minh Chi")
        app.tap("lnReject")
        app.type("edtContent", "Short of staff that day")
        app.tap("tvReject")
        app.back()
        assertEquals(3, row(4)?.get("Status")?.asInt)
        assertEquals(listOf(3), toMe.listData.map { it.changeShiftID })
    }

    /** Rebuilt by the system (a rotation), the approval process of my request and the invalid-shift warning close: the lists under them show. */
    @Test
    fun dialogsCloseWhenRecreated() {
        StandInBackend.start()
        row(1)!!.addProperty("IsProcess", 1)
        val app = openApplication("Change shift request")
        val mine = app.part(MyChangeShiftFragment::class.java)
        app.option(mine.view!!.findViewById(R.id.rvData), mine.listData.indexOfFirst { it.changeShiftID == 1 }, R.id.lnProcess)
        assertTrue(app.allFragments().any { it is ProcessDialogFragment })
        app.current.recreate()
        app.settle()
        assertTrue(app.allFragments().none { it is ProcessDialogFragment })
        app.tap("text=To approve")
        // shown as the To approve list shows it when the server reports invalid shifts (the stand-in reports none)
        InvalidWorkingShiftDialog.newInstance(arrayListOf(), true) { -> }.show(app.part(ToMeChangeShiftFragment::class.java).mActivity.supportFragmentManager)
        app.settle()
        app.find("tvYes")
        app.current.recreate()
        app.settle()
        assertTrue(app.allFragments().none { it is InvalidWorkingShiftDialog })
        assertTrue(app.gone("tvYes"))
        app.find("text=To approve")
    }

    /** Rebuilt by the system (a rotation) while a request's reject dialog shows, the dialog closes: the To approve list shows. */
    @Test
    fun rejectDialogClosesWhenRecreated() {
        val app = openApplication("Change shift request")
        app.tap("text=To approve")
        app.option(app.part(ToMeChangeShiftFragment::class.java).view!!.findViewById(R.id.rvData), 0, R.id.lnReject)
        assertTrue(app.allFragments().any { it is RejectDialog })
        app.current.recreate()
        app.settle()
        assertTrue(app.allFragments().none { it is RejectDialog })
        app.find("text=To approve")
    }

    /** Rebuilt by the system (a rotation), the lists still open the request tapped: mine from Of me, a colleague's from To approve. */
    @Test
    fun rowsOpenAfterRecreate() {
        val app = openApplication("Change shift request")
        app.current.recreate()
        app.settle()
        row(app.part(MyChangeShiftFragment::class.java).view!!.findViewById(R.id.rvData), 0).performClick()
        app.settle()
        assertTrue(app.allFragments().any { it is AddEditChangeShiftFragment })
        app.back()
        app.tap("text=To approve")
        row(app.part(ToMeChangeShiftFragment::class.java).view!!.findViewById(R.id.rvData), 0).performClick()
        app.settle()
        assertTrue(app.allFragments().any { it is AddEditChangeShiftFragment })
    }

    private fun row(id: Int) = StandInBackend.store.get("changeShifts", id.toString())
}

package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication

import android.view.View
import com.cyretro.amis.R
import com.cyretro.amis.screen.main.personal.timekeeping.fragments
import com.cyretro.amis.screen.main.personal.timekeeping.dialog
import com.cyretro.amis.screen.main.personal.timekeeping.approveRejectForward
import com.cyretro.amis.screen.main.personal.timekeeping.tapInRow
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.AttendanceForwardDialog
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.RejectDialog
import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.data.response.base.WarningLeaveDay
import com.cyretro.amis.screen.main.personal.timekeeping.approvaldialog.ApproveFailDialog
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.amis.standin.StandInBackend
import com.cyretro.amis.standin.int
import com.cyretro.amis.standin.str
import android.widget.EditText
import android.widget.TextView
import com.cyretro.amis.screen.main.personal.timekeeping.openApplication
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.AddEditAbsentFragment
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.absenttime.AbsentTimeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

/** Leave applications, walked from the start against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class LeaveApplicationTest {

    /**
     * "+" opens the form; its time picker refuses an end before the start; a leave with type, days, approver
     * and reason is sent, stored and shows in my list with the balance; then it is edited and deleted.
     */
    @Test
    fun sendEditDeleteLeave() {
        StandInBackend.start() // running, so that signing in keeps the row added below: mine, waiting, the older one
        StandInBackend.reset()
        StandInBackend.store.rows("attendances").add(com.google.gson.JsonParser.parseString("""{"AttendanceID": 90, "EmployeeID": 1,
            "FullName": "Nguyen Van An", "AttendanceTypeName": "Personal leave", "FromDate": "2026-12-29T08:00:00", "ToDate": "2026-12-29T12:00:00",
            "LeaveDay": 0.5, "Reason": "Dentist", "Status": 1, "ApprovalToID": 2, "TenantID": "t-001", "CreatedDate": "12/01/2026 08:00:00 AM"}""").asJsonObject)
        val app = openApplication("Leave application")
        val host = app.fragments().filterIsInstance<LeaveApplicationFragment>().single()
        // the list page covers the Applications tiles it is added over
        assertEquals(android.graphics.PixelFormat.OPAQUE, host.requireView().background?.opacity)
        app.tap("ivAdd")
        val form = app.fragments().filterIsInstance<AddEditAbsentFragment>().single()
        // its title on the screen, and each chooser row's label
        assertTrue(form.requireView().findViewById<View>(R.id.tvTitle).getGlobalVisibleRect(android.graphics.Rect()))
        assertEquals(listOf(R.string.absent_type, R.string.time, R.string.approver).map { app.current.getString(it) },
            listOf(R.id.tvAbsentType, R.id.tvTime, R.id.tvApprover).map { form.requireView().findViewById<View>(it).findViewById<TextView>(R.id.tvTitleWithTitle).text.toString() })
        app.tap("tvAbsentType")
        app.tap("text=Annual leave")
        assertEquals("Pay rate: 100%", form.requireView().findViewById<TextView>(R.id.tvArchivedRate).text.toString()) // the type's rate
        app.tap("tvTime")
        val picker = app.fragments().filterIsInstance<AbsentTimeFragment>().single()
        picker.fromTime.set(2026, Calendar.DECEMBER, 24, 8, 0)
        picker.toTime.set(2026, Calendar.DECEMBER, 24, 7, 0)
        app.tap("tvDone")
        assertEquals(View.VISIBLE, app.find("tvError").visibility)
        picker.toTime.set(2026, Calendar.DECEMBER, 24, 17, 0)
        app.tap("tvDone")
        assertFalse(picker.isAdded)
        // one working day, counted by the server; a typed 1.3 days is rounded to half days on sending
        val days = form.requireView().findViewById<EditText>(R.id.etDayOff)
        assertEquals("1.0", days.text.toString())
        days.setText("1.3")
        app.tap("tvApprover")
        app.tap("text=Tran Thi Binh")
        (app.find("etReason") as EditText).setText("Moving house")
        app.tap("tvSend")
        app.dialog<ModernDialogInfo>().requireView().findViewById<View>(R.id.tvYes).performClick()
        app.settle()
        assertFalse(form.isAdded)
        val sent = StandInBackend.store.rows("attendances").single { it.str("Reason") == "Moving house" }
        assertEquals(listOf(1, 2, 1), listOf(sent.int("EmployeeID"), sent.int("ApprovalToID"), sent.int("Status")))
        assertEquals("1.5", sent.str("LeaveDay"))
        // my list: the leave, and the year's balance with its days taken
        val mine = host.myAttendanceFragment
        assertEquals(listOf("Moving house", "Dentist"), mine.adapter.getData()!!.map { it.reason })
        assertFalse(mine.requireView().findViewById<View>(R.id.tvRemainValue).isShown) // a colleague's remaining days only
        assertEquals(listOf("12.0", "1.5", "10.5"), listOf(R.id.tvNumberDayOfTheYear, R.id.tvNumberDayHadLeave, R.id.tvNumberDayRemain)
            .map { (mine.requireView().findViewById<View>(it) as TextView).text.toString() })
        assertTrue(mine.requireView().findViewById<View>(R.id.tvNumberDayRemain).getGlobalVisibleRect(android.graphics.Rect())) // on the page, above the list
        // each figure beside its label
        assertEquals(listOf("Leave days this year", "Taken", "Remaining"), listOf(R.id.tvNumberDayOfTheYear, R.id.tvNumberDayHadLeave, R.id.tvNumberDayRemain)
            .map { ((mine.requireView().findViewById<View>(it).parent as android.view.ViewGroup).getChildAt(0) as TextView).text.toString() })
        // edit from the row's menu
        app.tap("ivOptionLeaveApplication")
        app.tap("lnEdit")
        assertEquals("Pay rate: 100%", (app.find("tvArchivedRate") as TextView).text.toString()) // the rate sent
        (app.find("etReason") as EditText).setText("Moving house, two days")
        app.tap("tvSave")
        assertEquals(listOf("Moving house, two days", "100"), StandInBackend.store.get("attendances", sent.str("AttendanceID"))!!.let { listOf(it.str("Reason"), it.int("SalaryRate").toString()) })
        // delete, confirmed
        app.tap("ivOptionLeaveApplication")
        app.tap("lnDelete")
        app.dialog<DialogMessage>().requireView().findViewById<View>(R.id.tvAccept).performClick()
        app.settle()
        assertEquals(null, StandInBackend.store.get("attendances", sent.str("AttendanceID")))
        // the other one stays, and the status row counts it alone
        assertEquals(listOf("Dentist"), mine.adapter.getData()!!.map { it.reason })
        assertTrue(mine.requireView().findViewById<TextView>(R.id.tvSate).text.endsWith("(1)"))
    }

    /** A tap on the form's title bar hides the keyboard only; the form stays open with what was typed. */
    @Test
    fun titleBarTapKeepsTheForm() {
        StandInBackend.reset()
        val app = openApplication("Leave application")
        app.tap("ivAdd")
        val form = app.fragments().filterIsInstance<AddEditAbsentFragment>().single()
        app.type("etReason", "Moving house")
        app.tap("tvTitle")
        assertTrue(form.isAdded)
        assertEquals("Moving house", (app.find("etReason") as EditText).text.toString())
    }

    /** The To approve page shows its status row above the colleagues' leave; one opened is approved from its detail page's bar. */
    @Test
    fun approveFromTheDetailPage() {
        StandInBackend.reset()
        val app = openApplication("Leave application")
        app.tap("text=To approve")
        val page = app.fragments().filterIsInstance<LeaveApplicationFragment>().single().toMeAttendanceFragment.requireView()
        val y = { id: Int -> IntArray(2).also { page.findViewById<View>(id).getLocationOnScreen(it) }[1] }
        assertTrue(y(R.id.tvSate) < y(R.id.rvData))
        // the list keeps its height on this tab (the line under the tabs had taken the pager's) and shows its rows
        page.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvData).run { assertTrue(height > 0 && childCount > 0) }
        app.tap("text=Reason: Family matters")
        assertEquals("Pay rate: 100%", (app.find("tvArchivedRate") as TextView).text.toString()) // the rate it was sent at
        assertTrue(app.allFragments().filterIsInstance<AddEditAbsentFragment>().single().requireView().findViewById<View>(R.id.lnApprove).isShown)
        app.tap("text=" + app.current.getString(R.string.approve)) // the bar's word a person taps (the bar had stood empty)
        assertEquals("2", StandInBackend.store.get("attendances", "1")?.str("Status"))
    }

    /** In "To approve" a colleague's leave is approved, one rejected with a reason, one forwarded; the waiting list empties. */
    @Test
    fun approveRejectForwardLeave() {
        StandInBackend.reset()
        val app = openApplication("Leave application")
        app.approveRejectForward<RejectDialog, AttendanceForwardDialog>("attendances", R.id.ivOption, "Family matters", "Flu", "Bank appointment")
        assertEquals(0, app.fragments().filterIsInstance<LeaveApplicationFragment>().single().toMeAttendanceFragment.adapter.itemCount)
    }

    /** Rebuilt by the system (a rotation) while the reject dialog shows, the dialog closes: the To approve list shows under it. */
    @Test
    fun rejectDialogClosesWhenRecreated() {
        StandInBackend.reset()
        val app = openApplication("Leave application")
        app.tap("text=To approve")
        app.tapInRow("Flu", R.id.ivOption)
        app.tap("lnReject")
        app.dialog<RejectDialog>()
        app.current.recreate()
        app.settle()
        assertTrue(app.allFragments().none { it is RejectDialog })
        app.find("text=To approve")
    }

    /** Rebuilt by the system (a rotation) while the leave-days warning shows, the warning closes: the To approve list shows. */
    @Test
    fun approveFailDialogClosesWhenRecreated() {
        StandInBackend.reset()
        val app = openApplication("Leave application")
        app.tap("text=To approve")
        // shown as the To approve list shows it when the server warns of leave over the days left (the stand-in warns of none)
        val page = app.fragments().filterIsInstance<LeaveApplicationFragment>().single().toMeAttendanceFragment
        ApproveFailDialog(true, arrayListOf(WarningLeaveDay())).show(page.parentFragmentManager)
        app.settle()
        app.find("tvYes")
        app.current.recreate()
        app.settle()
        assertTrue(app.allFragments().none { it is ApproveFailDialog })
        app.find("text=To approve")
    }

    /** Another year picked over my list shows that year's leave. */
    @Test
    fun myListOfLastYear() {
        StandInBackend.start()
        StandInBackend.reset()
        val year = Calendar.getInstance().get(Calendar.YEAR)
        StandInBackend.store.rows("attendances").add(com.google.gson.JsonParser.parseString("""{"AttendanceID": 90, "EmployeeID": 1, "AttendanceTypeName": "Annual leave",
            "FromDate": "${year - 1}-06-10T08:00:00", "ToDate": "${year - 1}-06-10T17:00:00", "LeaveDay": 1.0, "Reason": "Summer trip", "Status": 1, "ApprovalToID": 2, "TenantID": "t-001", "CreatedDate": "06/01/${year - 1} 08:00:00 AM"}""").asJsonObject)
        val app = openApplication("Leave application")
        val mine = app.fragments().filterIsInstance<LeaveApplicationFragment>().single().myAttendanceFragment
        app.tap(mine.requireView().findViewById<View>(R.id.lnFilterYear))
        app.tap("text=${year - 1}")
        assertEquals(listOf("Summer trip"), mine.adapter.getData()!!.map { it.reason })
    }

    /** My list's next page, answered only after I pick another year, stays out of the list of the year picked. */
    @Test
    fun latePageOfAnotherYearStaysOut() {
        StandInBackend.start()
        StandInBackend.reset()
        val year = Calendar.getInstance().get(Calendar.YEAR)
        (1..25).forEach { StandInBackend.store.rows("attendances").add(com.google.gson.JsonParser.parseString("""{"AttendanceID": ${100 + it}, "EmployeeID": 1,
            "AttendanceTypeName": "Annual leave", "FromDate": "${year - 1}-06-${10 + it % 18}T08:00:00", "ToDate": "${year - 1}-06-${10 + it % 18}T17:00:00",
            "LeaveDay": 1.0, "Reason": "Old leave $it", "Status": 1, "ApprovalToID": 2, "TenantID": "t-001", "CreatedDate": "06/01/${year - 1} 08:00:00 AM"}""").asJsonObject)
        }
        StandInBackend.store.rows("attendances").add(com.google.gson.JsonParser.parseString("""{"AttendanceID": 90, "EmployeeID": 1, "AttendanceTypeName": "Personal leave",
            "FromDate": "$year-12-29T08:00:00", "ToDate": "$year-12-29T12:00:00", "LeaveDay": 0.5, "Reason": "Dentist", "Status": 1, "ApprovalToID": 2, "TenantID": "t-001", "CreatedDate": "12/01/$year 08:00:00 AM"}""").asJsonObject)
        val app = openApplication("Leave application")
        val mine = app.fragments().filterIsInstance<LeaveApplicationFragment>().single().myAttendanceFragment
        val shown = mine.adapter.getData()!!.map { it.reason }
        assertEquals(listOf("Dentist"), shown)
        // the list's second request from here (the last year's next page) answers late
        val late = java.util.concurrent.CountDownLatch(1)
        val calls = java.util.concurrent.atomic.AtomicInteger()
        StandInBackend.held["/apis/timesheetemployeemobileapi/api/attendance/attendance-paging"] = object : java.util.concurrent.CountDownLatch(0) {
            override fun await(timeout: Long, unit: java.util.concurrent.TimeUnit) = if (calls.incrementAndGet() == 2) late.await(timeout, unit) else true
        }
        try {
            app.tap(mine.requireView().findViewById<View>(R.id.lnFilterYear))
            app.tap("text=${year - 1}")
            app.until { mine.adapter.itemCount == 25 }
            mine.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvLeaveApplication).scrollBy(0, 400)
            app.until { calls.get() == 2 }
            app.tap(mine.requireView().findViewById<View>(R.id.lnFilterYear))
            app.tap("text=$year")
            app.until { mine.adapter.getData()!!.map { it.reason } == shown }
            late.countDown()
            app.settle(5000)
        } finally {
            late.countDown()
            StandInBackend.held.clear()
        }
        assertEquals(shown, mine.adapter.getData()!!.map { it.reason })
    }
}

package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime

import android.widget.TextView
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.screen.main.personal.timekeeping.dialog
import com.cyretro.amis.screen.main.personal.timekeeping.tapInRow
import com.cyretro.amis.screen.main.personal.timekeeping.rowWith
import com.cyretro.amis.standin.StandInBackend
import com.cyretro.amis.data.entities.overtime.OverTime
import com.cyretro.amis.screen.main.personal.timekeeping.overview.needtoapproveofme.TabNeedToApproveOfMeFragment
import com.cyretro.amis.standin.str
import com.google.gson.JsonParser
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.cyretro.amis.R
import com.cyretro.amis.AppDriver
import com.cyretro.amis.screen.main.personal.timekeeping.fragments
import com.cyretro.amis.screen.main.personal.timekeeping.openApplication
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.absenttime.AbsentTimeFragment
import com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.addedit.AddEditOvertime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

/** Overtime requests, walked from the start against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class RegisterOvertimeTest {

    /** "+" opens the overtime form; its time picker refuses an end before the start; filled (approver, reason, on a day off), it is sent and shows in my list. */
    @Test
    fun registerRefusesEndBeforeStartThenSends() {
        val app = openApplication("Register overtime")
        assertTrue(app.fragments().any { it is RegisterOvertimeFragment })
        // the title bar shows the page's name and a "+" a person can see
        assertEquals(app.current.getString(R.string.label_register_work_more_time), app.text("tvTitle"))
        assertTrue((app.find("ivAdd") as android.widget.ImageView).drawable != null)
        app.tap("ivAdd")
        val form = app.fragments().filterIsInstance<AddEditOvertime>().single().requireView()
        assertTrue(form.findViewById<View>(R.id.tvTitle).getGlobalVisibleRect(android.graphics.Rect()))
        assertEquals(app.current.getString(R.string.add_ot), (form.findViewById<View>(R.id.tvTitle) as TextView).text.toString())
        // the reason under its caption; Save draft / Send at the bottom, below the time
        val reason = form.findViewById<View>(R.id.etReason)
        assertEquals(R.id.tvReasonTitle, (reason.parent as android.view.ViewGroup).let { it.getChildAt(it.indexOfChild(reason) - 1).id })
        fun top(id: Int) = IntArray(2).also { form.findViewById<View>(id).getLocationInWindow(it) }[1]
        assertTrue(top(R.id.tvSend) > top(R.id.tvTime))
        assertEquals(listOf(R.string.ot_in_working_shift, R.string.ot_working_shift).map { app.current.getString(it) },
            listOf(R.id.rlOtInWorkingShift, R.id.rlWorkingShift).map { ((form.findViewById<android.view.ViewGroup>(it)).getChildAt(0) as TextView).text.toString() })
        app.tap("tvTime")
        val picker = app.fragments().filterIsInstance<AbsentTimeFragment>().single()
        picker.toTime.time = picker.fromTime.time
        picker.toTime.add(Calendar.HOUR_OF_DAY, -2)
        app.tap("tvDone")
        assertEquals(View.VISIBLE, app.find("tvError").visibility)
        picker.fromTime.set(Calendar.HOUR_OF_DAY, 18)
        picker.toTime.time = picker.fromTime.time
        picker.toTime.add(Calendar.MINUTE, 90)
        app.tap("tvDone")
        app.tap("tvApprover")
        app.tap("text=Tran Thi Binh")
        (app.find("etReason") as EditText).setText("Year-end stock count")
        chooseDayOff(app, app.find("rlOtInWorkingShift"))
        app.tap("tvSend")
        val sent = StandInBackend.store.rows("overtimes").single { it.str("Reason") == "Year-end stock count" }
        assertEquals(listOf("1", "2", "1", "4"), listOf("EmployeeID", "ApprovalToID", "Status", "OverTimeInWorkingShift").map { sent.str(it) })
        val mine = app.fragments().filterIsInstance<RegisterOvertimeFragment>().single().myOverTimeFragment
        assertEquals("Overtime - 1 hour 30 minutes", app.rowWith("Year-end stock count", mine)!!.findViewById<TextView>(R.id.tvTitle).text.toString())
        // the status row on the page, above the list (an empty pull-to-refresh view had pushed it below)
        val (status, list) = listOf(R.id.tvStatus, R.id.rvData).map { android.graphics.Rect().apply { assertTrue(mine.requireView().findViewById<View>(it).getGlobalVisibleRect(this)) } }
        assertTrue(status.bottom <= list.top)
        // back on the overview, my Mine list titles the request by its type (the tenant fixes it: paid)
        app.back()
        app.tap("text=Overview")
        val ofMe = app.allFragments().filterIsInstance<TabNeedToApproveOfMeFragment>().single()
        ofMe.requireView().findViewById<RecyclerView>(R.id.rvData).scrollToPosition(ofMe.items.indexOfFirst { (it as? OverTime)?.reason == "Year-end stock count" })
        app.settle()
        assertEquals(app.current.getString(R.string.ot_paid), app.rowWith("Year-end stock count", ofMe)!!.findViewById<TextView>(R.id.tvLeaveApplicationDesc).text.toString())
    }

    /** Chooses "Day off" (no shift needed) in the "OT in working shift" popup that [row] opens. */
    private fun chooseDayOff(app: AppDriver, row: View) {
        app.tap(row)
        app.tap("text=" + app.current.getString(R.string.day_off))
    }

    /** An overtime request of mine, waiting, is edited from my list's row menu (its reason alone: its option and shift stand chosen) and then deleted. */
    @Test
    fun editDeleteMyOvertime() {
        StandInBackend.start() // running, so that signing in keeps the row added below
        StandInBackend.reset()
        StandInBackend.store.rows("overtimes").add(JsonParser.parseString("""{"OverTimeID": 90, "EmployeeID": 1, "FullName": "Nguyen Van An",
            "FromDate": "2026-12-26T08:00:00", "ToDate": "2026-12-26T12:00:00", "ApplyDate": "2026-12-26T00:00:00", "Reason": "Server move",
            "Status": 1, "ApprovalToID": 2, "ApprovalName": "Tran Thi Binh", "TenantID": "t-001", "CreatedDate": "2026-12-17T08:00:00",
            "OverTimeInWorkingShift": 2, "OverTimeInWorkingShiftName": "After the shift", "WorkingShiftID": 3, "WorkingShiftName": "Afternoon shift"}""").asJsonObject)
        val app = openApplication("Register overtime")
        val mine = app.fragments().filterIsInstance<RegisterOvertimeFragment>().single().myOverTimeFragment
        app.tapInRow("Server move", R.id.ivOption, mine)
        app.tap("lnEdit")
        val form = app.allFragments().filterIsInstance<AddEditOvertime>().single()
        form.requireView().findViewById<EditText>(R.id.etReason).setText("Server move, after the shift")
        assertEquals(1f, form.requireView().findViewById<View>(R.id.tvSave).alpha) // not dimmed
        app.tap(form.requireView().findViewById<View>(R.id.tvSave))
        app.dialog<DialogMessage>().requireView().findViewById<View>(R.id.tvAccept).performClick()
        app.settle()
        val row = StandInBackend.store.get("overtimes", "90")!!
        assertEquals(listOf("Server move, after the shift", "2", "3"), listOf("Reason", "OverTimeInWorkingShift", "WorkingShiftID").map { row.str(it) })
        app.tapInRow("Server move, after the shift", R.id.ivOption, mine)
        app.tap("lnDelete")
        app.dialog<DialogMessage>().requireView().findViewById<View>(R.id.tvAccept).performClick()
        app.settle()
        assertEquals(null, StandInBackend.store.get("overtimes", "90"))
    }
}

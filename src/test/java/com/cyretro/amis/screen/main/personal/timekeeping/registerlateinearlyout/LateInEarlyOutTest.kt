package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.screen.main.personal.timekeeping.dialog
import com.cyretro.amis.screen.main.personal.timekeeping.tapInRow
import com.cyretro.amis.screen.main.personal.timekeeping.rowWith
import com.cyretro.amis.screen.main.personal.timekeeping.captions
import com.cyretro.amis.screen.main.personal.timekeeping.top
import com.cyretro.amis.standin.str
import com.cyretro.amis.standin.int
import com.google.gson.JsonParser
import com.cyretro.amis.screen.main.personal.timekeeping.fragments
import com.cyretro.amis.screen.main.personal.timekeeping.openApplication
import com.cyretro.amis.screen.main.personal.timekeeping.tapTile
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.absenttime.AbsentTimeFragment
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.AddEditLateInEarlyOutFragment
import com.cyretro.amis.screen.main.personal.timekeeping.approveRejectForward
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.popupanddialog.ForwardLateInEarlyOutDialog
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.popupanddialog.RejectLateInEarlyOut
import com.cyretro.amis.standin.StandInBackend
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.ToMeLateInEarlyOutFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

/** Late-in / early-out requests, walked from the start against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class LateInEarlyOutTest {

    /** "+" opens the request form; the day picked in the picker reaches the request, and it can't be sent without a reason; filled (minutes late, approver, reason), it is sent and shows in my list. */
    @Test
    fun registerNeedsReasonThenSends() {
        val app = openApplication("Register late in, early out")
        assertTrue(app.fragments().any { it is RegisterLateInEarlyOutFragment })
        // my empty list says so, under its status and year filters on one row
        val page = app.fragments().filterIsInstance<RegisterLateInEarlyOutFragment>().single().mMyLateInEarlyOutFragment!!.requireView()
        assertEquals(top(page, R.id.tvStatus), top(page, R.id.tvYear))
        assertTrue(page.findViewById<View>(R.id.lnNoData).getGlobalVisibleRect(android.graphics.Rect()))
        app.tap("ivAddLateInEarlyOut")
        val form = app.fragments().filterIsInstance<AddEditLateInEarlyOutFragment>().single()
        app.tap("csDate")
        val picker = app.fragments().filterIsInstance<AbsentTimeFragment>().single()
        picker.fromTime.set(2026, Calendar.DECEMBER, 21, 8, 0)
        picker.toTime.set(2026, Calendar.DECEMBER, 21, 9, 0)
        app.tap("tvDone")
        assertFalse(picker.isAdded)
        assertEquals("2026-12-21T08:00", form.mLateInEarlyOut?.fromDate?.take(16))
        // the Shift row, now open to a choice, is light behind its words (it was one dark grey block)
        val shiftRow = form.requireView().findViewById<View>(R.id.clApplyShift)
        val shade = (shiftRow.background.current as android.graphics.drawable.GradientDrawable).color!!.defaultColor
        assertTrue(android.graphics.Color.alpha(shade) == 0 || android.graphics.Color.luminance(shade) > 0.8f)
        assertFalse(app.find("tvSendLateInEarlyOut").isEnabled)
        form.requireView().findViewById<EditText>(R.id.edtLateStart).setText("45")
        app.tap(form.requireView().findViewById<View>(R.id.clApproval))
        // the chooser lists every colleague; on the small test screen it is laid out tall, as scrolling would show them
        app.current.findViewById<RecyclerView>(R.id.rvData).apply {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 4000)
        }
        app.tap("text=Tran Thi Binh")
        form.requireView().findViewById<EditText>(R.id.edtReason).setText("Flat tyre")
        app.tap("tvSendLateInEarlyOut")
        val sent = StandInBackend.store.rows("lateInEarlyOuts").single { it.str("Reason") == "Flat tyre" }
        assertEquals(listOf("1", "2", "1"), listOf("EmployeeID", "ApprovalToID", "Status").map { sent.str(it) })
        val mine = app.fragments().filterIsInstance<RegisterLateInEarlyOutFragment>().single().mMyLateInEarlyOutFragment
        // its shift, sent with it, is read back by the row and by the edit form
        assertEquals("Office hours", app.rowWith("Flat tyre", mine)!!.findViewById<TextView>(R.id.tvShiftLateInEarlyOut).text.toString())
        // the status row shows above the list (an empty pull-to-refresh view had pushed it off the page)
        assertTrue(mine!!.requireView().findViewById<View>(R.id.tvStatus).getGlobalVisibleRect(android.graphics.Rect()))
        // edited from its row, it shows the minutes sent (45 late, none early) and sends again
        app.tapInRow("Flat tyre", R.id.ivOptionLateInEarlyOut, mine)
        app.tap("lnEdit")
        val edit = app.allFragments().filterIsInstance<AddEditLateInEarlyOutFragment>().last { it.isAdded }.requireView()
        assertEquals(listOf("45", ""), listOf(R.id.edtLateStart, R.id.edtEarlyOutEnd).map { edit.findViewById<EditText>(it).text.toString() })
        assertEquals("Office hours", edit.findViewById<TextView>(R.id.tvApplyShift).text.toString())
        edit.findViewById<EditText>(R.id.edtReason).setText("Flat tyre on the bridge")
        app.tap(edit.findViewById<View>(R.id.tvSave))
        assertEquals("45", StandInBackend.store.rows("lateInEarlyOuts").single { it.str("Reason") == "Flat tyre on the bridge" }.str("CheckInLateStartTime"))
        // its approver, signed in, opens it from To approve: the detail names who asked
        app.restart()
        app.tap("tvTabInfo")
        app.tap("lnLogout")
        app.tap("tvAccept")
        app.type("edtID", "binh.tran")
        app.type("edtPassword", "Abc@12345")
        app.tap("btnLogin")
        app.tap("text=Lotus Trading JSC")
        app.tap("btnContinue")
        app.tap("tvTabInfo")
        app.tap("text=Timekeeping")
        app.tap("text=Applications")
        app.tapTile("Register late in, early out")
        app.tap("text=To approve")
        app.tap("text=Flat tyre on the bridge")
        assertEquals("Nguyen Van An", app.text("tvSenderName"))
    }

    /** In "To approve" a colleague's late-in is approved, one rejected with a reason, one forwarded to another approver. */
    @Test
    fun approveRejectForwardLateIn() {
        StandInBackend.reset()
        val app = openApplication("Register late in, early out")
        // a row reads: who and the status on top, then each value after its caption
        app.tap("text=To approve")
        val row = app.rowWith("Traffic jam")!!
        assertTrue(top(row, R.id.tvStatusLateInEarlyOut) < top(row, R.id.tvDateLateInEarlyOut))
        assertEquals(listOf("Date", "Shift", "Reason", "Approver"), captions(row, R.id.tvDateLateInEarlyOut, R.id.tvShiftLateInEarlyOut,
            R.id.tvReasonLateInEarlyOut, R.id.tvApproverLateInEarlyOut))
        app.approveRejectForward<RejectLateInEarlyOut, ForwardLateInEarlyOutDialog>(
            "lateInEarlyOuts", R.id.ivOptionLateInEarlyOut, "Traffic jam", "Doctor's appointment", "School run")
    }

    /** "Forward all" hands every late-in waiting for me to the approver chosen in its chooser, and the list empties (one title above it). */
    @Test
    fun forwardAllLateIn() {
        StandInBackend.reset()
        val app = openApplication("Register late in, early out")
        app.tap("text=To approve")
        app.tap("tvMisaForwardAll")
        app.tap("rlApprover")
        app.tap("text=Do Van Hai") // the requesters themselves are not offered
        app.tap("tvApprove")
        assertEquals(listOf(6, 6, 6), StandInBackend.store.rows("lateInEarlyOuts").take(3).map { it.int("ApprovalToID") })
        val toMe = app.fragments().flatMap { it.childFragmentManager.fragments }.first { it is ToMeLateInEarlyOutFragment }
        assertEquals(null, app.rowWith("Traffic jam", toMe))
        // the title's two copies, both shown again, stand in one place: the page reads one title
        val titles = listOf(R.id.tvTitleDetailLateInEarLyOut, R.id.tvTitleDetailLateInEarLyOut2).map { app.current.findViewById<View>(it) }
        assertTrue(titles.all { it.isShown })
        assertEquals(1, titles.map { IntArray(2).also(it::getLocationOnScreen).toList() }.distinct().size)
    }

    /** A colleague's late-in opened from "To approve" offers the approver's actions; Approve there decides it. */
    @Test
    fun approveFromDetail() {
        StandInBackend.reset()
        val app = openApplication("Register late in, early out")
        app.tap("text=To approve")
        app.tap("text=Traffic jam")
        app.tap("tvNote") // Add a note opens the note bar: its buttons show
        listOf("icAttact", "icCapture", "imgChooseImg", "icSendNote").forEach { assertNotNull(it, (app.find(it) as ImageView).drawable) }
        app.tap("lnApprove")
        assertEquals("2", StandInBackend.store.get("lateInEarlyOuts", "1")?.str("Status"))
    }

    /** A late-in request of mine, waiting, is edited from my list's row menu (reason) and then deleted. */
    @Test
    fun editDeleteMyLateIn() {
        StandInBackend.start() // running, so that signing in keeps the row added below
        StandInBackend.reset()
        StandInBackend.store.rows("lateInEarlyOuts").add(JsonParser.parseString("""{"LateInEarlyOutID": 90, "EmployeeID": 1, "FullName": "Nguyen Van An",
            "FromDate": "2026-12-22T08:00:00", "ToDate": "2026-12-22T09:00:00", "ApplyDate": "2026-12-22T00:00:00", "WorkingShiftID": 1,
            "WorkingShiftName": "Office hours", "CheckInLateStartTime": 60, "CheckOutEarlyStartBreakTime": 0, "CheckInLateEndBreakTime": 0,
            "CheckOutEarlyEndTimeint": 0, "Reason": "Parents' meeting", "Status": 1, "ApprovalToID": 2, "ApprovalName": "Tran Thi Binh",
            "TenantID": "t-001", "CreatedDate": "2026-12-17T08:00:00"}""").asJsonObject)
        val app = openApplication("Register late in, early out")
        app.tapInRow("Parents' meeting", R.id.ivOptionLateInEarlyOut)
        app.tap("lnEdit")
        val form = app.allFragments().filterIsInstance<AddEditLateInEarlyOutFragment>().single()
        form.requireView().findViewById<EditText>(R.id.edtReason).setText("Parents' meeting at school")
        app.tap(form.requireView().findViewById<View>(R.id.tvSave))
        assertEquals("Parents' meeting at school", StandInBackend.store.get("lateInEarlyOuts", "90")?.str("Reason"))
        app.tapInRow("Parents' meeting at school", R.id.ivOptionLateInEarlyOut)
        app.tap("lnDelete")
        app.dialog<DialogMessage>().requireView().findViewById<View>(R.id.tvAccept).performClick()
        app.settle()
        assertEquals(null, StandInBackend.store.get("lateInEarlyOuts", "90"))
    }
}

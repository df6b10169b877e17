package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper

import android.view.View
import android.widget.TextView
import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.screen.main.personal.timekeeping.dialog
import com.cyretro.amis.screen.main.personal.timekeeping.tapInRow
import com.cyretro.amis.screen.main.personal.timekeeping.rowWith
import com.cyretro.amis.screen.main.personal.timekeeping.captions
import com.cyretro.amis.screen.main.personal.timekeeping.top
import com.cyretro.amis.standin.str
import com.cyretro.amis.R
import com.cyretro.amis.screen.main.personal.timekeeping.fragments
import com.cyretro.amis.screen.main.personal.timekeeping.openApplication
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.AddUpdateTimeKeeperFragment
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme.ToMeUpdateTimeKeeperFragment
import com.cyretro.amis.standin.StandInBackend
import com.cyretro.amis.screen.main.personal.timekeeping.approveRejectForward
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme.dialogandpopup.ForwardUpdateTimeKeeperDialog
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme.dialogandpopup.RejectUpdateTimeKeeperDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Timekeeper update requests, walked from the start against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class UpdateTimekeeperTest {

    /** "+" opens the update form on my shift of the day; with a reason it is sent, stored, and the form closes; then it is edited and deleted from my list. */
    @Test
    fun sendEditDeleteUpdateRequest() {
        val app = openApplication("Update timekeeping")
        assertTrue(app.fragments().any { it is UpdateTimekeeperFragment })
        val before = StandInBackend.store.rows("updateTimekeepers").size
        app.tap("ivAdd")
        // the shift checks both times: each row opens its picker, and the times picked go with the request
        for ((row, time) in listOf("clHourStart" to "08:30", "clHourEnd" to "17:45")) {
            app.tap(row); app.pick("wheelHour", time.take(2)); app.pick("wheelMin", time.takeLast(2)); app.tap("tvSuccess")
        }
        (app.find("etReasonTimekeeper") as TextView).text = "Gate reader off"
        app.tap("clPersonAccept") // the approver: send stays disabled without one
        app.tap("text=Tran Thi Binh")
        app.tap("tvSendUpdateTimekeeper")
        assertFalse(app.fragments().any { it is AddUpdateTimeKeeperFragment })
        assertEquals(before + 1, StandInBackend.store.rows("updateTimekeepers").size)
        val id = StandInBackend.store.rows("updateTimekeepers").single { it.str("Reason") == "Gate reader off" }.str("UpdateTimekeeperID")
        // my list lies below its status row (it had pushed the row down)
        app.fragments().filterIsInstance<UpdateTimekeeperFragment>().single().myUpdateTimekeeperFragment!!.requireView().run {
            val y = { id: Int -> IntArray(2).also { findViewById<View>(id).getLocationOnScreen(it) }[1] }
            assertTrue(y(R.id.tvSate) < y(R.id.rcvListUpdateTimekeeperOfMe))
        }
        // its detail reads the times picked
        app.tap(app.rowWith("Gate reader off")!!)
        assertEquals(listOf("08:30", "17:45"), listOf("tvHourStart", "tvHourEnd").map { app.text(it) })
        app.back()
        // edit from the row's menu in my list
        app.tapInRow("Gate reader off", R.id.ivOptionLeaveApplication)
        app.tap("lnEdit")
        (app.find("etReasonTimekeeper") as TextView).text = "Gate reader off all morning"
        app.tap("tvSaveEdit")
        assertEquals("Gate reader off all morning", StandInBackend.store.get("updateTimekeepers", id)?.str("Reason"))
        // delete, confirmed
        app.tapInRow("Gate reader off all morning", R.id.ivOptionLeaveApplication)
        app.tap("lnDelete")
        app.dialog<DialogMessage>().requireView().findViewById<View>(R.id.tvAccept).performClick()
        app.settle()
        assertEquals(null, StandInBackend.store.get("updateTimekeepers", id))
    }

    /** In "To approve" a colleague's update is approved, one rejected with a reason, one forwarded to another approver. */
    @Test
    fun approveRejectForwardUpdate() {
        StandInBackend.reset()
        val app = openApplication("Update timekeeping")
        app.tap("text=To approve")
        // a row reads: who on top, the status with its option, then each value after its caption
        val row = app.rowWith("Forgot to punch in")!!
        assertEquals(listOf("Date", "Work shift", "Approver", "Sent", "15/12/2026"), captions(row, R.id.tvExplanationDate, R.id.tvWorkShift,
            R.id.tvPerspnAccept, R.id.tvApplyDateTimeKeeper) + row.findViewById<TextView>(R.id.tvApplyDateTimeKeeper).text.toString())
        assertEquals("Reason: Forgot to punch in", row.findViewById<TextView>(R.id.tvReasonUpdate).text.toString())
        assertTrue(top(row, R.id.tvUserNameTimeKeeper) < top(row, R.id.tvLeaveApplicationDesc))
        app.tap(row)
        val detail = app.allFragments().filterIsInstance<AddUpdateTimeKeeperFragment>().single().requireView()
        assertEquals(listOf("08:00", "17:00", "Approver"), listOf(R.id.tvHourStart, R.id.tvHourEnd, R.id.tvPersonAcceptTitle).map { detail.findViewById<TextView>(it).text.toString() })
        app.back()
        app.approveRejectForward<RejectUpdateTimeKeeperDialog, ForwardUpdateTimeKeeperDialog>(
            "updateTimekeepers", R.id.ivOptionLeaveApplication, "Forgot to punch in", "Phone out of battery", "Card reader broken")
    }

    /** The To approve list's second page is added after its first: the list is told of the rows added, and of no more. */
    @Test
    fun secondPageOfToApprove() {
        StandInBackend.start()
        StandInBackend.reset()
        (4..20).forEach { StandInBackend.store.rows("updateTimekeepers").add(com.google.gson.JsonParser.parseString("""{"UpdateTimekeeperID": $it, "EmployeeID": 2,
            "FullName": "Tran Thi Binh", "EmployeeName": "Tran Thi Binh", "ExplanationDate": "2026-12-01T00:00:00", "WorkingShiftID": 1, "WorkingShiftName": "Office hours",
            "ApplyDate": "2026-12-01T00:00:00", "Reason": "Missed punch $it", "Status": 1, "ApprovalToID": 1, "TenantID": "t-001", "CreatedDate": "2026-12-01T11:00:00"}""").asJsonObject)
        }
        val pages = java.util.concurrent.CountDownLatch(1).also { StandInBackend.held["/apis/timesheetemployeemobileapi/api/updatetimekeeper/updatetimekeeper-paging"] = it }
        val added = mutableListOf<Pair<Int, Int>>()
        val app = try {
            openApplication("Update timekeeping").apply {
                tap("text=To approve")
                allFragments().filterIsInstance<ToMeUpdateTimeKeeperFragment>().single().adapter!!.registerAdapterDataObserver(object : androidx.recyclerview.widget.RecyclerView.AdapterDataObserver() {
                    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { added += positionStart to itemCount }
                })
            }
        } finally {
            pages.countDown()
            StandInBackend.held.clear()
        }
        app.until { app.allFragments().filterIsInstance<ToMeUpdateTimeKeeperFragment>().single().adapter!!.itemCount == 20 }
        assertEquals(listOf(15 to 5), added)
    }

    /** A form closed while its list stays open leaves the keyboard alone: the keyboard opening and closing over the list does no harm. */
    @Test
    fun keyboardAfterTheFormCloses() {
        val app = openApplication("Update timekeeping")
        app.tap("ivAdd")
        app.back()
        assertFalse(app.fragments().any { it is AddUpdateTimeKeeperFragment })
        val display = org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowDisplay.getDefaultDisplay())
        val height = app.current.window.decorView.height
        listOf(height / 2, height).forEach { // the keyboard takes half the screen, then goes
            display.setHeight(it)
            app.current.window.decorView.requestLayout()
            app.settle()
        }
        assertTrue(app.fragments().any { it is UpdateTimekeeperFragment })
    }
}

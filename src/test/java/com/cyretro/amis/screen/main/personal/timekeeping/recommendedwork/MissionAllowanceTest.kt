package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork

import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.screen.main.personal.timekeeping.ChooseProcessApprovalActivity
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.option
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.part
import com.cyretro.amis.screen.main.personal.timekeeping.openApplication
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.AddEditRecommendedWorkFragment
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.dialog.ForwardRecommendedWorkDialog
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.recommendworkbyme.MyMissionAllowanceFragment
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.recommentworkapproved.ToMeMissionAllowanceFragment
import com.cyretro.amis.standin.StandInBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Mission allowances from the Applications tab, against the backend stand-in's seed requests. */
@RunWith(RobolectricTestRunner::class)
class MissionAllowanceTest {

    @Before
    fun seed() = StandInBackend.reset() // each job starts from the seed's requests

    /** Colleagues' allowances waiting for me (a detail with its request date): one approved, one rejected with a reason, one forwarded. */
    @Test
    fun colleaguesAllowancesApprovedRejectedForwarded() {
        val app = openApplication("Business trip request")
        app.tap("text=To approve")
        val toMe = app.part(ToMeMissionAllowanceFragment::class.java)
        val list = toMe.view!!.findViewById<RecyclerView>(R.id.rvData)
        assertEquals(listOf(4, 3, 2), toMe.items.map { it.missionAllowanceID })
        app.tap("text=Support visit") // its detail reads the day it was sent
        assertEquals("15/12/2026", app.text("tvApplyDate"))
        app.back()
        app.option(list, 0, R.id.lnApprove)
        assertEquals(2, row(4)?.get("Status")?.asInt)
        assertEquals(listOf(3, 2), toMe.items.map { it.missionAllowanceID })
        app.option(list, 0, R.id.lnReject)
        app.type("edtContent", "No budget left this month")
        app.tap("tvReject")
        assertEquals(3, row(3)?.get("Status")?.asInt)
        assertEquals("No budget left this month", row(3)?.get("RejectReason")?.asString)
        app.option(list, toMe.items.indexOfFirst { it.missionAllowanceID == 2 }, R.id.lnForward)
        app.tap("rlApprover")
        app.tap("text=Do Van Hai")
        app.tap("tvApprove")
        assertEquals(6, row(2)?.get("ApprovalToID")?.asInt)
    }

    /** Rebuilt by the system (a rotation) while a request's forward dialog shows, the dialog closes: the To approve list shows. */
    @Test
    fun forwardDialogClosesWhenRecreated() {
        val app = openApplication("Business trip request")
        app.tap("text=To approve")
        app.option(app.part(ToMeMissionAllowanceFragment::class.java).view!!.findViewById(R.id.rvData), 0, R.id.lnForward)
        assertTrue(app.allFragments().any { it is ForwardRecommendedWorkDialog })
        app.current.recreate()
        app.settle()
        assertTrue(app.allFragments().none { it is ForwardRecommendedWorkDialog })
        app.find("text=To approve")
    }

    /** A request in an approval process is forwarded to an approver of its next step, picked on a screen of its own: rebuilt by the system (a rotation), that screen is one picker, and back leaves it for the dialog. */
    @Test
    fun processApproverPickerAfterRecreate() {
        StandInBackend.start()
        row(2)!!.addProperty("IsProcess", 1)
        val app = openApplication("Business trip request")
        app.tap("text=To approve")
        val toMe = app.part(ToMeMissionAllowanceFragment::class.java)
        app.option(toMe.view!!.findViewById(R.id.rvData), toMe.items.indexOfFirst { it.missionAllowanceID == 2 }, R.id.lnForward)
        app.tap("rlApprover")
        assertTrue(app.current is ChooseProcessApprovalActivity)
        app.current.recreate()
        app.settle()
        app.back()
        assertFalse(app.current is ChooseProcessApprovalActivity)
        app.find("tvApprove")
    }

    /** A new allowance (time, approver, place, reason; an empty choice row says "Choose") is sent only once filled; my list holds it; one of mine is deleted. */
    @Test
    fun myAllowanceSentAndManaged() {
        val app = openApplication("Business trip request")
        val mine = app.part(MyMissionAllowanceFragment::class.java)
        assertEquals(listOf(1), mine.items.map { it.missionAllowanceID })
        app.tap("text=Da Nang") // my trip's detail: Back closes it and the list, with its tabs, stays
        app.back()
        assertTrue(mine.isResumed && app.allFragments().none { it is AddEditRecommendedWorkFragment })
        app.tap("ivAdd")
        assertFalse(app.find("tvSend").isEnabled)
        // the form covers the list (opaque), and names me by my employee code
        assertEquals(android.graphics.PixelFormat.OPAQUE, app.find("rlRoot").background?.opacity)
        assertEquals("NV001", app.current.findViewById<android.widget.EditText>(R.id.edEmployeeWorkId).text.toString())
        // the information page reads top-down, each field under its label; the advance rows show in the vendor's mode only
        fun top(id: Int) = IntArray(2).also { app.current.findViewById<android.view.View>(id).getLocationOnScreen(it) }[1]
        listOf(R.id.tvTime, R.id.edtNumOfDay, R.id.tvTitleLocation, R.id.edLocation, R.id.tvTitleReason, R.id.edReason,
            R.id.tvRequireToBeSupported, R.id.etRequireToBeSupported, R.id.tvSupporter, R.id.tvApproval, R.id.tvRelater).zipWithNext().forEach { (a, b) ->
            assertTrue(app.current.resources.getResourceEntryName(a) + " above the next", top(a) < top(b))
        }
        assertTrue(app.gone("edMoneyAdvance"))
        app.tap("frmChooseTime")
        app.tap("tvDone")
        assertEquals("Choose", app.current.findViewById<android.view.View>(R.id.tvApproval).findViewById<android.widget.TextView>(R.id.tvContentWithTitle).hint)
        app.tap("frmApproval")
        app.tap("text=Le Minh Chi")
        app.type("edLocation", "Da Nang")
        app.type("edReason", "Customer training")
        app.tap("tvSend")
        val sent = StandInBackend.store.rows("missionAllowances").single { it.get("Location")?.asString == "Da Nang" && it.get("MissionAllowanceID").asInt > 4 }
        assertEquals(3, sent.get("ApprovalToID").asInt)
        assertEquals(1, sent.get("Status").asInt)
        assertEquals(listOf(sent.get("MissionAllowanceID").asInt, 1), mine.items.map { it.missionAllowanceID })
        app.option(mine.view!!.findViewById(R.id.rvData), 1, R.id.lnDelete)
        app.tap("tvAccept")
        assertEquals(null, row(1))
        assertEquals(1, mine.items.size)
    }

    /** A delete the server refuses (the request is already gone) tells me why, and my list stays as it was. */
    @Test
    fun refusedDeleteSaysWhy() {
        val app = openApplication("Business trip request")
        val mine = app.part(MyMissionAllowanceFragment::class.java)
        StandInBackend.store.remove("missionAllowances", "1") // deleted meanwhile, e.g. from another phone
        app.option(mine.view!!.findViewById(R.id.rvData), 0, R.id.lnDelete)
        app.tap("tvAccept")
        assertEquals("Not found", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(1), mine.items.map { it.missionAllowanceID })
    }

    private fun row(id: Int) = StandInBackend.store.get("missionAllowances", id.toString())
}

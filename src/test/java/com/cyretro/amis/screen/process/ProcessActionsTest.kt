package com.cyretro.amis.screen.process

import android.content.Intent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cyretro.amis.AppDriver
import com.cyretro.amis.R
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.screen.process.detailprocess.PeopleInvolvedBottomSheet
import com.cyretro.amis.standin.StandInBackend
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Approve and send on, reassign, and the request's option menu (behind the Process licence notice: it
 * stays shown): recall a sent step, cancel a request, delete a draft; ask an advisor, who answers; people involved.
 * Requests are the seed's (stubs/server/seed.json); the next step's performers come from System/GetUsersByOption.
 */
@RunWith(RobolectricTestRunner::class)
class ProcessActionsTest {
    @Before
    fun seed() = StandInBackend.reset()

    /** Opens a request as its notification does. */
    private fun open(app: AppDriver, id: Int): AppDriver {
        app.current.startActivity(Intent(app.current, OverviewProcessActivity::class.java)
            .putExtra(MISAConstant.ID_DETAIL_REQUEST, 1).putExtra(MISAConstant.PROCESS_DETAIL_ID, id))
        app.settle(3000)
        app.find("text=Licence expired")
        return app
    }

    /** Its option menu. */
    private fun options(app: AppDriver, id: Int): AppDriver = open(app, id).also { it.tap("ivRight") }

    private fun request(id: Int): JsonObject? = StandInBackend.store.rows("processExecutions").firstOrNull { it.get("ProcessExecutionID").asInt == id }

    private fun waiting(id: Int) = request(id)!!.getAsJsonArray("ListStepExecution").map { it.asJsonObject }
        .lastOrNull { it.get("IsActive").asBoolean }?.let { it.get("ProcessStepName").asString to it.get("ExecutorID").asString }

    /** The approver agrees and sends the request to its next step's performer; it leaves my to-do list. */
    @Test
    fun approvalSendsTheRequestToTheNextStep() {
        val app = AppDriver().signIn()
        open(app, 102)
        assertEquals("Agree", app.text("tvSend"))
        app.tap("tvSend")
        app.tap("text=Vo Thu Giang") // the step's named person; another is picked in its chooser and stays picked
        app.type("etSearch", "Hai")
        app.tap("text=Do Van Hai")
        app.type("etNotes", "Within the quarter's budget")
        app.tap("tvArgee")
        assertEquals("Accounting" to "u-006", waiting(102))
        assertEquals("Within the quarter's budget", logged(102, 3).get("Note").asString) // the log's approval row, with its note

        app.current.startActivity(Intent(app.current, OverviewProcessActivity::class.java))
        app.settle()
        app.find("text=Supplier contract - Lotus Print")
        assertTrue(app.gone("text=Laptops for the sales team"))
    }

    /** The last step of a request is agreed and finishes it; a step with steps after it is not the last one. */
    @Test
    fun lastStepFinishesTheRequest() {
        val app = open(AppDriver().signIn(), 2)
        app.tap("tvSend")
        app.type("etNotes", "Fine")
        app.tap("tvArgee")
        assertEquals(2, request(2)!!.get("Status").asInt)
        assertNotNull(logged(2, 7)) // logged as completed
        open(app, 101)
        assertTrue(app.text("tvSend") != app.current.getString(R.string.done2))
    }

    private fun logged(id: Int, type: Int) = StandInBackend.store.rows("processComments")
        .last { it.get("ProcessExecutionID").asInt == id && it.get("CommentType").asInt == type }.getAsJsonObject("ExtraDataObject")

    /** I ask a colleague's advice on my approval step (its option menu). */
    @Test
    fun askAnAdvisor() {
        val app = options(AppDriver().signIn(), 102)
        app.tap("text=Ask for advice")
        app.tap("tvSelectRelater")
        app.tap("text=Le Minh Chi")
        app.tap("tvDone")
        app.type("etNotes", "Is the price in line with the market?")
        app.tap("tvArgee")
        val topic = request(102)!!.getAsJsonArray("ListStepExecution")[1].asJsonObject.getAsJsonArray("ListAdvisors")[0].asJsonObject
        assertEquals("Is the price in line with the market?", topic.get("AdvisorTopicName").asString)
        assertEquals("u-003", topic.getAsJsonArray("ListAdvisoryDetails")[0].asJsonObject.get("AdvisorID").asString)
        assertEquals("Le Minh Chi", logged(102, 27).get("ListAdvisors").asString) // the log names who was asked, and by whom
        assertEquals("Nguyen Van An", logged(102, 27).get("ExecutorName").asString)
    }

    /** The advisor asked on a step (the seed's request 105) answers it. */
    @Test
    fun answerAsTheAdvisor() {
        val advisor = AppDriver().signIn("binh.tran") // she works in two companies: the sign-in asks which
        advisor.tap("text=Lotus Trading JSC")
        advisor.tap("btnContinue")
        advisor.tap("tvTabInfo") // the advice asked of her waits in her to-do list
        advisor.tap("text=Process")
        advisor.find("text=Office lease renewal")
        open(advisor, 105)
        assertEquals("Agree", advisor.text("tvSend"))
        advisor.tap("tvSend")
        advisor.type("etNotes", "The rent is in line with the market")
        advisor.tap("tvArgee")
        val answer = request(105)!!.getAsJsonArray("ListStepExecution")[1].asJsonObject.getAsJsonArray("ListAdvisors")[0].asJsonObject
            .getAsJsonArray("ListAdvisoryDetails")[0].asJsonObject
        assertEquals(1, answer.get("AdvisorStatus").asInt)
        assertEquals("The rent is in line with the market", answer.get("AdvisorComment").asString)
    }

    /** Rebuilt by the system (a rotation), the advisor's answer sheet closes instead of coming back untitled and dropping the answer. */
    @Test
    fun advisorSheetClosesWhenRecreated() {
        val advisor = AppDriver().signIn("binh.tran")
        advisor.tap("text=Lotus Trading JSC")
        advisor.tap("btnContinue")
        open(advisor, 105)
        advisor.tap("tvSend")
        advisor.find("etNotes")
        advisor.current.recreate()
        advisor.settle()
        assertTrue(advisor.gone("etNotes"))
    }

    /** A colleague added to the people involved is kept on the request; one removed is dropped. */
    @Test
    fun addAndRemovePeopleInvolved() {
        val app = open(AppDriver().signIn(), 101)
        app.tap("lnAddMember")
        app.tap("text=Le Minh Chi")
        val (tick, name) = listOf("icCheck in text=Le Minh Chi", "text=Le Minh Chi").map { app.find(it).let { v -> IntArray(2).also(v::getLocationOnScreen)[1] + if (v is ImageView) v.height else 0 } }
        assertTrue(tick > name) // a row: the tick beside the name, not above it
        assertEquals(2, (app.find("rvSelected") as ViewGroup).childCount) // both chosen side by side in the strip
        app.tap("tvDone")
        val involved = { request(101)!!.getAsJsonArray("PeopleInvolved").map { it.asJsonObject.get("UserID").asString } }
        assertEquals(listOf("u-005", "u-003"), involved())
        assertEquals("Le Minh Chi" to "Legal review", logged(101, 18).let { it.get("PeoplesInvolvedName").asString to it.get("StepName").asString })
        assertEquals(2, app.rows("rvPeopleInvolved"))
        app.tap("ivRemove") // one row's remove
        assertEquals(1, involved().size)
        assertTrue(logged(101, 8).get("RemoveValue").asString.isNotEmpty()) // the removal is logged as a change
        assertEquals(1, app.rows("rvPeopleInvolved"))
    }

    /** Rebuilt by the system (a rotation), the people involved and the forward, agree and reassign sheets close instead of coming back without their data. */
    @Test
    fun sheetsCloseWhenRecreated() {
        val app = open(AppDriver().signIn(), 101)
        app.tap("rlPeopleInvolved")
        assertTrue(app.allFragments().any { it is PeopleInvolvedBottomSheet })
        app.current.recreate()
        app.settle()
        assertTrue(app.allFragments().none { it is PeopleInvolvedBottomSheet })
        for (id in listOf(101, 2)) { // a step with steps after it is forwarded; the last one is agreed (DialogCommentProcess)
            open(app, id)
            app.tap("tvSend")
            app.find("etNotes")
            app.current.recreate()
            app.settle()
            assertTrue(app.gone("etNotes"))
        }
        options(app, 101).tap("text=Reassign") // the reassign sheet likewise
        app.find("etNotes")
        app.current.recreate()
        app.settle()
        assertTrue(app.gone("etNotes"))
    }

    /** Of more than three people involved, three show; one removed leaves the other three shown and kept. */
    @Test
    fun removeOneOfMoreThanThreePeopleInvolved() {
        val app = open(AppDriver().signIn(), 101)
        app.tap("lnAddMember")
        app.tap("text=Le Minh Chi")
        app.tap("text=Tran Thi Binh")
        app.type("etSearch", "Hai")
        app.tap("text=Do Van Hai")
        app.tap("tvDone")
        open(app, 101)
        assertEquals(3, app.rows("rvPeopleInvolved"))
        app.tap("ivRemove")
        assertEquals(3, request(101)!!.getAsJsonArray("PeopleInvolved").size())
        assertEquals(3, app.rows("rvPeopleInvolved"))
    }

    /**
     * The step I sent comes back to me while its performer has not acted, and the contract being e-signed for it is
     * declined; then I cancel the request with a reason.
     */
    @Test
    fun recallThenCancel() {
        val app = options(AppDriver().signIn(), 103)
        app.tap("text=Recall")
        assertTrue(!app.find("tvArgee").isEnabled) // not without a note
        app.type("etNotes", "The director is away")
        app.tap("tvArgee")
        // the request stays open and is read again: the step is mine again
        assertEquals("Legal review", (app.find("rvRequest") as ViewGroup).getChildAt(0).findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("Legal review" to "u-001", waiting(103))
        assertEquals("Director approval", logged(103, 17).get("ListStepName").asString)
        assertEquals(3, request(103)!!.getAsJsonArray("ExecutionConnected")[0].asJsonObject.get("Status").asInt)

        options(app, 103)
        app.tap("text=Cancel")
        app.type("etReason", "The supplier withdrew")
        app.tap("tvYes")
        assertEquals(4, request(103)!!.get("Status").asInt)
        open(app, 103) // the activity shows each note under its action, as for approve and return
        assertEquals(R.id.tvDescription, app.find("text=The director is away").id)
        assertEquals(R.id.tvDescription, app.find("text=The supplier withdrew").id)
    }

    /** A draft of mine is deleted after the confirmation. */
    @Test
    fun deleteADraft() {
        val app = options(AppDriver().signIn(), 104)
        assertTrue(app.text("tvID").endsWith("Created by Nguyen Van An on 11/12/2026")) // a draft is dated by its save
        app.tap("text=Delete")
        app.tap("tvYes")
        assertNull(request(104))
    }

    /**
     * The option menu follows the request and who looks (an.nguyen is the Process admin): reassign, copy and cancel on
     * any running request, recall while the step I sent waits untouched, advice on my approval step; a draft is copied
     * or deleted, a finished request only copied.
     */
    @Test
    fun optionMenuFollowsTheRequest() {
        AppDriver().signIn()
        val menu = { id: Int ->
            val app = options(AppDriver().apply { launch(); settle() }, id) // the kept session opens the main screen
            assertNotNull((app.find("ivRight") as ImageView).drawable) // the menu's button shows where it is
            val items = app.find("tvContentTabDetail").parent.parent as ViewGroup
            (0 until items.childCount).map { items.getChildAt(it).findViewById<TextView>(R.id.tvContentTabDetail).text.toString() }
        }
        assertEquals(listOf("Reassign", "Copy request", "Cancel", "Ask for advice"), menu(102))
        assertEquals(listOf("Reassign", "Copy request", "Recall", "Cancel"), menu(103))
        assertEquals(listOf("Copy request", "Delete"), menu(104))
        assertEquals(listOf("Copy request"), menu(3))
    }

    /** My step goes to a colleague. */
    @Test
    fun reassignMyStep() {
        val app = options(AppDriver().signIn(), 101)
        app.tap("text=Reassign")
        app.tap("text=Nguyen Van An") // the step's performer: the chooser offers the others
        app.tap("text=Le Minh Chi")
        app.type("etNotes", "Chi covers legal this week")
        app.tap("tvArgee")
        assertEquals("Legal review" to "u-003", waiting(101))
        assertEquals("Chi covers legal this week", logged(101, 11).get("Note").asString)
    }
}

package com.cyretro.amis.screen.process

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.cyretro.amis.AppDriver
import com.cyretro.amis.R
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.screen.splash.SplashActivity
import com.cyretro.amis.standin.StandInBackend
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * A request opened behind the Process licence notice (the stand-in licence server refuses, the notice stays
 * shown) and acted on in the screen beneath it. Requests, steps and comments are the seed's (stubs/server/seed.json).
 */
@RunWith(RobolectricTestRunner::class)
class ProcessDetailTest {
    @Before
    fun seed() = StandInBackend.reset() // the jobs move requests on: each starts from the seed

    /** Opens a request as its notification does (NewFeedNotificationFragment): the Process screen with its detail. */
    private fun open(app: AppDriver, id: Int): AppDriver {
        app.current.startActivity(Intent(app.current, OverviewProcessActivity::class.java)
            .putExtra(MISAConstant.ID_DETAIL_REQUEST, 1).putExtra(MISAConstant.PROCESS_DETAIL_ID, id))
        app.settle(3000)
        app.find("text=Licence expired") // the refused licence's notice stays over the screen
        return app
    }

    private fun request(id: Int): JsonObject = StandInBackend.store.rows("processExecutions").first { it.get("ProcessExecutionID").asInt == id }

    /** The step now waiting on a request, and who does it. */
    private fun waiting(id: Int): Pair<String, String>? = request(id).getAsJsonArray("ListStepExecution").map { it.asJsonObject }
        .lastOrNull { it.get("IsActive").asBoolean }?.let { it.get("ProcessStepName").asString to it.get("ExecutorID").asString }

    /** From the Process list, and from a link: the form values, the attachment, the steps and the activity with its replies. */
    @Test
    fun readsARequestFromTheListAndFromALink() {
        val app = AppDriver().signIn()
        // as PersonalFragment's Process tile opens it; the refused licence shows its notice over the overview
        app.current.startActivity(Intent(app.current, OverviewProcessActivity::class.java))
        app.settle()
        app.find("text=Licence expired")
        app.tap("text=Supplier contract - Lotus Print")
        assertTrue(app.text("tvID").contains("PR-0101"))
        assertEquals("Version: 1", app.text("tvVersion")) // the call hands in ": 1"
        assertTrue(app.find("tvTitleProcess").left > app.find("ivBack").right) // the title clear of back
        val arrow = app.find("ivArrowForward") as ImageView // the current-step card's arrow: the card opens the steps
        assertTrue(arrow.drawable != null && arrow.parent == app.find("rlCurrentStep"))
        app.find("text=Lotus Print Co.")
        app.find("text=lotus-print.pdf")
        app.find("text=Please check the payment terms on page 3.")
        app.find("text=Net 30 is fine for accounting.")
        app.find("text=Licence expired")

        // a shared link (?ID=...&appCode=AMISProcess) opens the request through the start
        app.current.startActivity(Intent(app.current, SplashActivity::class.java)
            .setData(Uri.parse("https://amis.example/process?ID=102&appCode=AMISProcess")))
        app.settle(4000)
        assertTrue(app.current is OverviewProcessActivity)
        assertTrue(app.text("tvID").contains("PR-0102"))
        app.find("text=Three laptops for new sales staff")
    }

    /** A notice that names no request: the Process screen closes and says why. */
    @Test
    fun noticeWithoutARequestSaysSo() {
        val app = AppDriver().signIn()
        app.current.startActivity(Intent(app.current, OverviewProcessActivity::class.java).putExtra(MISAConstant.ID_DETAIL_REQUEST, 1))
        app.settle()
        assertEquals(app.current.getString(R.string.ApplicationError), ShadowToast.getTextOfLatestToast())
    }

    /** A step goes back to the one before it with a reason (the return button stays off without one). */
    @Test
    fun returnGoesBackToTheEarlierStepWithAReason() {
        val app = open(AppDriver().signIn(), 101)
        assertEquals("Return", app.text("tvReturn"))
        app.tap("tvReturn")
        app.tap("text=Request") // the earlier step opens its page (an option step), whose back shows
        assertNotNull((app.find("ivBack") as ImageView).drawable)
        assertEquals(app.find("ivBack").parent, app.find("text=Return to").parent) // its title in the bar beside back
        app.tap("text=Request") // picked there: the dialog comes back
        assertFalse(app.find("tvReject").isEnabled)
        app.type("etReason", "The payment terms are missing")
        app.tap("tvReject")
        assertEquals("Request" to "u-004", waiting(101))
        val returned = request(101).getAsJsonArray("ListStepExecution").map { it.asJsonObject }.first { it.get("ProcessStepName").asString == "Legal review" }
        assertEquals("The payment terms are missing", returned.get("Note").asString)
        assertTrue(StandInBackend.store.rows("processComments").any { // its log row reads the reason
            it.get("ProcessExecutionID").asInt == 101 && it.getAsJsonObject("ExtraDataObject")?.get("Note")?.asString == "The payment terms are missing" })
        assertEquals(R.id.tvDescription, open(app, 101).find("text=The payment terms are missing").id) // its activity shows it under its action
    }

    /** A draft reopens with Save draft and Send, and its Send runs its steps: the next step waits with its performer. */
    @Test
    fun aDraftIsSentOnToItsNextStep() {
        val app = open(AppDriver().signIn(), 1)
        assertEquals("Save draft" to "Send", app.text("tvReturn") to app.text("tvSend"))
        app.tap("tvSend")
        app.tap("tvSave")
        assertEquals(1, request(1).get("Status").asInt)
        assertEquals("Manager approval", waiting(1)?.first)
    }

    /** The request is renamed from its title. */
    @Test
    fun rename() {
        val app = open(AppDriver().signIn(), 101)
        app.tap("text=Supplier contract - Lotus Print")
        assertNotNull((app.find("icClose") as ImageView).drawable) // the sheet's close shows
        app.type("edt", "Supplier contract - Lotus Print 2027")
        app.tap("tvSave")
        assertTrue(request(101).get("ProcessExecutionTitle").asString.contains("Lotus Print 2027"))
        assertTrue(app.current.findViewById<TextView>(R.id.tvTitle).text.contains("Lotus Print 2027"))
    }

    /** A comment and a reply to another one are kept on the request and shown in its activity. */
    @Test
    fun commentAndReply() {
        val app = open(AppDriver().signIn(), 101)
        assertEquals(app.current.getString(R.string.note_write_comment), (app.find("edtComment") as EditText).hint.toString())
        fun top(v: View) = IntArray(2).also(v::getLocationOnScreen)[1]
        assertTrue(top(app.find("ivAvatar")) in top(app.find("edtComment")) until top(app.find("edtComment")) + app.find("edtComment").height) // the box's avatar on the field's row
        app.type("edtComment", "Clause 4 now says net 30")
        app.tap("icSendComment")
        app.find("text=Clause 4 now says net 30")
        app.tap("text=Reply")
        app.type("edtComment", "Thanks, checked")
        app.tap("icSendComment")
        val kept = StandInBackend.store.rows("processComments").filter { it.get("ProcessExecutionID").asInt == 101 && it.get("CommentType").asInt == 1 }
        assertTrue(kept.any { it.get("Body")?.asString == "Clause 4 now says net 30" && it.get("UserID").asString == "u-001" })
        assertTrue(kept.any { it.get("Body")?.asString == "Thanks, checked" && it.get("ParentCommentID")?.isJsonNull == false })
    }

    /** Which actions a request offers follow its step and who looks: approve or reject, return or send on, none. */
    @Test
    fun actionsFollowTheStepAndTheUser() {
        val app = AppDriver().signIn()
        open(app, 102) // an approval step of mine
        assertEquals("Reject" to "Agree", app.text("tvReturn") to app.text("tvSend"))
        app.tap("tvSend")
        app.tap("text=Vo Thu Giang") // the step's performer chooser covers the whole request and takes its taps
        val chooser = app.find("frProcessDetail")
        assertEquals((chooser.parent as View).height, chooser.height)
        assertTrue((chooser as ViewGroup).getChildAt(0).isClickable)
        open(app, 101) // a step of mine that sends on
        assertEquals("Return", app.text("tvReturn"))
        open(app, 3) // a completed request
        assertTrue(app.gone("lnBottom"))
        open(app, 4) // a step waiting for a colleague
        assertTrue(app.gone("lnBottom"))
        open(app, 105) // my step, while the advisor asked on it has not answered
        assertTrue(app.gone("lnBottom"))
    }
}

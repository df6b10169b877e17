package com.cyretro.amis.screen.process

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.cyretro.amis.AppDriver
import com.cyretro.amis.R
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.screen.AloneFragmentActivity
import com.cyretro.amis.screen.process.chooseunit.ProcessChooseOrganizationFragment
import com.cyretro.amis.standin.StandInBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Behind the licence notice: the overview's "+" lists the templates; one is marked favourite, one is started. */
@RunWith(RobolectricTestRunner::class)
class StartProcessTest {
    @Before
    fun seed() = StandInBackend.reset() // favourites and requests are kept: each job starts from the seed

    private val requests get() = StandInBackend.store.rows("processExecutions")

    @Test
    fun favouriteThenDraftWhileEmptyRequiredIsRefused() {
        val app = AppDriver().signIn()
        app.tap("tvTabInfo")
        app.tap("text=" + app.current.getString(R.string.Process))
        app.tap("rlAddNew")

        val kept = requests.size
        app.tap("text=Purchase request")
        assertTrue(app.current is AloneFragmentActivity)
        assertEquals("Version: 1", app.text("tvVersion")) // the form's header hands in ": 1"
        // the required reason is empty: sending is refused by the form's own check, nothing is kept
        app.tap("tvSend")
        assertEquals(kept, requests.size)

        // saved as a draft instead: kept as a draft of mine, with no step run yet (its detail reads it as a draft)
        app.tap("tvDraft")
        val draft = requests.last()
        assertEquals(kept + 1, requests.size)
        assertEquals(0, draft.get("Status").asInt)
        assertEquals("Purchase request", draft.get("ProcessName").asString)
        assertEquals(0, draft.getAsJsonArray("ListStepExecution").size())

        // back on the templates, the star of "Equipment loan" (its row's own star) makes it a favourite: its star then
        // shows it (listed first, among the favourites); a second tap takes it off
        val star = { (app.find("text=Equipment loan").parent as View).findViewById<ImageView>(R.id.ivFavorite) }
        val colour = { (star().drawable as GradientDrawable).color!!.defaultColor }
        val plain = colour()
        val favourite = { StandInBackend.store.rows("processFavourites").any { it.get("ProcessID").asString == "pr-equip" } }
        app.tap(star())
        assertTrue(favourite())
        assertNotEquals(plain, colour())
        app.tap(star())
        assertFalse(favourite())
        assertEquals(plain, colour())
    }

    /** A field of the form by its title: the row it heads. */
    private fun row(app: AppDriver, title: String) = app.find("text=$title").parent as View

    /** A person types into a form field: the field takes the finger's focus and keeps the text once the focus leaves it. */
    private fun fill(app: AppDriver, field: EditText, text: String) {
        field.requestFocus()
        app.tap(field)
        field.setText(text)
        field.clearFocus()
        app.settle()
    }

    @Test
    fun fieldsOfEachKindAreKeptWithTheRequest() {
        val app = AppDriver().signIn()
        app.tap("tvTabInfo")
        app.tap("text=" + app.current.getString(R.string.Process))
        app.tap("rlAddNew")
        app.tap("text=Purchase request")

        fill(app, row(app, "Reason *").findViewById(R.id.edtContent), "Two laptops for the new team")
        fill(app, row(app, "Amount").findViewById(R.id.edtCurrency), "2500")
        app.tap("text=Needed by")
        app.pick(null, "2026-12-24")
        assertEquals("24/12/2026", (row(app, "Needed by").findViewById<TextView>(R.id.tvDate)).text.toString())
        assertTrue(row(app, "Needed by").findViewById<View>(R.id.lnContent).top >= app.find("text=Needed by").bottom) // the label, then its value
        // the receiver: a person chosen from the colleagues becomes the field's value
        app.tap(row(app, "Receiver").findViewById<View>(R.id.lnAddMember))
        app.tap("text=Tran Thi Binh")
        assertNotNull((app.find("imgDelete") as ImageView).drawable) // the chosen one's remove mark shows
        app.tap("text=Done")
        assertNotNull(row(app, "Receiver").findViewById<ImageView>(R.id.ivCancel).drawable)
        fun at(id: Int) = IntArray(2).also { row(app, "Receiver").findViewById<View>(id).getLocationOnScreen(it) }
        val avatar = row(app, "Receiver").findViewById<View>(R.id.ivAvatar) // a row: the name beside the avatar, not under it
        assertTrue(at(R.id.tvFullName)[0] >= at(R.id.ivAvatar)[0] + avatar.width && at(R.id.tvFullName)[1] < at(R.id.ivAvatar)[1] + avatar.height)
        // the quote: a file from the phone, its row with its remove mark
        app.tap(row(app, "Quote").findViewById<View>(R.id.lnAddMember))
        app.tap("tvAttachment")
        app.allow()
        app.device("file", "quote.pdf")
        assertNotNull(row(app, "Quote").findViewById<ImageView>(R.id.ivCancel).drawable)
        // the unit: Choose lists the company's units, Sales is ticked and saved as the field's value
        app.tap(row(app, "Unit").findViewById<View>(R.id.cardItem))
        app.tap("text=Sales")
        app.tap("tvSave")
        val chip = row(app, "Unit").findViewById<ViewGroup>(R.id.flexBoxTag).getChildAt(0)
        assertEquals("Lotus Trading JSC / Sales", chip.findViewById<TextView>(R.id.tvOption).text.toString())
        // a row of the Items table: its columns are filled on the row's own form, and the table shows the row
        app.tap("text=" + app.current.getString(R.string.process_add_table_row))
        app.type("edtContent", "Monitor 27 inch")
        app.type("edtCurrency", "2")
        app.tap("tvSave")
        app.find("text=Monitor 27 inch")

        val involved = app.find("text=" + app.current.getString(R.string.relater)).parent as View // the people involved: their label above their list
        assertTrue(involved.bottom <= (involved.parent as View).findViewById<View>(R.id.rvData).top)
        app.tap("tvDraft")
        val data = requests.last().getAsJsonArray("Data").map { it.asJsonObject }
        val value = { code: String -> data.first { it.get("InputCode").asString == code }.toString() }
        assertTrue(value("Reason"), value("Reason").contains("Two laptops for the new team"))
        assertTrue(value("Amount"), value("Amount").contains("2500"))
        assertTrue(value("NeededBy"), value("NeededBy").contains("2026-12-24"))
        assertTrue(value("Receiver"), value("Receiver").contains("u-002"))
        assertTrue(value("Unit"), value("Unit").contains("ou-03"))
        assertTrue(value("Items"), value("Items").contains("{\"Header/item\":\"Monitor 27 inch\",\"Header/qty\":\"2\"}"))
        // reopened from my drafts, the request shows the row
        app.tap("ctvDraft")
        app.tap("text=" + requests.last().get("ProcessExecutionTitle").asString)
        app.find("text=Monitor 27 inch")
    }

    /** Rebuilt by the system (a rotation), the unit picker leaves the back stack onto the form instead of crashing. */
    @Test
    fun unitPickerClosesWhenRecreated() {
        val app = AppDriver().signIn()
        app.tap("tvTabInfo")
        app.tap("text=" + app.current.getString(R.string.Process))
        app.tap("rlAddNew")
        app.tap("text=Purchase request")
        app.tap(row(app, "Unit").findViewById<View>(R.id.cardItem))
        assertTrue(app.allFragments().any { it is ProcessChooseOrganizationFragment })
        app.current.recreate()
        app.settle()
        assertTrue(app.allFragments().none { it is ProcessChooseOrganizationFragment })
        app.find("text=Reason *")
    }

    /** A field's guide mark, tapped before the field itself, shows the guide the process gives it. */
    @Test
    fun guideShowsBeforeTheFieldIsTapped() {
        StandInBackend.store.rows("processTemplates").first { it.get("ProcessID").asString == "pr-buy" }.getAsJsonArray("InputConfig")
            .map { it.asJsonObject }.first { it.get("InputCode").asString == "NeededBy" }.addProperty("Guide", "The day the goods are needed")
        val app = AppDriver().signIn()
        app.tap("tvTabInfo")
        app.tap("text=" + app.current.getString(R.string.Process))
        app.tap("rlAddNew")
        app.tap("text=Purchase request")
        app.tap(row(app, "Needed by").findViewById<View>(R.id.ivWarning))
        app.find("text=The day the goods are needed")
    }

    /** A payment request's supplier and advance-request fields: each opens its page of the accounting's rows; a pick fills the form and is kept. */
    @Test
    fun supplierAndAdvancesArePickedFromTheirPages() {
        val app = AppDriver().signIn()
        app.tap("tvTabInfo")
        app.tap("text=" + app.current.getString(R.string.Process))
        app.tap("rlAddNew")
        app.tap("text=Payment request")
        app.tap("text=" + app.current.getString(R.string.process_more_suppliers))
        app.tap("lnRight") // a new supplier's page, whose back shows and leads back to the list
        assertNotNull((app.find("ivBack") as ImageView).drawable)
        app.tap("ivBack")
        app.tap("lnRight") // a new supplier, saved, fills the form
        for ((field, words) in listOf("edNameSupplier" to "Blue Ocean Ltd", "edTaxCode" to "0101234567", "edAddress" to "12 Hang Bai", "edBank" to "Vietcombank")) app.type(field, words)
        app.tap("tvSave")
        assertEquals("Blue Ocean Ltd", app.text("tvNameSupplier"))
        app.tap("text=" + app.current.getString(R.string.process_change_supplier))
        app.type("etSearch", "sparkle")
        assertTrue(app.gone("text=Lotus Print Co."))
        app.tap("text=Sparkle Services")
        assertEquals("Sparkle Services", app.text("tvNameSupplier"))
        // the advance requests still open (status 1) are listed; one is ticked and taken with Done
        app.tap("text=" + app.current.getString(R.string.add))
        assertTrue(app.gone("text=ID: ADV-0004 - Office party catering"))
        app.tap("text=ID: ADV-0007 - Travel advance - Da Nang visit")
        app.tap("tvDone")
        app.find("text=ID: ADV-0007 - Travel advance - Da Nang visit")

        app.tap("tvDraft")
        val data = requests.last().get("Data").toString()
        assertTrue(data, data.contains("v-02") && data.contains("ADV-0007"))
    }

    /** The count on an overview tile. */
    private fun count(app: AppDriver, tile: String) = app.find(tile).findViewById<TextView>(R.id.tvRightTextItemProcess).text.toString()

    @Test
    fun sentRequestWaitsOnTheNextStepAndShowsInMyLists() {
        val app = AppDriver().signIn()
        app.tap("tvTabInfo")
        app.tap("text=" + app.current.getString(R.string.Process))
        assertEquals(listOf("3", "9"), listOf(count(app, "ctvCreated"), count(app, "ctvAll")))
        app.tap("rlAddNew")
        app.tap("text=Purchase request")
        assertTrue(row(app, "Reason *").findViewById<EditText>(R.id.edtContent).width > row(app, "Reason *").width / 2) // the empty field spans its row
        fill(app, row(app, "Reason *").findViewById(R.id.edtContent), "Two laptops for the new team")

        // the send dialog offers the next step with the persons it names
        app.tap("tvSend")
        app.find("text=" + app.current.getString(R.string.send_request_main)) // the dialog's title, its Cancel and Save side by side
        assertTrue(app.find("tvSave").left >= app.find("tvCancel").right && app.find("tvSave").top == app.find("tvCancel").top)
        assertEquals("Manager approval", app.text("tvTitle"))
        assertEquals("Nguyen Van An", app.text("tvFullName"))
        // the step's chooser: a colleague found by name is picked, shows back in the dialog and is the one sent to
        app.tap("text=Manager approval")
        app.type("etSearch", "Binh")
        app.settle()
        app.tap("text=Tran Thi Binh")
        assertEquals("Tran Thi Binh", app.text("tvFullName"))
        app.tap("tvSave")
        assertEquals("The request was sent.", ShadowToast.getTextOfLatestToast())
        val sent = requests.last()
        assertEquals(1, sent.get("Status").asInt) // processing
        assertTrue(StandInBackend.store.rows("processComments").any { it.get("ProcessExecutionID") == sent.get("ProcessExecutionID") && it.get("CommentType").asInt == 2 }) // logged as created
        val waiting = sent.getAsJsonArray("ListStepExecution").map { it.asJsonObject }.filter { it.get("IsActive").asBoolean }
        assertEquals(listOf("u-002"), waiting.map { it.get("ExecutorID").asString })

        // back on the overview: handled by me and all count it
        assertEquals(listOf("4", "10"), listOf(count(app, "ctvCreated"), count(app, "ctvAll")))
    }

    @Test
    fun copyOfARequestOpensAsANewRequestWithItsValues() {
        val app = AppDriver().signIn()
        // my finished "Office chairs for the sales team", opened as its notification does
        app.current.startActivity(Intent(app.current, OverviewProcessActivity::class.java)
            .putExtra(MISAConstant.ID_DETAIL_REQUEST, 1).putExtra(MISAConstant.PROCESS_DETAIL_ID, 3))
        app.settle(3000)
        app.tap("ivRight")
        app.tap("text=" + app.current.getString(R.string.clone_process))
        assertEquals("Six chairs are broken", row(app, "Reason *").findViewById<EditText>(R.id.edtContent).text.toString())

        val kept = requests.size
        app.tap("tvDraft")
        val copy = requests.last()
        assertEquals(kept + 1, requests.size)
        assertEquals("Purchase request", copy.get("ProcessName").asString)
        assertTrue(copy.get("Data").toString(), copy.get("Data").toString().contains("Six chairs are broken"))
        assertEquals(2, requests.first { it.get("ProcessExecutionID").asInt == 3 }.get("Status").asInt) // the original stays as it was
    }
}

package com.cyretro.amis.screen.reviews

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.AppDriver
import com.cyretro.amis.R
import com.cyretro.amis.screen.AloneFragmentActivity
import com.cyretro.amis.screen.reviews.approval.bottomsheet.DetailApprovalReviewBottomSheet
import com.cyretro.amis.screen.reviews.approval.detail.DetailApprovalReviewFragment
import com.cyretro.amis.screen.reviews.approval.dialog.DialogConfirmRejectReview
import com.cyretro.amis.screen.reviews.approval.dialog.ReviewForwardDialog
import com.cyretro.amis.screen.reviews.common.DataListReviewActivity
import com.cyretro.amis.screen.reviews.ireview.addreview.AddReviewEmployeeFragment
import com.cyretro.amis.screen.reviews.ireview.bottomsheet.AddReviewBottomSheet
import com.cyretro.amis.screen.reviews.ireview.reviewemployee.ReviewEmployeeFragment
import com.cyretro.amis.screen.reviews.myreview.MyReviewFragment
import com.cyretro.amis.screen.reviews.model.ReviewPeriod
import com.cyretro.amis.screen.reviews.noti.ReviewNotifyActivity
import com.cyretro.amis.screen.reviews.result.tab.TabResultReviewsFragment
import com.cyretro.amis.standin.StandInBackend
import com.drakeet.multitype.MultiTypeAdapter
import org.junit.Before
import org.robolectric.shadows.ShadowToast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Reviews, walked from the personal tab against the backend stand-in (seed: stubs/server/seed.json). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen: the form's fields all fit
class ReviewsTest {

    @Before
    fun freshStore() = StandInBackend.reset() // the jobs save reviews and decisions: each starts from the seed

    private fun reviews(): AppDriver = AppDriver().signIn().apply {
        tap("tvTabInfo")
        tap("text=" + current.getString(R.string.Review))
        assertTrue(current is ReviewsMainActivity)
    }

    /** Scrolls the review form to its field [index], as a person does to reach it. */
    private fun AppDriver.scroll(index: Int) {
        (find("rcv") as RecyclerView).scrollToPosition(index)
        settle(200)
    }

    /** The field [label]'s required "*" stands beside it, and the row keeps off the screen's left edge. */
    private fun AppDriver.requiredBeside(label: String) {
        val caption = find("text=$label")
        val at = { v: View -> IntArray(2).also { v.getLocationInWindow(it) } }
        val star = at((caption.parent as View).findViewById(R.id.tvRequire))
        assertEquals(at(caption)[1], star[1])
        assertTrue(star[0] >= at(caption)[0] + caption.width && at(caption)[0] > 0)
    }

    /** Whether [page], a period's screen, covers the whole screen, the reviews' own bars included. */
    private fun AppDriver.covers(page: View) = page.height == current.findViewById<View>(android.R.id.content).height

    /** Taps the period [name] in the to-do list's section [section] (a period may stand in several sections). */
    private fun AppDriver.openPeriod(section: String, name: String) {
        val rv = find("rv") as RecyclerView
        val items = (rv.adapter as MultiTypeAdapter).items
        val at = (items.indexOf(section) + 1 until items.size).first { (items[it] as? ReviewPeriod)?.reviewPeriodName == name }
        rv.scrollToPosition(at)
        settle(200)
        rv.findViewHolderForAdapterPosition(at)!!.itemView.performClick()
        settle()
    }

    /** The to-do tab lists the seeded period under its sections; the results tab opens beside it. */
    @Test
    fun todoListsPeriodsAndResultsTabOpens() {
        val app = reviews()
        assertTrue(app.rows("rv") > 1)
        assertEquals(View.VISIBLE, app.find("text=Year-end review 2026").visibility)
        app.find("text=" + app.current.getString(R.string.Review)) // the top bar's title; the rows keep off the left edge
        assertTrue(IntArray(2).also { app.find("text=Year-end review 2026").getLocationInWindow(it) }[0] > 0)
        app.tap("text=" + app.current.getString(R.string.review_result)) // the bar's words
        app.settle()
        val top = { id: String -> IntArray(2).also { app.find(id).getLocationInWindow(it) }[1] }
        assertTrue(top("viewPager") >= top("tabLayout") + app.find("tabLayout").height) // the result tabs above their pages
        assertEquals(View.VISIBLE, app.find("rvResult").visibility)
        app.find("text=" + app.current.getString(R.string.creator2, "Nguyen Van An")) // the period's creator
    }

    /** My self-review: a required score missing is refused; a draft keeps what was written; then it is sent. */
    @Test
    fun selfReviewDraftRequiredScoreAndSend() {
        val app = reviews()
        app.tap("text=Year-end review 2026") // the first section: my review
        assertNotNull(app.allFragments().first { it is MyReviewFragment }.requireView().background) // covers the to-do list
        assertNotNull((app.find("icBack") as ImageView).drawable)
        app.type("et", "Shipped the app")
        app.tap("text=" + app.current.getString(R.string.send))
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Self score (1-5)"))
        app.requiredBeside("Self score (1-5)")
        app.scroll(1)
        app.type("edt", "4")
        app.tap("text=" + app.current.getString(R.string.save_draft))

        app.tap("text=Year-end review 2026")
        assertEquals("Shipped the app", app.text("et"))
        app.scroll(1)
        assertEquals("4", app.text("edt"))
        app.tap("tvSend")
        app.tap("text=Year-end review 2026")
        assertEquals(View.GONE, app.current.findViewById<View>(R.id.tvSaveDraft).visibility) // sent: no more drafts
        app.tap("icBack")
        app.tap("text=" + app.current.getString(R.string.review_result))
        app.tap("text=Year-end review 2026") // Results -> Mine: what I sent, over the whole screen
        assertTrue(app.covers(app.allFragments().first { it is DetailApprovalReviewFragment }.requireView()))
        assertEquals("Shipped the app" to "4", app.text("tvPoint in text=Main achievements") to app.text("tvPoint in text=Self score (1-5)"))
    }

    /** I review one of my staff: choose the person, fill the form, take the rating from its data list, send. */
    @Test
    fun reviewStaffWithDataList() {
        val app = reviews()
        app.openPeriod("Tôi đánh giá", "Team review 2026")
        app.find("text=" + app.current.getString(R.string.review_tittle)) // the staff page's title bar
        assertTrue(app.covers(app.allFragments().first { it is ReviewEmployeeFragment }.requireView())) // over the reviews' bars
        assertEquals("3", app.text("tvNoSendNumber"))
        app.tap("text=Tran Thi Binh (NV002)")
        val sheet = app.allFragments().first { it is AddReviewBottomSheet }.requireView()
        assertNotNull(sheet.background) // the sheet covers the staff list
        val send = "text=" + app.current.getString(R.string.send)
        app.type("edtParagraph", "Leads the sales team")
        app.tap(send)
        assertEquals(app.current.getString(R.string.validate_form_review), ShadowToast.getTextOfLatestToast()) // rating required
        app.requiredBeside("Overall rating")
        app.tap("tvValue") // the rating row opens its data list
        assertTrue(app.current is DataListReviewActivity)
        app.tap("ivLeft") // its back icon
        app.tap("tvValue")
        app.tap("text=Meets expectations")
        assertEquals("Meets expectations", app.text("tvValue"))
        app.type("edtDecimal", "4")
        app.tap(send)
        assertEquals("Le Minh Chi", app.text("tvFullName")) // sent: on to the next one not sent
        for (strength in listOf("Organised hiring", "Shipped the app")) { // Chi, then Dung
            app.type("edtParagraph", strength)
            app.tap("tvValue")
            app.tap("text=Meets expectations")
            app.type("edtDecimal", "4")
            app.tap(send)
        }
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.lnBottom).visibility) // all sent: nothing more to send
        app.tap("text=" + app.current.getString(R.string.cancel)) // the sheet still closes
        assertEquals("3", app.text("tvSentNumber"))
        assertEquals("0", app.text("tvNoSendNumber"))
    }

    /** A period with a colleague step opens the colleagues I review; one review sent counts under Sent. */
    @Test
    fun reviewColleague() {
        val app = reviews()
        app.openPeriod("Tôi đánh giá", "Peer review 2026")
        assertEquals(2, app.rows("rcvData"))
        app.tap("text=Tran Thi Binh (NV002)")
        app.type("edtParagraph", "Shares leads with Engineering")
        app.type("edtComment", "Ready to lead")
        app.tap("text=" + app.current.getString(R.string.send))
        assertEquals("Le Minh Chi", app.text("tvFullName")) // sent: on to the next colleague
        assertEquals("Ready to lead", StandInBackend.store.rows("reviewResults").single().get("Comment")?.asString) // kept with no conclusion picked
        app.tap("text=" + app.current.getString(R.string.cancel))
        app.tap("lnFilter")
        app.tap("text=" + app.current.getString(R.string.sent))
        assertEquals(app.current.getString(R.string.sent) + " (1)", app.text("tvSate"))
        app.tap("ivLeft")
        app.tap("text=" + app.current.getString(R.string.review_result))
        app.tap("text=" + app.current.getString(R.string.review_rate))
        app.tap("text=Peer review 2026") // the results list reads what was sent
        assertEquals(2, app.rows("rvReview")) // Binh and Chi once each: the period has no manager step
        assertEquals("Ready to lead", app.text("tvComment in text=" + app.current.getString(R.string.Sent)))
    }

    /** The reviews waiting for my approval: approve one, reject one from its detail with a reason, forward one to another approver. */
    @Test
    fun approveRejectForwardReviews() {
        val app = reviews()
        app.openPeriod("Phê duyệt", "Team review 2026") // the to-do list's approval section
        assertTrue(app.current is AloneFragmentActivity)
        assertEquals(3, app.rows("rvReview"))
        val word = { id: Int -> "text=" + app.current.getString(id) }
        fun decide(name: String, button: String) {
            app.tap("tvChoose")
            app.tap("text=$name")
            app.tap(button)
        }
        decide("Vo Thu Giang (NV005)", "btnApproval")
        app.tap("text=Do Van Hai (NV006)") // his review's detail, over the list
        assertEquals("Do Van Hai (NV006)", app.text("tvEmployeeName"))
        assertEquals("Conclusion" to "Comment", app.text("tvTitleConclusions") to app.text("tvTitleComment")) // the form's captions
        app.tap("rlConclusion") // its options, over the detail
        app.tap("text=Keep in role")
        assertEquals("Keep in role", app.text("tvConclusions"))
        app.tap(word(R.string.reject))
        app.find(word(R.string.review_reject_title))
        assertEquals(app.current.getString(R.string.review_reject_reason_hint), (app.find("etReason") as EditText).hint.toString())
        app.type("etReason", "Targets missing")
        app.tap(word(R.string.reject)) // the dialog's, front-most
        decide("Pham Quoc Dung (NV004)", "btnForward")
        app.find(word(R.string.review_forward_title))
        app.tap("rlChooseEmployee")
        app.tap("text=Tran Thi Binh")
        assertEquals("Tran Thi Binh", app.text("tvFullName"))
        app.tap(word(R.string.forward))

        assertEquals(2, app.rows("rvReview")) // the forwarded one waits for Binh now
        assertEquals(View.VISIBLE, app.find("text=" + app.current.getString(R.string.approved)).visibility)
        assertEquals(View.VISIBLE, app.find("text=" + app.current.getString(R.string.rejected)).visibility)
        assertEquals(View.GONE, app.current.findViewById<View>(R.id.cardBottom).visibility) // nothing left to decide
    }

    /** From the results, a review waiting for me is forwarded from its detail, whose chooser is a screen of its own. */
    @Test
    fun forwardFromDetail() {
        val app = reviews()
        val word = { id: Int -> "text=" + app.current.getString(id) }
        val left = { v: View -> IntArray(2).also { v.getLocationInWindow(it) }[0] }
        app.tap(word(R.string.review_result))
        app.tap(word(R.string.approve))
        app.tap("text=Team review 2026")
        assertTrue(app.showing("ivBack") && app.showing(word(R.string.review_title_result))) // the results' list keeps its bar
        app.tap("text=Pham Quoc Dung (NV004)")
        assertTrue(left(app.find("text=Strengths seen")) > 0)
        app.tap(word(R.string.forward))
        app.tap("rlChooseEmployee")
        assertTrue(left(app.find("text=Tran Thi Binh")) > 0)
        app.tap("text=Tran Thi Binh") // the chooser closes, the forward dialog opens again with her
        app.tap(word(R.string.forward))
        assertEquals("e-002", StandInBackend.store.get("reviewPeriodEmployees", "203")?.get("ApproveID")?.asString)
    }

    /** The results' list of the reviews waiting for me only shows them: no approve, forward or reject bar. */
    @Test
    fun resultsListOffersNoDecisions() {
        val app = reviews()
        app.tap("text=" + app.current.getString(R.string.review_result))
        app.tap("text=" + app.current.getString(R.string.approve))
        app.tap("text=Team review 2026")
        assertEquals(View.GONE, app.current.findViewById<View>(R.id.cardBottom).visibility)
    }

    /** The approval list rebuilt by the system (a rotation) with a review's detail and its reject dialog open, then with the forward dialog open: they close over the list;
     *  a review's detail page over the results' list, rebuilt, leaves for the list. */
    @Test
    fun approvalSheetsCloseWhenRecreated() {
        val app = reviews()
        app.openPeriod("Phê duyệt", "Team review 2026")
        app.tap("text=Do Van Hai (NV006)")
        app.tap("text=" + app.current.getString(R.string.reject))
        app.current.recreate()
        app.settle()
        assertTrue(app.allFragments().none { it is DetailApprovalReviewBottomSheet || it is DialogConfirmRejectReview })
        app.tap("tvChoose")
        app.tap("text=Pham Quoc Dung (NV004)")
        app.tap("btnForward")
        app.current.recreate()
        app.settle()
        assertTrue(app.allFragments().none { it is ReviewForwardDialog })
        assertEquals(3, app.rows("rvReview"))
        app.back()
        app.tap("text=" + app.current.getString(R.string.review_result))
        app.tap("text=" + app.current.getString(R.string.approve))
        app.tap("text=Team review 2026")
        app.tap("text=Pham Quoc Dung (NV004)")
        app.current.recreate()
        app.settle()
        assertTrue(app.allFragments().none { it is DetailApprovalReviewFragment } && app.rows("rvReview") > 0)
    }

    /** My staff's review forms: open in their sheet as the phone turns, the sheet closes; opened from a notification, the rebuilt screen shows the form once. */
    @Test
    fun reviewFormsAfterRecreate() {
        val app = reviews()
        app.openPeriod("Tôi đánh giá", "Team review 2026")
        app.tap("text=Tran Thi Binh (NV002)")
        app.current.recreate()
        app.settle()
        assertTrue(app.allFragments().none { it is AddReviewBottomSheet || it is AddReviewEmployeeFragment })
        app.current.startActivity(Intent(app.current, ReviewNotifyActivity::class.java).putExtra("Review", """{"Action": "Employee_Update_Review",
            "RawData": {"ReviewStep": "3", "ReviewPeriodID": 2, "ReviewPeriodName": "Team review 2026", "EmployeeID": 2, "EmployeeName": "Tran Thi Binh"}}"""))
        app.settle()
        app.current.recreate()
        app.settle()
        assertTrue(app.current is ReviewNotifyActivity)
        assertEquals(1, app.allFragments().count { it is AddReviewEmployeeFragment })
    }

    /** The results tabs, as the phone turns (the screen is built anew), each list their own periods. */
    @Test
    fun resultTabsAfterRecreate() {
        val app = reviews()
        app.tap("text=" + app.current.getString(R.string.review_result))
        val listed = { app.allFragments().filterIsInstance<TabResultReviewsFragment>().map { it.adapter.itemCount } }
        val tabs = listed()
        app.current.recreate()
        app.settle()
        assertEquals(tabs, listed())
    }

    /** The forward chooser loads the next page of a long staff as it is scrolled to its end, with and without search text; text cleared before its answer lists the staff from the start. */
    @Test
    fun forwardChooserPagesOn() {
        val app = reviews()
        val users = StandInBackend.store.rows("users")
        for (i in 1..30) users.add(users[3].deepCopy().apply {
            addProperty("UserID", "u-${900 + i}"); addProperty("EmployeeID", "e-${900 + i}"); addProperty("FullName", "Intern $i"); addProperty("EmployeeCode", "IN$i")
        })
        val staff = users.count { u -> u.getAsJsonArray("_Tenants").any { it.asString == "t-001" } }
        app.openPeriod("Phê duyệt", "Team review 2026")
        app.tap("tvChoose")
        app.tap("text=Pham Quoc Dung (NV004)")
        app.tap("btnForward")
        app.tap("rlChooseEmployee")
        fun end() = (app.find("rvData") as RecyclerView).run { scrollToPosition(0); app.settle(200); scrollToPosition(adapter!!.itemCount - 1); app.settle() }
        end()
        assertEquals(staff, app.rows("rvData"))
        app.type("etSearch", "Intern")
        end()
        assertEquals(30, app.rows("rvData"))
        (app.find("etSearch") as EditText).run { setText("Intern"); setText("") } // cleared before the search's answer comes
        end()
        assertEquals(staff, app.rows("rvData"))
    }
}

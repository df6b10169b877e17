package com.cyretro.amis.screen.reviews

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.AppDriver
import com.cyretro.amis.R
import android.widget.TextView
import org.robolectric.shadows.ShadowToast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Reviews (J1-J4), walked from the personal tab against the backend stand-in (seed: stubs/server/seed.json). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen: the form's fields all fit
class ReviewsTest {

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


    /** J1: the to-do tab lists the seeded period under its sections; the results tab opens beside it. */
    @Test
    fun todoListsPeriodsAndResultsTabOpens() {
        val app = reviews()
        assertTrue(app.rows("rv") > 1)
        assertEquals(View.VISIBLE, app.find("text=Year-end review 2026").visibility)
        app.tap("lnResult")
        app.settle()
        assertEquals(View.VISIBLE, app.find("rvResult").visibility)
    }

    /** J2: my self-review: a required score missing is refused; a draft keeps what was written; then it is sent. */
    @Test
    fun selfReviewDraftRequiredScoreAndSend() {
        val app = reviews()
        app.tap("text=Year-end review 2026") // the first section: my review
        app.type("et", "Shipped the app")
        app.tap("tvSend")
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Self score (1-5)"))
        app.scroll(1)
        app.type("edt", "4")
        app.tap("tvSaveDraft")

        app.tap("text=Year-end review 2026")
        assertEquals("Shipped the app", (app.find("et") as TextView).text.toString())
        app.scroll(1)
        assertEquals("4", (app.find("edt") as TextView).text.toString())
        app.tap("tvSend")
        app.tap("text=Year-end review 2026")
        assertEquals(View.GONE, app.current.findViewById<View>(R.id.tvSaveDraft).visibility) // sent: no more drafts
    }
}

package com.cyretro.amis.screen.reviews

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.content.Intent
import com.cyretro.amis.AppDriver
import com.cyretro.amis.screen.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Reviews (J1-J4), walked from the personal tab against the backend stand-in (seed: stubs/server/seed.json). */
@RunWith(RobolectricTestRunner::class)
class ReviewsTest {

    private fun reviews(): AppDriver = AppDriver().apply {
        launch()
        settle()
        type("edtID", "an.nguyen")
        type("edtPassword", "Abc@12345")
        tap("btnLogin")
        settle()
        assertTrue(current is MainActivity)
        // as PersonalFragment's reviews tile opens it
        current.startActivity(Intent(current, ReviewsMainActivity::class.java))
        settle()
        assertTrue(current is ReviewsMainActivity)
    }

    private fun AppDriver.rows(id: String) = (find(id) as RecyclerView).adapter?.itemCount ?: 0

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
}

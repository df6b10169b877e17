package com.cyretro.amis.screen.process

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import com.cyretro.amis.AppDriver
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.process.ProcessEntity
import com.cyretro.amis.data.entities.process.expiredTime
import com.cyretro.amis.screen.process.data.enums.ProcessExecutionEnum
import com.cyretro.amis.screen.process.data.enums.ProcessFilterTypeEnum
import com.cyretro.amis.screen.process.needprocess.NeedProcessFilterBottomSheet
import com.cyretro.amis.screen.process.needprocess.NeedProcessFragment
import com.cyretro.amis.screen.process.needprocess.adapter.NeedProcessAdapter
import com.cyretro.amis.standin.StandInBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Behind the licence notice: personal tab -> Process tile; the notice stays shown over the overview and the walk
 * works the screen beneath it (counts and to-do worked out by the stand-in from the seed's requests).
 */
@RunWith(RobolectricTestRunner::class)
class ProcessOverviewTest {
    @Before
    fun seed() = StandInBackend.reset() // the survey's answers are kept: each job starts from the seed


    private fun openProcess(): AppDriver = AppDriver().signIn().apply {
        tap("tvTabInfo")
        tap("text=" + current.getString(R.string.Process))
        assertEquals("Licence expired", text("tvTitle")) // the refusal stays over the screen
    }

    private fun count(app: AppDriver, tile: String) = (app.find(tile).findViewById<TextView>(R.id.tvRightTextItemProcess)).text.toString()

    /** The list screen opened last, and the titles of its rows. */
    private fun list(app: AppDriver): NeedProcessFragment =
        (app.current as AppCompatActivity).supportFragmentManager.fragments.filterIsInstance<NeedProcessFragment>().last()

    private fun titles(app: AppDriver, f: NeedProcessFragment): List<String?> {
        app.settle()
        return f.adapter.data.map { it.processExecutionTitle }
    }

    /** The counts and the to-do list, the list of all requests, narrowed by status and by a saved filter. */
    @Test
    fun overviewCountsAndLists() {
        val app = openProcess()
        assertEquals("4", count(app, "ctvNeedProcess"))
        assertEquals("Laptops for the sales team", app.text("tvTitleTodo"))
        assertTrue(app.gone("ivCalendar")) // no to-do has a deadline: no calendar icon
        assertEquals("2", count(app, "ctvDraft"))
        assertEquals("9", count(app, "ctvAll"))

        // a tile's words are those of the list it opens, whose back arrow shows
        val handled = app.find("ctvCreated").findViewById<TextView>(R.id.tvTitleItemProcess).text.toString()
        app.tap("ctvCreated")
        assertEquals(handled, list(app).requireView().findViewById<TextView>(R.id.tvTitle).text.toString())
        assertNotNull(list(app).requireView().findViewById<ImageView>(R.id.ivBack).drawable)
        app.tap(list(app).requireView().findViewById<View>(R.id.ivBack))

        app.tap("ctvAll")
        val all = list(app)
        assertEquals(9, titles(app, all).size)
        // each row's status reads on its badge (a draft's, a finished one's)
        for (status in listOf(app.current.getString(R.string.draft), app.current.getString(R.string.request_done))) {
            val badge = app.find("text=$status") as TextView
            assertNotEquals(status, badge.currentTextColor, (badge.background as GradientDrawable).color!!.defaultColor)
        }
        // the list's title offers the other statuses
        app.tap(all.requireView().findViewById<View>(R.id.tvTitle))
        assertNotNull((app.find("ivClose") as ImageView).drawable) // the sheet's close shows
        app.tap("text=" + app.current.getString(R.string.draft))
        assertEquals(listOf("Printer toner", "Laptop for a new developer"), titles(app, all))
        assertNotNull(app.find("text=ID: PR-0104 \u2022 Request")) // a draft's row names its start step
        app.tap(all.requireView().findViewById<View>(R.id.ivBack))

        // my saved filter "Purchases" keeps the purchase requests
        app.tap("text=Purchases")
        assertEquals(listOf("Printer toner", "Laptops for the sales team", "Office lease renewal", "Monitors for the test lab", "Laptop for a new developer",
            "Office chairs for the sales team"), titles(app, list(app)))
    }

    /** The unit filter of all requests: from all departments to Sales (under the company), those created in Sales. */
    @Test
    fun unitFilterKeepsTheUnitsRequests() {
        val app = openProcess()
        app.tap("ctvAll")
        assertEquals(app.current.getString(R.string.all_unit_v2), app.text("tvUnitName"))
        app.tap("tvUnitName")
        app.tap("ivGoToChild") // the company's units
        app.tap("text=Sales")
        assertEquals("Sales", app.text("tvUnitName"))
        assertEquals(listOf("Laptops for the sales team", "Office lease renewal"), titles(app, list(app)))
    }

    /** Rebuilt by the system (a rotation) under the list's status sheet, the sheet and the list close: the overview shows. */
    @Test
    fun statusSheetClosesWhenRecreated() {
        val app = openProcess()
        app.tap("ctvAll")
        app.tap(list(app).requireView().findViewById<View>(R.id.tvTitle))
        assertTrue(app.allFragments().any { it is NeedProcessFilterBottomSheet })
        app.current.recreate()
        app.settle()
        assertTrue(app.allFragments().none { it is NeedProcessFilterBottomSheet || it is NeedProcessFragment })
        app.find("ctvAll")
    }

    /** A row being processed with a deadline shows its date row. */
    @Test
    fun processingRowWithDeadlineShowsItsDate() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val adapter = NeedProcessAdapter(activity, ProcessFilterTypeEnum.ALL) {}
        adapter.data = arrayListOf(ProcessEntity(status = ProcessExecutionEnum.Processing.code,
            expiredTime = arrayListOf(expiredTime().apply { expiredTime = "2026-12-24T17:00:00.000+07:00" })))
        val holder = adapter.onCreateViewHolder(FrameLayout(activity), 0)
        adapter.onBindViewHolder(holder, 0)
        assertTrue(holder.itemView.findViewById<View>(R.id.lnDate).isVisible)
    }

    /** NPS: a put-off survey stays closed after an action; the feedback link opens the rating; a score is sent and the link goes; closing it instead puts it off. */
    @Test
    fun npsRatingIsSentOrPutOff() {
        val app = openProcess()
        val survey = { StandInBackend.store.rows("surveys").first() }
        app.tap("text=Laptops for the sales team") // a to-do row, agreed
        app.tap("tvSend")
        app.type("etNotes", "Fine")
        app.tap("tvArgee")
        assertTrue(app.gone("ivCloseNPS"))
        app.tap("tvFeedback")
        app.tap("ivCloseNPS")
        assertEquals(2, survey().get("CancelCount").asInt)

        app.tap("tvFeedback")
        app.tap(app.find("lnScoreNPS").let { (it as android.view.ViewGroup).getChildAt(9) })
        // the ticked reason reads ticked, the others not
        val tick = { r: Int -> ((app.find("text=" + app.current.getString(r)).parent as View).findViewById<ImageView>(R.id.ivCheck).drawable as GradientDrawable).color!!.defaultColor }
        app.tap("text=" + app.current.getString(R.string.nps_reason_utility))
        assertNotEquals(tick(R.string.nps_reason_utility), tick(R.string.nps_reason_slow_process))
        app.tap("tvSendNPS")
        assertTrue(survey().get("IsFinished").asBoolean)
        assertTrue(app.gone("tvFeedback"))
        app.restart() // sent, it stays gone when the app starts again
        app.tap("tvTabInfo")
        app.tap("text=" + app.current.getString(R.string.Process))
        assertTrue(app.gone("tvFeedback"))
    }

    /** Rebuilt by the system (a rotation, a process restore), the rating closes (its survey was the opener's to hand in), put off once as a close does. */
    @Test
    fun npsRatingClosesWhenRecreated() {
        val app = openProcess()
        app.tap("tvFeedback")
        app.find("ivCloseNPS")
        app.current.recreate()
        app.settle()
        assertTrue(app.gone("ivCloseNPS"))
        assertEquals(2, StandInBackend.store.rows("surveys").first().get("CancelCount").asInt)
    }
}

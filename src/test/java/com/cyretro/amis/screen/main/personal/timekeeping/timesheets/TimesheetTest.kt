package com.cyretro.amis.screen.main.personal.timekeeping.timesheets

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.cyretro.amis.AppDriver
import com.cyretro.amis.R
import com.cyretro.amis.screen.main.personal.timekeeping.TimeKeepingActivity
import com.cyretro.amis.standin.StandInBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** My timesheet, walked from the start against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class TimesheetTest {

    /** Opens Timekeeping from the personal tab, then its bottom bar's "Work board" (the hidden timesheet page's first tab has that word too). */
    private fun AppDriver.workBoard() = apply {
        tap("tvTabInfo")
        tap("text=Timekeeping")
        tap("text=Work board")
        assertEquals(2, (find("vp") as androidx.viewpager.widget.ViewPager).currentItem)
    }

    /** A view of the timesheet's header (the home page has views of the same ids). */
    private fun AppDriver.sheet(id: Int): View = (current as TimeKeepingActivity).supportFragmentManager.fragments
        .filterIsInstance<TimeSheetsFragment>().single().requireView().findViewById(id)

    /** The texts inside [this] view, in the order they are laid out. */
    private fun View.texts(): List<TextView> = (this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).texts() } }
        ?: listOfNotNull(this as? TextView)

    /** Whether [day]'s middle stands within [weekday]'s column. */
    private fun under(day: View, weekday: View): Boolean {
        val (d, w) = IntArray(2).also(day::getLocationOnScreen)[0] to IntArray(2).also(weekday::getLocationOnScreen)[0]
        return d + day.width / 2 in w until w + weekday.width
    }

    private fun AppDriver.totalWorking() = (sheet(R.id.tvTotalWorking) as TextView).text.toString()

    private fun confirmation(id: String) =
        StandInBackend.store.rows("timesheetConfirms").singleOrNull { it.get("TimeSheetsSummaryID").asString == id }?.get("IsConfirm")?.asInt

    /**
     * My November timesheet with its totals (the work total's breakdown); a worked day of the board (its number) opens its
     * details (the half day with its punches, then the next day); its days stand under their weekdays (Monday first:
     * Sunday the 1st); the list tab names each day's shift, with its punch times when asked; I confirm it
     * before its deadline: the stand-in keeps it and the screen, opened again, says so and offers to cancel it, which
     * the stand-in keeps too. October's deadline has passed: its days show, with no confirmation offered.
     */
    @Test
    fun workBoardDayDetailsAndConfirm() {
        val app = AppDriver().signIn().workBoard()
        assertEquals("01/11/2026 - 30/11/2026", app.text("tvTagNameTitle"))
        val cells = app.find("calendar").texts()
        assertEquals(listOf("Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"), cells.subList(1, 8).map { it.text.toString() })
        fun day(n: Int) = cells.first { it.text.toString() == "$n" }
        assertTrue(under(day(1), cells[7]) && under(day(2), cells[1]) && under(day(30), cells[1]))
        assertEquals("2.5", app.totalWorking())
        app.tap(app.sheet(R.id.lnTotalWagesPaid))
        assertEquals("Normal day work" to "2.5", app.text("tvDisplay") to app.text("tvTotalThird"))
        ShadowDialog.getLatestDialog().dismiss()
        app.tap(day(3)) // the day's number opens it, as its mark does
        assertEquals("Tuesday, 03/11/2026", app.text("tvDate"))
        app.find("text=" + app.current.getString(R.string.day_detail_title)) // its title bar
        app.find("text=Check-out") // the day's last punch, by its name
        assertEquals("0.5" to "20", app.text("tvCountTimeSheet") to app.text("tvCountLater"))
        app.find("text=08:20")
        app.find("text=12:00")
        app.tap("ivNext")
        assertEquals("Wednesday, 04/11/2026", app.text("tvDate"))
        assertEquals("1", app.text("tvCountTimeSheet"))
        app.back()
        app.tap("text=List")
        app.find("text=Tuesday, 03/11")
        app.tap("swCheckIn")
        app.find("text=Office hours (08:00 - 17:00): 0.5\n08:20 - 12:00")
        app.tap("text=Office hours (08:00 - 17:00): 1") // written as the header writes its total
        assertEquals("Monday, 02/11/2026", app.text("tvDate"))
        app.back()

        assertEquals("31/12/2099 17:00", app.text("tvTimeAccept"))
        assertTrue(app.gone("tvCancel"))
        app.tap("tvAcceptTimeSheet")
        assertEquals(1, confirmation("1"))
        app.back()
        app.workBoard()
        app.find("text=You have confirmed this timesheet.")
        assertTrue(app.gone("tvAcceptTimeSheet"))
        app.tap("tvCancel")
        assertEquals(0, confirmation("1"))
        app.find("tvAcceptTimeSheet")

        app.tap("lnSelectAttendanceTable")
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 0)
        app.settle()
        assertEquals("01/10/2026 - 31/10/2026" to "1", app.text("tvTagNameTitle") to app.totalWorking())
        assertTrue(app.gone("tvAcceptTimeSheet") && app.gone("tvCancel"))

        val zone = java.util.TimeZone.getDefault() // run west of UTC (UTC-6), the period keeps its days
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("GMT-6"))
        try {
            app.back()
            app.workBoard()
            assertEquals("01/11/2026 - 30/11/2026", app.text("tvTagNameTitle"))
            app.tap("text=List") // and so do its days
            app.find("text=Tuesday, 03/11")
        } finally {
            java.util.TimeZone.setDefault(zone)
        }
    }

    /** The header's overtime total keeps its decimal point: 6 taxable hours and 2.05 compensatory ones read "8.05". */
    @Test
    fun overtimeTotalKeepsItsDecimals() {
        StandInBackend.start()
        StandInBackend.reset()
        StandInBackend.store.rows("timesheetEmployeeData").single { it.get("ID").asInt == 1 }.addProperty("TotalOTCompensation", 2.05)
        try {
            val app = AppDriver().signIn().workBoard()
            assertEquals("8.05", (app.sheet(R.id.tvTotalOTSalary) as TextView).text.toString())
        } finally {
            StandInBackend.reset()
        }
    }
}

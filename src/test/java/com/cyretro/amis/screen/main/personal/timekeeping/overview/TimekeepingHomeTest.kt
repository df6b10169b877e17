package com.cyretro.amis.screen.main.personal.timekeeping.overview

import android.view.View
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.screen.main.personal.timekeeping.bottomsheet.BottomSheetChooseTimeKeeping
import com.cyretro.amis.screen.main.personal.timekeeping.gpstimekeeping.GPSTimekeepingFragment
import com.cyretro.amis.screen.main.personal.timekeeping.inside
import com.cyretro.amis.screen.main.personal.timekeeping.punchHome
import com.cyretro.amis.screen.main.personal.timekeeping.punches
import com.cyretro.amis.screen.main.personal.timekeeping.mineToday
import com.cyretro.amis.screen.main.personal.timekeeping.tapIn
import com.cyretro.amis.screen.main.personal.timekeeping.top
import com.cyretro.amis.standin.StandInBackend
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Duration
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter

/** The timekeeping home, walked from the personal tab against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
class TimekeepingHomeTest {

    /** Today's shift (time left until it ends), not yet punched, then punched at the office; my month's figures; the badges. */
    @Test
    fun homeShowsShiftPunchSummaryAndBadges() {
        val app = punchHome(shift = "00:00" to "23:59")
        val home = app.top<TimekeepingOverviewFragment>()
        fun text(id: String) = (app.inside(home, id) as TextView).text.toString()
        assertTrue((app.inside(home, "icBack") as android.widget.ImageView).drawable != null) // the title bar: back arrow and title
        app.inside(home, "text=" + app.current.getString(R.string.timeKeeping))
        // the shift held by the clock ends at 23:59: the time left to it
        val left = Duration.between(LocalTime.now(), LocalTime.of(23, 59)).toMinutes()
        val (h, m) = Regex("Remaining (\\d+) hours (\\d+) minutes").find(text("tvContentTimeKeeping"))!!.destructured
        assertTrue((h.toLong() * 60 + m.toLong()) - left in 0..1) // shown first: a minute may have turned since
        assertTrue(app.gone("lnHasTimeKeeping"))
        // my November figures: work and late-in / early-out counted from my days (1 + 0.5 + 1; late in and out early on the 3rd), overtime 6 + 2 and leave 1 + 0.5 kept
        assertEquals(listOf("2.5", "8", "2", "Total days off", "1.5"),
            listOf("tvTotalWorking", "tvTotalOTSalary", "tvTotalLateOutEarly", "tvOffByDayByShiftOrByHour", "tvTotalLeave").map { text(it) })
        // each figure beside its label
        fun row(id: String) = (app.inside(home, id) as android.view.ViewGroup).let { g -> (0 until g.childCount).map { (g.getChildAt(it) as TextView).text.toString() } }
        assertEquals(listOf(listOf("Total overtime", "8"), listOf("Times late in / early out", "2")), listOf(row("lnTotalOvertime"), row("lnLaterGoEarly")))
        // the status line and the figures clear the screen's edges; Actual work's arrow shows
        fun x(id: String) = IntArray(2).also { app.inside(home, id).getLocationOnScreen(it) }[0]
        assertTrue(x("tvContentTimeKeeping") > 0 && x("tvTotalOTSalary") + app.inside(home, "tvTotalOTSalary").width < home.requireView().width)
        assertTrue((app.inside(home, "ivNav") as android.widget.ImageView).drawable != null)
        // badges: my own waiting requests, and those waiting for me, over every kind
        val kinds = listOf("attendances", "lateInEarlyOuts", "overtimes", "missionAllowances", "updateTimekeepers", "changeShifts", "timeKeepRemotes")
        fun waiting(field: String) = kinds.sumOf { k -> StandInBackend.store.rows(k).count { it.get(field)?.asString == "1" && it.get("Status").asString == "1" } }
        val tabs = home.requireView().findViewById<TabLayout>(R.id.tabCustomize)
        assertEquals(listOf(4, 20), listOf(waiting("EmployeeID"), waiting("ApprovalToID")))
        assertEquals(listOf(4, 20), (0..1).map { tabs.getTabAt(it)!!.badge!!.number })
        // the Mine / To approve pager reaches the screen's bottom (no blank below it)
        val pager = home.requireView().findViewById<View>(R.id.vpNeedToApprove)
        assertTrue(IntArray(2).also { pager.getLocationInWindow(it) }[1] + pager.height >= IntArray(2).also { home.requireView().getLocationInWindow(it) }[1] + home.requireView().height)
        assertEquals("20", (app.find("text=Applications").parent.parent as View).findViewById<TextView>(R.id.tvCount).text.toString())
        // punched by the shift's own step (GPS at the office): the home shows when, and where
        app.tap("tvSighUpNow")
        app.allow() // as a person allows it
        app.tapIn(app.top<GPSTimekeepingFragment>(), "text=Done")
        val at = LocalDateTime.parse(punches().single { it.mineToday() }.get("CheckTime").asString.take(19))
        assertEquals(at.format(DateTimeFormatter.ofPattern("HH:mm (EEEE - dd/MM/yyyy)", java.util.Locale.ENGLISH)), text("tvHasTimeKeeping"))
        assertEquals("Head office", text("tvGps"))
        assertTrue(app.gone("tvSighUpNow"))
        // "+" offers the applications
        app.tap("ivAddTimeKeeper")
        assertTrue(app.allFragments().any { it is BottomSheetChooseTimeKeeping })
        app.find("tvRecommendedWork")
    }

    /** Outside every shift the home offers no punch but the next shift's start; a timesheet counted by the work calculator shows no total; nobody on leave today shows no data. */
    @Test
    fun homeRules() {
        val app = punchHome(shift = "05:30" to "05:31", rows = {
            StandInBackend.store.rows("workingShifts").clear()
            StandInBackend.store.rows("timesheetSummaries")[0].addProperty("WorkCalculator", 1)
        })
        val home = app.top<TimekeepingOverviewFragment>()
        assertEquals("Come back to punch at 05:30", (app.inside(home, "tvComeback") as TextView).text.toString())
        assertTrue(app.gone("tvSighUpNow"))
        assertEquals("--", (app.inside(home, "tvTotalWorking") as TextView).text.toString())
        // the More page: a title bar, and each row's icon beside its label, both on one line
        app.tap("text=" + app.current.getString(R.string.more))
        val more = app.top<com.cyretro.amis.screen.main.personal.timekeeping.more.TimekeepingMoreFragment>()
        val row = (app.inside(more, "rvData") as android.view.ViewGroup).getChildAt(0)
        fun box(id: Int) = IntArray(2).also { row.findViewById<View>(id).getLocationOnScreen(it) }.let { it[0] to it[1] + row.findViewById<View>(id).height / 2 }
        assertTrue(box(R.id.ic).first < box(R.id.tv).first)
        assertTrue(Math.abs(box(R.id.ic).second - box(R.id.tv).second) <= 1)
        app.inside(more, "text=" + app.current.getString(R.string.more)) // the title beside the back arrow
        app.inside(more, "icBack")
        // on a day nobody is on leave: the planned page says there is no data
        app.tap("text=Absent today")
        app.inside(app.top<com.cyretro.amis.screen.main.personal.timekeeping.employeeplanned.EmployeePlannedFragment>(), "text=" + app.current.getString(R.string.no_data))
    }
}

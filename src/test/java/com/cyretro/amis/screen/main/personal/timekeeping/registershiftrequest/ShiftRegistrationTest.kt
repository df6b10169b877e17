package com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.AppDriver
import com.cyretro.amis.R
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.part
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.row
import com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.registershift.RegisterShiftFragment
import com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.shiftbydate.ListShiftByDateFragment
import com.cyretro.amis.standin.StandInBackend
import com.cyretro.amis.standin.str
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Shift registration from "More", against the backend stand-in's registration periods. */
@RunWith(RobolectricTestRunner::class)
class ShiftRegistrationTest {

    private val zone = java.util.TimeZone.getDefault()

    @Before
    fun seed() {
        StandInBackend.reset() // each job starts from the seed's periods and Binh's registration only
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/Los_Angeles")) // a clock zone far from the seed's +07:00
    }

    @After
    fun zoneBack() = java.util.TimeZone.setDefault(zone)

    /** In the open period a shift is picked for its first day and sent; opened again, the period shows it and the day ticks it; a closed period can't be sent. */
    @Test
    fun shiftRegisteredInOpenPeriod() {
        val app = AppDriver().signIn().apply {
            tap("tvTabInfo"); tap("text=Timekeeping"); tap("text=More"); tap("text=Register for shifts")
        }
        val periods = app.part(RegisterShiftRequestFragment::class.java).view!!.findViewById<RecyclerView>(R.id.rvData)
        assertEquals(2, periods.adapter!!.itemCount)
        // the periods read the seed's days whatever the clock zone
        assertEquals("28/12/2026 - 03/01/2027", (row(periods, 0) as TextView).text.lines()[0])
        open(app, periods)
        // the Calendar / List tab bar is one row over the page it switches
        val page = app.part(RegisterShiftFragment::class.java).requireView()
        assertTrue(page.findViewById<View>(R.id.tab).height * 4 < page.findViewById<View>(R.id.vp).height)
        row(app.part(RegisterShiftFragment::class.java).calendarShiftFragment.view!!.findViewById(R.id.rvCalendar), 0).performClick()
        app.settle()
        val shifts = app.part(ListShiftByDateFragment::class.java).view!!.findViewById<RecyclerView>(R.id.rvData)
        // the day's page: Accept has its word, the search lies above the list
        val day = app.part(ListShiftByDateFragment::class.java).requireView()
        assertEquals(app.current.getString(R.string.accept), day.findViewById<TextView>(R.id.tvAccept).text.toString())
        assertTrue(IntArray(2).also { day.findViewById<View>(R.id.searchView).getLocationOnScreen(it) }[1] < IntArray(2).also { shifts.getLocationOnScreen(it) }[1])
        (0 until shifts.adapter!!.itemCount).map { row(shifts, it) as TextView }.first { it.text.contains("Morning shift") }.performClick()
        app.settle()
        app.tap("tvAccept")
        app.tap("text=Send")
        val sent = StandInBackend.store.rows("registerShiftDetails").single { it.str("_Owner") == "u-001" }
        assertEquals(1, sent.get("RegisterShiftID").asInt)
        assertTrue(sent.get("RegisterShiftData").asString.contains("\"WorkingShiftID\":2"))
        assertTrue(sent.get("RegisterShiftData").asString.contains("\"ShiftDay\":\"2026-12-28"))
        open(app, periods)
        val list = app.part(RegisterShiftFragment::class.java).listShiftFragment.view!!.findViewById<RecyclerView>(R.id.rvData)
        assertEquals(1, list.adapter!!.itemCount)
        // the day opened again: my shift ticked, Binh's afternoon (the seed's) counted but not ticked
        row(app.part(RegisterShiftFragment::class.java).calendarShiftFragment.view!!.findViewById(R.id.rvCalendar), 0).performClick()
        app.settle()
        val again = app.part(ListShiftByDateFragment::class.java).view!!.findViewById<RecyclerView>(R.id.rvData)
        assertEquals(listOf("☑ Morning shift (06:00 - 14:00) · 1", "☐ Office hours (08:00 - 17:00) · 0", "☐ Afternoon shift (14:00 - 22:00) · 1"),
            (0 until again.adapter!!.itemCount).map { (row(again, it) as TextView).text.toString() })
        open(app, periods, 1)
        assertEquals(View.GONE, app.part(RegisterShiftFragment::class.java).view!!.findViewById<View>(R.id.tvSend).visibility)
    }

    /** A period's registration, rebuilt by the system (a rotation) without the period it was opened with, leaves for the periods' list. */
    @Test
    fun registrationLeavesWhenRecreated() {
        val app = AppDriver().signIn().apply {
            tap("tvTabInfo"); tap("text=Timekeeping"); tap("text=More"); tap("text=Register for shifts")
        }
        open(app, app.part(RegisterShiftRequestFragment::class.java).view!!.findViewById(R.id.rvData))
        app.current.recreate()
        app.settle(3000)
        assertTrue(app.allFragments().none { it is RegisterShiftFragment })
        assertEquals(2, app.rows("rvData"))
    }

    /** Opens period [pos] (0 is the open one, 1 the closed one) and waits for its registration to load. */
    private fun open(app: AppDriver, periods: RecyclerView, pos: Int = 0) {
        row(periods, pos).performClick()
        app.settle(3000)
    }
}

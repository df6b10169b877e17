package com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.AppDriver
import com.cyretro.amis.R
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.part
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.row
import com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.registershift.RegisterShiftFragment
import com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.shiftbydate.ListShiftByDateFragment
import com.cyretro.amis.standin.StandInBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Shift registration (G19) from "More", against the backend stand-in's registration periods. */
@RunWith(RobolectricTestRunner::class)
class ShiftRegistrationTest {

    @Before
    fun seed() = StandInBackend.reset() // each job starts from the seed's periods and no registrations

    /** G19: in the open period a shift is picked for its first day and sent; opened again, the period shows it. */
    @Test
    fun shiftRegisteredInOpenPeriod() {
        val app = AppDriver().signIn().apply {
            tap("tvTabInfo"); tap("text=Timekeeping"); tap("text=More"); tap("text=Register for shifts")
        }
        val periods = app.part(RegisterShiftRequestFragment::class.java).view!!.findViewById<RecyclerView>(R.id.rvData)
        assertEquals(2, periods.adapter!!.itemCount)
        open(app, periods)
        row(app.part(RegisterShiftFragment::class.java).calendarShiftFragment.view!!.findViewById(R.id.rvCalendar), 0).performClick()
        app.settle()
        val shifts = app.part(ListShiftByDateFragment::class.java).view!!.findViewById<RecyclerView>(R.id.rvData)
        (0 until shifts.adapter!!.itemCount).map { row(shifts, it) as TextView }.first { it.text.contains("Morning shift") }.performClick()
        app.settle()
        app.tap("tvAccept")
        app.tap("tvSend")
        val sent = StandInBackend.store.rows("registerShiftDetails").single()
        assertEquals(1, sent.get("RegisterShiftID").asInt)
        assertTrue(sent.get("RegisterShiftData").asString.contains("\"WorkingShiftID\":2"))
        open(app, periods)
        val list = app.part(RegisterShiftFragment::class.java).listShiftFragment.view!!.findViewById<RecyclerView>(R.id.rvData)
        assertEquals(1, list.adapter!!.itemCount)
    }

    /** Opens the first (open) period and waits for its registration to load. */
    private fun open(app: AppDriver, periods: RecyclerView) {
        row(periods, 0).performClick()
        app.settle(3000)
    }
}

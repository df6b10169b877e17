package com.cyretro.amis.screen.main.personal.timekeeping.forwardApplication

import com.cyretro.amis.AppDriver
import com.cyretro.amis.R
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.part
import com.cyretro.amis.screen.main.personal.timekeeping.openApplication
import com.cyretro.amis.screen.main.personal.timekeeping.rowWith
import com.cyretro.amis.screen.main.personal.timekeeping.tapInRow
import com.cyretro.amis.screen.main.personal.timekeeping.tapTile
import com.cyretro.amis.standin.StandInBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The applications I forwarded, walked from the Applications tab against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ForwardedApplicationsTest {

    /** Shift changes, a business trip and a leave I forwarded from "To approve" are listed in their kind's "Forward" tab, with the new approver; one still waiting for me is not. */
    @Test
    fun forwardedApplicationsList() {
        StandInBackend.reset()
        val app = openApplication("Change shift request")
        app.forward("Change shift request", "Night course", "Child care")
        app.listed("Night course", "Child care", "Do Van Hai")
        assertNull(app.rowWith("Client visit", app.part(ForwardApplicationFragment::class.java)))
        app.back()
        app.tapTile("Business trip request")
        app.forward("Business trip request", "Pham Quoc Dung")
        app.listed("Pham Quoc Dung", "Do Van Hai")
        assertNull(app.rowWith("Le Minh Chi", app.part(ForwardApplicationFragment::class.java)))
        app.back()
        app.tapTile("Leave application")
        app.forward("Leave application", "Bank appointment")
        app.listed("Bank appointment", "Do Van Hai")
        assertEquals(1, StandInBackend.store.get("missionAllowances", "2")?.get("_ForwardedBy")?.asInt)
    }

    /** A forwarded leave whose type has its own English name reads it (the app in English), with its days. */
    @Test
    fun forwardedLeaveInEnglish() {
        StandInBackend.start()
        StandInBackend.reset()
        StandInBackend.store.get("attendances", "3")!!.apply { addProperty("AttendanceTypeName", "Nghỉ phép năm"); addProperty("AttendanceTypeName_EN", "Annual leave") }
        val app = openApplication("Leave application")
        app.forward("Leave application", "Bank appointment")
        val row = app.rowWith("Bank appointment", app.part(ForwardApplicationFragment::class.java))!!
        assertEquals(app.current.getString(R.string.leave_date, "Annual leave", "0.5", app.current.getString(R.string.day)),
            row.findViewById<android.widget.TextView>(R.id.tvLeaveApplicationDesc).text.toString())
    }

    /** Forwards the rows holding [rows] in the open [tile]'s "To approve" tab to Do Van Hai, then opens [tile] again on its "Forward" tab. */
    private fun AppDriver.forward(tile: String, vararg rows: String) {
        tap("text=To approve")
        for (r in rows) {
            tapInRow(r, R.id.ivOption)
            tap("lnForward")
            tap("rlApprover")
            tap("text=Do Van Hai")
            tap("tvApprove")
        }
        back()
        tapTile(tile)
        tap("text=Forward")
    }

    private fun AppDriver.listed(vararg texts: String) = texts.forEach { rowWith(it, part(ForwardApplicationFragment::class.java))!! }
}

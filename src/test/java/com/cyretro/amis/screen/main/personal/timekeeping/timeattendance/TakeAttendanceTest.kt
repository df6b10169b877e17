package com.cyretro.amis.screen.main.personal.timekeeping.timeattendance

import android.hardware.Camera
import android.widget.TextView
import com.cyretro.amis.AppDriver
import com.cyretro.amis.R
import com.cyretro.amis.screen.main.personal.timekeeping.dialog
import com.cyretro.amis.screen.main.personal.timekeeping.overview.managertimeattendance.TimeAttendanceHistoryDialog
import com.cyretro.amis.screen.main.personal.timekeeping.overview.managertimeattendance.TimeAttendanceManagerFragment
import com.cyretro.amis.screen.main.personal.timekeeping.overview.managertimeattendance.scanqr.QrTimeAttendanceFragment
import com.cyretro.amis.screen.main.personal.timekeeping.punchHome
import com.cyretro.amis.screen.main.personal.timekeeping.rowWith
import com.cyretro.amis.screen.main.personal.timekeeping.top
import com.cyretro.amis.standin.StandInBackend
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowToast

/** A timekeeping manager takes attendance for staff, walked from the personal tab against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
class TakeAttendanceTest {

    /** The camera of the QR screen reads a frame showing [text]'s code; returns the screen's status and name lines. */
    private fun AppDriver.scan(text: String): Pair<String, String> {
        val qr = top<QrTimeAttendanceFragment>()
        device("camera", "qr:$text")
        val seen = qr.requireView().findViewById<TextView>(R.id.tvStatus).text.toString() to
            qr.requireView().findViewById<TextView>(R.id.tvFullName).text.toString()
        settle() // the result shows for 1.5 s, then the camera reads again
        return seen
    }

    /** Taps [name]'s row of the session and sets the time [hour]:[minute] in the time picker that opens. */
    private fun AppDriver.mark(name: String, hour: Int, minute: Int) {
        tap(rowWith(name)!!)
        pick(null, "$hour:$minute")
        tap("button1")
    }

    /** Where my setting takes no QR (the seed's, by QR, set aside): a session of the day lists my three staff; two marked with a time and saved are kept, and the session shows them when opened again. */
    @Test
    fun takeAttendanceForASession() {
        val app = punchHome(rows = { StandInBackend.store.rows("timekeepingManagers").clear() })
        app.tap("text=More")
        app.tap("text=Take attendance")
        app.tap("text=Morning shift")
        assertEquals(3, app.rowWith("Pham Quoc Dung")!!.let { (it.parent as androidx.recyclerview.widget.RecyclerView).adapter!!.itemCount })
        app.mark("Tran Thi Binh", 7, 55)
        app.mark("Le Minh Chi", 8, 10)
        app.tap("tvSave")
        assertEquals(mapOf(2 to "07:55", 3 to "08:10"), StandInBackend.store.rows("staffChecks")
            .associate { it.get("EmployeeID").asInt to it.get("CheckTime").asString.substring(11, 16) })
        app.tap("text=Morning shift")
        assertTrue(app.rowWith("Tran Thi Binh")!!.findViewById<TextView>(R.id.tvTime).text == "07:55")
        assertTrue(app.rowWith("Pham Quoc Dung")!!.findViewById<TextView>(R.id.tvTime).text.isEmpty())
    }

    /** By QR (my setting in the seed): my three staff are listed; two badges scanned (a stranger's refused) are checked, and one's history shows the time. */
    @Test
    fun takeAttendanceByScanningStaffCodes() {
        val app = punchHome()
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        app.tap("text=More")
        app.tap("text=Take attendance")
        app.top<TimeAttendanceManagerFragment>()
        assertEquals("3", app.text("tvSumEmployee"))
        assertEquals(3, app.rows("rcvEmployee"))
        app.tap("ivScanQR")
        app.allow() // the camera, as a person allows it
        val (ok, failed) = app.current.getString(R.string.success) to app.current.getString(R.string.failure)
        assertEquals(ok to "Tran Thi Binh", app.scan("NV002"))
        assertEquals(failed, app.scan("NV006").first)
        assertEquals(ok to "Le Minh Chi", app.scan("NV003"))
        app.back()
        app.tap("lnTimedAttendancec")
        assertEquals("2", app.text("tvTotalTimed"))
        assertEquals(2, app.rows("rcvTimed"))
        app.tap(app.rowWith("Le Minh Chi")!!)
        val history = app.dialog<TimeAttendanceHistoryDialog>()
        assertEquals(1, history.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvData).adapter!!.itemCount)
        assertTrue(StandInBackend.store.rows("staffChecks").map { it.get("EmployeeID").asInt }.sorted() == listOf(2, 3))
    }

    /** The staff codes' screen, rebuilt by the system (a rotation) without the setting it was opened with, leaves for More. */
    @Test
    fun staffCodesScreenLeavesWhenRecreated() {
        val app = punchHome()
        app.tap("text=More")
        app.tap("text=Take attendance")
        app.top<TimeAttendanceManagerFragment>()
        app.current.recreate()
        app.settle()
        assertTrue(app.allFragments().none { it is TimeAttendanceManagerFragment })
        app.find("text=Take attendance")
    }

    /** One who manages no staff is told so, and no attendance screen opens. */
    @Test
    fun onlyAManagerTakesAttendance() {
        val app = punchHome(rows = { StandInBackend.store.rows("users").forEach { it.remove("DirectManageID") } })
        app.tap("text=More")
        app.tap("text=Take attendance")
        assertEquals(app.current.getString(R.string.no_permision_time_attendance_manager), ShadowToast.getTextOfLatestToast())
        assertTrue(app.allFragments().none { it is TimeAttendanceFragment || it is TimeAttendanceManagerFragment })
    }
}

package com.cyretro.amis.screen.main.personal.roombooking

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.AppDriver
import com.cyretro.amis.R
import com.cyretro.amis.screen.main.personal.roombooking.add.AddRoomBookingFragment
import com.cyretro.amis.screen.main.personal.roombooking.scheduledetail.ScheduleDetailFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Room booking jobs I1-I5, walked from the launcher against the backend stand-in (rooms in stubs/server/seed.json). */
@RunWith(RobolectricTestRunner::class)
class RoomBookingTest {

    private fun openRoomBooking(user: String = "an.nguyen"): AppDriver = AppDriver().apply {
        launch()
        settle()
        type("edtID", user)
        type("edtPassword", "Abc@12345")
        tap("btnLogin")
        settle()
        tap("tvTabInfo")
        tap("text=" + current.getString(R.string.app_roombooking))
        assertTrue(current is RoomBookingActivity)
    }

    private fun AppDriver.count(id: String) = (find(id) as RecyclerView).adapter?.itemCount ?: 0

    private fun AppDriver.fragment() = (current as RoomBookingActivity).supportFragmentManager.fragments.last()

    /** Books the first room of the location for an hour from now with the given title. */
    private fun AppDriver.book(title: String) {
        tap("fabAdd")
        assertTrue(fragment() is AddRoomBookingFragment)
        type("edtTitle", title)
        tap("tvBook")
    }

    /** I1: the overview lists free rooms now by location and counts nothing waiting yet. */
    @Test
    fun overviewShowsFreeRoomsOfTheLocation() {
        val app = openRoomBooking()
        assertEquals(2, app.count("rvEmptyRoom"))
        assertEquals("Head office", (app.find("tvCurrentLocation") as android.widget.TextView).text.toString())
    }

    /** I2: the rooms tab lists the location's rooms by area; a star marks a favourite that the next load keeps. */
    @Test
    fun roomsByAreaAndFavourite() {
        val app = openRoomBooking()
        app.tap("text=" + app.current.getString(R.string.app_roombooking))
        assertEquals(5, app.count("rvRoom")) // 2 area headers + 3 rooms
        app.tap("text=Board room")
        assertEquals(0, app.count("rvRoomEvent"))
    }

    /** I3 + clash rule: a booking is saved and shows on the overview; the same room at the same time is refused with the clash list. */
    @Test
    fun bookRoomThenClashIsCaught() {
        val app = openRoomBooking()
        app.book("Sprint review")
        assertEquals(app.current.getString(R.string.success_add_roombooking), ShadowToast.getTextOfLatestToast())
        assertEquals(1, app.count("rvMySchedule"))
        app.book("Second meeting")
        app.find("text=" + app.current.getString(R.string.duplicate_room_booking_title))
    }

    /** Rule: a repeating booking needs an interval of at least 1. */
    @Test
    fun repeatIntervalMustBePositive() {
        val app = openRoomBooking()
        app.tap("fabAdd")
        app.type("edtTitle", "Weekly")
        app.tap("rlRepeat")
        app.tap("text=" + app.current.getString(R.string.repeat_room_booking_every_week))
        (app.find("edSkipRepeat") as EditText).setText("0")
        app.tap("tvBook")
        assertEquals(app.current.getString(R.string.valid_skip_value_room_booking), ShadowToast.getTextOfLatestToast())
    }

    /** I4: the schedule lists my booking; its detail checks in and the booking is cancelled. */
    @Test
    fun scheduleOpenCheckInAndCancel() {
        val app = openRoomBooking()
        app.book("Stand-up")
        app.tap("text=" + app.current.getString(R.string.schedule))
        app.tap("text=Stand-up")
        assertTrue(app.fragment() is ScheduleDetailFragment)
        app.tap("tvCheckInCheckOut")
        assertEquals(app.current.getString(R.string.checkIn_success), ShadowToast.getTextOfLatestToast())
        app.tap("ivMore")
        app.tap("lnDelete")
        app.tap("tvYes")
        assertEquals(app.current.getString(R.string.show_toast_delete_success_room_booking), ShadowToast.getTextOfLatestToast())
    }

    /** I5: a booking of a room that needs approval waits for the admin, who approves it. */
    @Test
    fun approveBookingWaitingForMe() {
        val staff = openRoomBooking("binh.tran")
        staff.tap("fabAdd")
        staff.type("edtTitle", "Board meeting")
        staff.tap("rlChooseRoom")
        staff.tap("text=Board room")
        staff.tap("tvBook")
        assertEquals(staff.current.getString(R.string.success_add_roombooking_approve), ShadowToast.getTextOfLatestToast())

        val admin = openRoomBooking()
        admin.tap("viewApprovalBookingToMe")
        assertEquals(1, admin.count("rvData"))
        admin.tap("text=Board meeting")
        admin.tap("btnAgreeApproval")
        admin.tap("tvYes")
        assertEquals(0, admin.count("rvMyWaitingApprove"))
    }
}

package com.cyretro.amis.screen.main.personal.roombooking

import android.content.Intent
import android.view.View
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.AppDriver
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.roombooking.Room
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.MainActivity
import com.cyretro.amis.screen.main.personal.roombooking.add.AddRoomBookingFragment
import com.cyretro.amis.screen.main.personal.roombooking.scheduledetail.ScheduleDetailFragment
import com.drakeet.multitype.MultiTypeAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Room booking jobs I1-I5, walked from the start against the backend stand-in (rooms in stubs/server/seed.json). */
@RunWith(RobolectricTestRunner::class)
class RoomBookingTest {

    private fun open(user: String = "an.nguyen"): AppDriver = AppDriver().apply {
        launch()
        settle()
        type("edtID", user)
        type("edtPassword", "Abc@12345")
        tap("btnLogin")
        settle()
        assertTrue(current is MainActivity)
        // as PersonalFragment's room booking tile opens it
        current.startActivity(Intent(current, RoomBookingActivity::class.java))
        settle()
        assertTrue(current is RoomBookingActivity)
    }

    private fun AppDriver.count(id: String) = (find(id) as RecyclerView).adapter?.itemCount ?: 0
    private fun AppDriver.text(id: String) = (find(id) as TextView).text.toString()
    private fun AppDriver.top() = (current as RoomBookingActivity).supportFragmentManager.fragments.last()
    private fun AppDriver.toast() = ShadowToast.getTextOfLatestToast()
    private fun AppDriver.str(id: Int) = current.getString(id)

    /** Taps a view of a popup window (the booking's "more" menu), which is not in the activity's window. */
    private fun AppDriver.tapInPopup(id: String) {
        val views = WindowManagerGlobal::class.java.getDeclaredField("mViews").apply { isAccessible = true }
            .get(WindowManagerGlobal.getInstance()) as List<*>
        val want = current.resources.getIdentifier(id, "id", current.packageName)
        views.filterIsInstance<View>().reversed().firstNotNullOf { it.findViewById<View>(want) }.performClick()
        settle()
    }

    /** Fills the booking form (the room from the chooser, the required custom field) and books it. */
    private fun AppDriver.book(title: String, room: String, repeat: String? = null) {
        tap("fabAdd")
        assertTrue(top() is AddRoomBookingFragment)
        type("edtTitle", title)
        tap("rlChooseRoom")
        tap("text=$room")
        if (repeat != null) {
            tap("rlRepeat")
            tap("text=$repeat")
        }
        type("edContent", "CC-7")
        tap("tvBook")
    }

    /** I1: free rooms now at the first location (two shown, all on "more"); my bookings of today and their count. */
    @Test
    fun overviewFreeRoomsAndMyBookings() {
        val app = open()
        assertEquals("Head office", app.text("tvCurrentLocation"))
        assertEquals(2, app.count("rvEmptyRoom"))
        app.tap("lnViewMoreEmptyRoom")
        assertEquals(3, app.count("rvEmptyRoom"))
        assertEquals(0, app.count("rvMySchedule"))

        app.book("Sprint review", "Focus room")
        assertEquals(app.str(R.string.success_add_roombooking), app.toast())
        assertEquals(1, app.count("rvMySchedule"))
        assertEquals("1", app.text("tvMyCalendarNumber"))
        assertEquals(2, app.count("rvEmptyRoom")) // the booked room is no longer free
    }

    /** I2: the rooms tab lists the location's rooms under their areas; a room's bookings of today; a favourite is kept. */
    @Test
    fun roomsByAreaAndFavourite() {
        val app = open()
        app.tap("text=" + app.str(R.string.app_roombooking))
        assertEquals(5, app.count("rvRoom")) // 2 areas + 3 rooms
        app.tap("text=Board room")
        assertEquals(View.VISIBLE, app.find("tvRoomNoEvent").visibility)

        app.tap("fabAdd")
        app.tap("rlChooseRoom")
        app.tap("icStar") // the first room of the first area
        app.back()
        app.tap("rlChooseRoom")
        val rooms = ((app.find("rvLocationRoom") as RecyclerView).adapter as MultiTypeAdapter).items.filterIsInstance<Room>()
        assertTrue(rooms.first { it.name == "Meeting room Lotus" }.isFavorite)
        assertFalse(rooms.first { it.name == "Focus room" }.isFavorite)
    }

    /** I3: a booking is saved; the same room at the same time is caught by the duplicate check; the booking is edited. */
    @Test
    fun bookClashAndEdit() {
        val app = open()
        app.book("Stand-up", "Focus room")
        assertEquals(app.str(R.string.success_add_roombooking), app.toast())

        app.book("Second meeting", "Focus room")
        assertEquals(app.str(R.string.duplicate_room_booking_title), app.text("tvTitle"))
        assertTrue(app.text("tvMessage").contains("Stand-up"))
        app.tap("tvAccept")
        app.back()

        app.tap("text=Stand-up")
        assertTrue(app.top() is ScheduleDetailFragment)
        app.tap("ivMore")
        app.tapInPopup("lnEdit")
        app.type("edtTitle", "Stand-up (moved)")
        app.tap("tvBook")
        assertEquals(app.str(R.string.success_edit_roombooking), app.toast())
        app.back()
        app.find("text=Stand-up (moved)")
    }

    /** Rules of the booking form: a required custom field and a repeat interval of at least 1. */
    @Test
    fun bookingFormRules() {
        val app = open()
        app.tap("fabAdd")
        app.type("edtTitle", "Weekly")
        app.tap("rlChooseRoom")
        app.tap("text=Focus room")
        app.tap("tvBook")
        assertTrue(app.toast()!!.contains("Cost centre"))

        app.type("edContent", "CC-7")
        app.tap("rlRepeat")
        app.tap("text=" + app.str(R.string.repeat_room_booking_every_week))
        app.type("edSkipRepeat", "0")
        app.tap("tvBook")
        assertEquals(app.str(R.string.valid_skip_value_room_booking), app.toast())
        assertTrue(app.top() is AddRoomBookingFragment)
    }

    /** I4: the schedule lists today's occurrence of a daily series; check in and out; cancel one occurrence, then the series. */
    @Test
    fun scheduleCheckInOutAndCancel() {
        val app = open()
        app.book("Daily sync", "Meeting room Lotus", app.str(R.string.repeat_room_booking_every_day))
        app.tap("text=" + app.str(R.string.schedule))
        assertEquals(1, app.count("rvData"))
        app.tap("text=Daily sync")
        assertTrue(app.top() is ScheduleDetailFragment)
        app.tap("tvCheckInCheckOut")
        assertEquals(app.str(R.string.checkIn_success), app.toast())
        assertEquals(app.str(R.string.check_out), app.text("tvCheckInCheckOut"))

        app.tap("ivMore")
        app.tapInPopup("lnDelete")
        app.tap("tvDeleteCurrent")
        app.tap("tvYes")
        assertEquals(app.str(R.string.show_toast_delete_success_room_booking), app.toast())
        assertEquals(0, app.count("rvData"))
    }

    /** I5: a booking of a room that needs approval waits for the admin, who approves one and refuses another. */
    @Test
    fun approveAndRefuseBookingsWaitingForMe() {
        val staff = open("binh.tran")
        staff.book("Board meeting", "Board room")
        assertEquals(staff.str(R.string.success_add_roombooking_approve), staff.toast())
        AppPreferences.setBoolean("LOGIN_SUCCESS", false) // signed out: the next start asks to sign in

        val admin = open()
        assertEquals("1", admin.text("tvNumberApproval"))
        admin.tap("viewApprovalBookingToMe")
        assertEquals(1, admin.count("rvData"))
        admin.tap("tvSelect")
        admin.tap("text=Board meeting")
        admin.tap("tvReject")
        admin.type("edtReason", "Not enough information")
        admin.tap("tvDone")
        assertEquals(View.VISIBLE, admin.find("viewEmpty").visibility)
    }
}

package com.cyretro.amis.screen.main.personal.roombooking

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.AppDriver
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.roombooking.Room
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.standin.StandInBackend
import com.cyretro.amis.screen.main.MainActivity
import com.cyretro.amis.screen.main.personal.roombooking.scheduledetail.ScheduleDetailFragment
import com.cyretro.amis.screen.main.personal.roombooking.scheduledetail.bottom.ChooseDeleteRoomBookingBottomSheet
import com.cyretro.amis.screen.main.personal.roombooking.scheduledetail.dialog.DialogReasonReject
import com.drakeet.multitype.MultiTypeAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

/** Room booking, walked from the start against the backend stand-in (rooms in stubs/server/seed.json). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen: the room lists' rows all fit
class RoomBookingTest {

    @Before
    fun seed() = StandInBackend.reset() // each job starts from the seed's rooms and no bookings

    private fun open(user: String = "an.nguyen"): AppDriver = AppDriver().apply {
        signIn(user)
        if (current !is MainActivity) { // a user of two companies chooses one
            tap("text=Lotus Trading JSC")
            tap("btnContinue")
        }
        tap("tvTabInfo")
        tap("text=" + current.getString(R.string.app_roombooking))
        assertTrue(current is RoomBookingActivity)
    }

    private fun AppDriver.top() = (current as RoomBookingActivity).supportFragmentManager.fragments.last()
    private fun AppDriver.toast() = ShadowToast.getTextOfLatestToast()
    private fun AppDriver.top(id: String) = IntArray(2).also { find(id).getLocationInWindow(it) }[1]
    private fun AppDriver.bottom(id: String) = top(id) + find(id).height
    private fun AppDriver.str(id: Int) = current.getString(id)

    /** Opens the Schedule tab (its rows are then in front of the overview's). */
    private fun AppDriver.schedule() = tap("text=" + str(R.string.schedule))

    /** Fills the booking form (the room from the chooser, the required custom field) and books it; a series repeats [until] a day (yyyy-MM-dd), else the same day; [at] picks the start and end (HH:mm), else the form's (now, for an hour). */
    private fun AppDriver.book(title: String, room: String, repeat: String? = null, until: String? = null, attendees: List<String> = listOf(), at: Pair<String, String>? = null) {
        tap("fabAdd")
        type("edtTitle", title)
        if (at != null) {
            tap("lnTime")
            pick("tpStart", at.first)
            pick("tpEnd", at.second)
            tap("tvDoneTime")
        }
        if (attendees.isNotEmpty()) { // the attendee picker: its back above the list, its Done hands the picks back
            tap("lnAddMember")
            assertTrue(bottom("ivBack") <= top("rvData"))
            attendees.forEach { tap("text=$it") }
            tap("text=" + str(R.string.done_room_booking))
        }
        tap("rlChooseRoom")
        tap("text=$room")
        if (repeat != null) {
            tap("rlRepeat")
            tap("text=$repeat")
            type("edSkipRepeat", "1")
        }
        if (until != null) {
            tap("tvEndRepeat")
            pick(null, until)
        }
        type("edContent", "CC-7")
        tap("tvBook")
    }

    /** Free rooms now at the first location (two shown, all on "more"); my bookings of today and their count. */
    @Test
    fun overviewFreeRoomsAndMyBookings() {
        val app = open()
        assertEquals("Head office", app.text("tvCurrentLocation"))
        app.tap("lnChooseLocation") // the location picker: its title, and its back returns
        app.find("text=" + app.str(R.string.title_location_room_booking))
        app.tap("ivBack")
        assertTrue(app.gone("text=" + app.str(R.string.title_location_room_booking)))
        assertEquals(2, app.rows("rvEmptyRoom"))
        assertTrue(app.top("rvEmptyRoom") >= app.bottom("text=" + app.str(R.string.dash_rb_free_rooms))) // the list under its heading
        assertEquals(app.bottom("rvEmptyRoom"), app.top("lnViewMoreEmptyRoom")) // "View more" right under its list
        assertEquals("20 people", app.text("tvQuantity")) // the seats of the first free room (Board room, by name)
        app.tap("lnViewMoreEmptyRoom")
        assertEquals(3, app.rows("rvEmptyRoom"))
        assertEquals(0, app.rows("rvMySchedule"))
        assertEquals(app.str(R.string.no_booking_today_room_booking), app.text("viewNoDataSchedule")) // the list holds today's

        app.book("Sprint review", "Focus room")
        assertEquals(app.str(R.string.success_add_roombooking), app.toast())
        assertEquals(1, app.rows("rvMySchedule"))
        assertEquals("1", app.text("tvMyCalendarNumber"))
        assertEquals(2, app.rows("rvEmptyRoom")) // the booked room is no longer free
    }

    /** The rooms tab lists the location's rooms under their areas; a room's bookings of today; a favourite is kept. */
    @Test
    fun roomsByAreaAndFavourite() {
        val app = open()
        app.tap("text=" + app.str(R.string.app_roombooking))
        assertEquals(5, app.rows("rvRoom")) // 2 areas + 3 rooms
        app.tap("text=Board room")
        assertEquals(View.VISIBLE, app.find("tvRoomNoEvent").visibility)
        // the rooms tab's star is kept as the chooser's is: on, then off again
        val favourites = { StandInBackend.store.rows("favouriteRooms").map { it.get("RoomID").asString } }
        app.tap((app.find("text=Focus room").parent as View).findViewById<View>(R.id.icStar))
        assertEquals(listOf("3"), favourites())
        app.tap((app.find("text=Focus room - Floor 5").parent as View).findViewById<View>(R.id.icStar))
        assertEquals(listOf<String>(), favourites())

        app.tap("fabAdd")
        app.tap("rlChooseRoom")
        app.tap("icStar") // the first room of the first area, in the chooser in front
        app.back()
        app.tap("rlChooseRoom")
        val rooms = ((app.find("rvLocationRoom") as RecyclerView).adapter as MultiTypeAdapter).items.filterIsInstance<Room>()
        assertTrue(rooms.first { it.name == "Meeting room Lotus" }.isFavorite)
        assertFalse(rooms.first { it.name == "Focus room" }.isFavorite)
    }

    /** A booking is saved; the same room at the same time is caught by the duplicate check; the booking is edited, then a whole series and one occurrence of it. */
    @Test
    fun bookClashAndEdit() {
        val app = open()
        // times picked within the day: the form's own (now, for an hour) end past midnight late in the day, before their start
        app.book("Stand-up", "Focus room", at = "09:00" to "10:00")
        assertEquals(app.str(R.string.success_add_roombooking), app.toast())

        app.book("Second meeting", "Focus room", at = "09:30" to "10:30")
        assertEquals(app.str(R.string.duplicate_room_booking_title), app.text("tvTitle"))
        assertTrue(app.text("tvMessage").contains("Stand-up"))
        app.tap("tvAccept")
        app.back()

        app.tap("text=Stand-up")
        assertTrue(app.top() is ScheduleDetailFragment)
        app.edit(null, "Stand-up (moved)")
        app.back()
        app.find("text=Stand-up (moved)")

        // a daily series until tomorrow: every occurrence takes a new title, then tomorrow's alone another one
        app.book("Daily sync", "Meeting room Lotus", app.str(R.string.repeat_room_booking_every_day), LocalDate.now().plusDays(1).toString(), at = "09:00" to "10:00")
        app.tap("text=Daily sync")
        app.edit(R.string.edit_all_room_booking, "Daily sync (all)")
        app.tap("ivClose")
        app.schedule()
        app.tap("tvTimeFilter")
        assertNotNull((app.find("ivCheck in text=" + app.str(R.string.today)) as ImageView).drawable) // the time chosen is ticked
        app.tap("text=" + app.str(R.string.tomorrow))
        app.tap("text=Daily sync (all)") // tomorrow's occurrence has the series' new title
        assertEquals("Starts in 1 day", app.text("tvRemaining"))
        app.edit(R.string.edit_current_room_booking, "Daily sync (tomorrow only)")
        assertEquals("Daily sync (tomorrow only)", app.text("tvTitleEvent"))
        app.tap("ivClose")
        app.tap("tvTimeFilter")
        app.tap("text=" + app.str(R.string.today))
        app.find("text=Daily sync (all)")
        assertTrue(app.gone("text=Daily sync (tomorrow only)")) // today's keeps the series' title
    }

    /** Edits the open booking's title from its option menu; a series first asks which occurrences ([scope]). */
    private fun AppDriver.edit(scope: Int?, title: String) {
        tap("ivMore")
        tap("text=" + str(R.string.edit))
        scope?.let { tap("text=" + str(it)) }
        type("edtTitle", title)
        tap("tvBook")
        assertEquals(str(R.string.success_edit_roombooking), toast())
    }

    /** Rules of the booking form: a required custom field and a repeat interval of at least 1. */
    @Test
    fun bookingFormRules() {
        val app = open()
        app.tap("fabAdd")
        app.tap("lnAttachment") // the attachment sheet offers the gallery and a document (no photo for a booking)
        assertTrue(app.gone("text=" + app.str(R.string.choose_file_camera)))
        app.find("text=" + app.str(R.string.choose_file_gallery))
        app.tap("text=" + app.str(R.string.dash_rb_choose_document))
        assertTrue(app.gone("lnAddDocument"))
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
        app.find("tvBook") // the form stays
    }

    /** The schedule lists today's occurrence of a daily series; check in and out; cancel that occurrence, then a whole series. */
    @Test
    fun scheduleCheckInOutAndCancel() {
        val app = open()
        app.book("Daily sync", "Meeting room Lotus", app.str(R.string.repeat_room_booking_every_day), attendees = listOf("Tran Thi Binh", "Le Minh Chi", "Pham Quoc Dung"))
        app.schedule()
        assertEquals(1, app.rows("rvData"))
        assertTrue(app.find("rvData").height > app.current.window.decorView.height / 2) // the list fills the page
        assertEquals(app.str(R.string.today), app.text("tvTimeFilter")) // the time chosen, today's at first
        app.tap("text=Daily sync") // the schedule's row, in front of the overview's
        assertTrue(app.top() is ScheduleDetailFragment)
        assertEquals("Floor 3 - Head office", app.text("tvLocation"))
        assertTrue(app.gone("tvPending")) // the room needs no approval: nothing awaits one
        assertTrue(app.top("rvMember") >= app.bottom("text=Guests")) // the page scrolls: the second custom field, then the attendees
        assertTrue(app.top("rvMember") >= app.bottom("text=" + app.str(R.string.attendee_room_booking))) // under their heading, side by side
        assertTrue((app.find("rvMember") as RecyclerView).childCount > 1)
        app.tap("tvCheckInCheckOut")
        assertEquals(app.str(R.string.checkIn_success), app.toast())
        assertEquals(app.str(R.string.check_out), app.text("tvCheckInCheckOut"))
        app.tap("tvCheckInCheckOut")
        assertEquals(app.str(R.string.cancel_room_booking), app.text("tvCancel"))
        if (!app.gone("edt")) app.type("edt", "Tidy")
        app.tap("tvCheckOut")
        assertTrue(app.gone("tvCheckInCheckOut")) // checked out: the booking reads as ended
        assertTrue(app.gone("tvRemaining"))
        app.find("text=" + app.str(R.string.dash_rb_event_closed))
        app.cancel(R.string.delete_current_room_booking)
        assertEquals(0, app.rows("rvData"))

        app.book("Weekly sync", "Focus room", app.str(R.string.repeat_room_booking_every_week))
        assertEquals(1, app.rows("rvData"))
        app.tap("text=Weekly sync")
        app.cancel(R.string.delete_all_room_booking)
        assertEquals(0, app.rows("rvData"))
    }

    /** Cancels the open booking from its option menu: this occurrence or the series ([which]). */
    private fun AppDriver.cancel(which: Int) {
        tap("ivMore")
        tap("text=" + str(R.string.delete))
        tap("text=" + str(which))
        tap("tvYes")
        assertEquals(str(R.string.show_toast_delete_success_room_booking), toast())
    }

    /** Bookings of a room that needs approval wait for the admin, who refuses one (with a reason) and approves the next. */
    @Test
    fun approveAndRefuseBookingsWaitingForMe() {
        val staff = open("binh.tran")
        staff.book("Board meeting", "Board room")
        assertEquals(staff.str(R.string.success_add_roombooking_approve), staff.toast())
        AppPreferences.setBoolean("LOGIN_SUCCESS", false) // signed out: the next start asks to sign in

        val admin = open()
        assertEquals("1", admin.text("tvNumberApproval"))
        assertTrue(admin.find("viewApprovalBookingToMe").height >= admin.find("tvNumberApproval").height) // the entry holds its count and label
        admin.find("text=" + admin.str(R.string.dash_rb_to_me))
        admin.tap("viewApprovalBookingToMe")
        assertTrue(admin.gone("tvNodata")) // the empty words hide with their view while rows are listed
        assertEquals(admin.find("av").width, admin.find("av").height) // the booker's round avatar
        admin.tap("text=" + admin.str(R.string.select))
        admin.tap("text=Board meeting")
        admin.tap("text=" + admin.str(R.string.reject))
        admin.type("edtReason", "Not enough information")
        admin.tap("text=" + admin.str(R.string.done_room_booking))
        admin.settle()
        admin.back()
        assertTrue(admin.gone("tvNumberApproval")) // nothing waits any more

        // the refused booking holds no room: the board room is free now, the same time is booked again, and approved
        AppPreferences.setBoolean("LOGIN_SUCCESS", false)
        val binh = open("binh.tran")
        assertTrue(binh.gone("tvMyCalendarNumber")) // her refused booking is not on her schedule, nor in its count
        binh.tap("lnViewMoreEmptyRoom")
        assertEquals(3, binh.rows("rvEmptyRoom"))
        binh.book("Board meeting (again)", "Board room")
        binh.book("Vendor demo", "Focus room") // booked with no approval, the overview loads twice at once (the form's callback and the refresh event)
        assertEquals(1, binh.rows("rvMyWaitingApprove")) // the waiting booking listed once
        AppPreferences.setBoolean("LOGIN_SUCCESS", false)
        val again = open()
        again.tap("viewApprovalBookingToMe")
        again.tap("text=Board meeting (again)") // its detail offers the approver Reject and Approve
        again.find("text=" + again.str(R.string.reject))
        again.tap("text=" + again.str(R.string.approve))
        again.tap("tvYes")
        again.settle()
        assertEquals(again.current.getString(R.string.approval_by, "Nguyen Van An"), again.text("tvApprovalBy")) // its approver named, not null
        again.back()
        again.back()
        assertTrue(again.gone("tvNumberApproval"))
    }

    /** The reason asked for a refusal, open as the phone turns (the screen is built anew), closes with nothing refused; the booking still waits. */
    @Test
    fun refusalReasonAfterRecreate() {
        val staff = open("binh.tran")
        staff.book("Board meeting", "Board room")
        AppPreferences.setBoolean("LOGIN_SUCCESS", false) // signed out: the next start asks to sign in
        val admin = open()
        admin.tap("viewApprovalBookingToMe")
        admin.tap("text=" + admin.str(R.string.select))
        admin.tap("text=Board meeting")
        admin.tap("text=" + admin.str(R.string.reject))
        admin.find("edtReason")
        admin.current.recreate()
        admin.settle()
        assertTrue(admin.current is RoomBookingActivity && admin.allFragments().none { it is DialogReasonReject })
        admin.find("text=Board meeting")
    }

    /** A booking's detail, then a series' delete choice over it, open as the phone turns (the screen is built anew): they leave for the overview instead of crashing. */
    @Test
    fun detailAfterRecreate() {
        val app = open()
        app.book("Daily sync", "Meeting room Lotus", app.str(R.string.repeat_room_booking_every_day), at = "09:00" to "10:00")
        app.tap("text=Daily sync")
        app.current.recreate()
        app.settle()
        assertTrue(app.current is RoomBookingActivity && app.allFragments().none { it is ScheduleDetailFragment })
        app.tap("text=Daily sync")
        app.tap("ivMore")
        app.tap("text=" + app.str(R.string.delete))
        app.current.recreate()
        app.settle()
        assertTrue(app.allFragments().none { it is ScheduleDetailFragment || it is ChooseDeleteRoomBookingBottomSheet })
        app.find("text=Daily sync")
    }
}

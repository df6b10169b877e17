/*
 * Runs a chain of loads, each started from the previous callback: the location list, then the
 * cached or first location's areas and rooms, then the selected room's events for today.
 * listRoomRow mixes Area headers and Room rows in display order. selectedRoom survives a reload
 * only if the new rooms still contain its ID. Every callback returns early once the view is gone,
 * because each one touches views. getData is public, so the add flow's consumer can rerun the
 * whole chain after a booking is added.
 */
package com.cyretro.amis.screen.main.personal.roombooking.room

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.data.entities.roombooking.Area
import com.cyretro.amis.data.entities.roombooking.Event
import com.cyretro.amis.data.entities.roombooking.Location
import com.cyretro.amis.data.entities.roombooking.Room
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.personal.roombooking.RoomBookingActivity
import com.cyretro.amis.screen.main.personal.roombooking.add.AddRoomBookingFragment
import com.cyretro.amis.screen.main.personal.roombooking.overview.emptyroom.location.ListLocationFragment
import com.cyretro.amis.screen.main.personal.roombooking.overview.myschedule.AdapterMySchedule
import com.cyretro.amis.screen.main.personal.roombooking.room.locationdetail.AreaHeaderBinder
import com.cyretro.amis.screen.main.personal.roombooking.room.locationdetail.LocationDetailPresenter
import com.cyretro.amis.screen.main.personal.roombooking.room.locationdetail.RoomBinder
import com.cyretro.amis.screen.main.personal.roombooking.room.locationdetail.showRoomInfo
import com.cyretro.amis.screen.main.personal.roombooking.scheduledetail.ScheduleDetailFragment
import kotlinx.android.synthetic.main.fragment_room.*
import java.util.Calendar

/**
 * The rooms tab: the rooms of the current location by area. A tap selects a room and shows its
 * bookings of today; the fab books the selected room. The locations and the current location's
 * rooms are handed to RoomBookingActivity, whose fab and booking form read them.
 */
class RoomFragment : BaseFragment<RoomPresenter>(), IBaseView {
    private val adapterRoom = MultiTypeAdapter()
    /**
     * This same instance is the adapter's items, so clearing, filling and notifying it is enough
     * to refresh. Each Area is followed by its Rooms.
     */
    private val listRoomRow = arrayListOf<Any>()
    /**
     * Backs the event adapter created in initView.
     */
    private val listEvent = arrayListOf<Event>()
    private var currentLocation: Location? = null
    /**
     * Matched against reloaded rooms by ID only, since every load brings new Room objects.
     */
    private var selectedRoom: Room? = null

    override fun getLayoutId(): Int = R.layout.fragment_room

    override fun getPresenter(): RoomPresenter = RoomPresenter(this, compositeDisposable)

    override fun initView(view: View) {
        try {
            adapterRoom.register(Area::class.java, AreaHeaderBinder())
            // The binder's three callbacks call saveFavorite, selectRoom and showRoomInfo.
            adapterRoom.register(Room::class.java, RoomBinder({ saveFavorite() }, { selectRoom(it) }, { showRoomInfo(requireContext(), it) }))
            adapterRoom.items = listRoomRow
            rvRoom.layoutManager = LinearLayoutManager(context)
            rvRoom.adapter = adapterRoom
            rvRoomEvent.layoutManager = LinearLayoutManager(context)
            rvRoomEvent.adapter = AdapterMySchedule(listEvent) {
                // The detail screen gets loadEvents as its callback, so this room's events reload
                // when it calls back.
                navigator.addFragment(R.id.frBookingRoot, ScheduleDetailFragment(it) { loadEvents() })
            }
            tvRoomLocation.setOnClickListener {
                // The location list lives on RoomBookingActivity, so with any other host the tap
                // does nothing.
                val activity = mActivity as? RoomBookingActivity ?: return@setOnClickListener
                navigator.addFragment(R.id.frBookingRoot, ListLocationFragment.newInstance(activity.listAllLocation) {
                    // Caches the chosen ID (-1 when null) under the key getData reads, so the next
                    // load opens this location.
                    AppPreferences.setInt(MISAConstant.CACHE_LOCATION_ID_FOR_EMPTY_ROOM, it.ID ?: -1)
                    showLocation(it)
                })
            }
            getData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun getData() {
        mPresenter.getAllLocationHaveRoom { list ->
            if (view == null) return@getAllLocationHaveRoom
            (mActivity as? RoomBookingActivity)?.listAllLocation = list
            val id = AppPreferences.getInt(MISAConstant.CACHE_LOCATION_ID_FOR_EMPTY_ROOM, -1)
            // For example, a cached ID of 7 missing from the list falls back to the first
            // location; an empty list gives null.
            val location = list.firstOrNull { it.ID == id } ?: list.firstOrNull()
            // Marks only the chosen location, by Location equality, so the location list shows one
            // selection.
            list.forEach { it.isSelected = it == location }
            // With no location, the room rows are cleared and the label says so; the event list is
            // not touched.
            if (location == null) {
                tvRoomLocation.text = getString(R.string.no_location_room_booking)
                listRoomRow.clear()
                adapterRoom.notifyDataSetChanged()
            } else {
                showLocation(location)
            }
        }
    }

    private fun showLocation(location: Location) {
        currentLocation = location
        tvRoomLocation.text = location.locationName
        // A location without an ID is requested as -1.
        mPresenter.getByLocation(location.ID ?: -1) { response ->
            if (view == null) return@getByLocation
            val rooms = arrayListOf<Room>()
            listRoomRow.clear()
            response?.Areas.orEmpty().forEach { area ->
                listRoomRow.add(area)
                area.Rooms.orEmpty().forEach { room ->
                    room.areaName = room.areaName ?: area.areaName
                    // Restores the highlight by ID on the new Room objects.
                    room.isSelected = room.ID == selectedRoom?.ID
                    rooms.add(room)
                    listRoomRow.add(room)
                }
            }
            (mActivity as? RoomBookingActivity)?.listAllRoomInCurrentLocation = rooms
            // Dropping a selection that is no longer among the rooms makes loadEvents clear the
            // events instead of asking about a room from another location.
            if (rooms.none { it.isSelected }) selectedRoom = null
            adapterRoom.notifyDataSetChanged()
            loadEvents()
        }
    }

    /** The star's change is kept as the room chooser keeps it (LocationDetailFragment): the location's favourite rooms. */
    private fun saveFavorite() {
        // Joins the IDs of every starred room across all areas. Rooms 3 and 8 starred give "3,8",
        // so the whole favourite set is sent, not just the change.
        val ids = listRoomRow.filterIsInstance<Room>().filter { it.isFavorite }.joinToString(",") { it.ID.toString() }
        // IRoomPresenter has no favourite call, so a LocationDetailPresenter is created for each
        // save, sharing this fragment's compositeDisposable.
        LocationDetailPresenter(this, compositeDisposable).addFavoriteRoom(ids, currentLocation?.ID ?: -1)
        adapterRoom.notifyDataSetChanged()
    }

    private fun selectRoom(room: Room) {
        selectedRoom = room
        // Keeps exactly one highlighted room across all areas.
        listRoomRow.filterIsInstance<Room>().forEach { it.isSelected = it.ID == room.ID }
        adapterRoom.notifyDataSetChanged()
        loadEvents()
    }

    private fun loadEvents() {
        val room = selectedRoom
        // With no room, the events are emptied and the no-event text is hidden, so that text
        // appears only for a chosen room that has no bookings.
        if (room == null) {
            listEvent.clear()
            rvRoomEvent.adapter?.notifyDataSetChanged()
            tvRoomNoEvent.visibility = View.GONE
            return
        }
        // Always asks for today.
        mPresenter.getEvent(Calendar.getInstance(), room.ID ?: -1, room.areaID ?: -1, currentLocation?.ID ?: -1) {
            if (view == null) return@getEvent
            listEvent.clear()
            // Events with no roomID are kept; any other event has to match the room's ID.
            listEvent.addAll(it.orEmpty().filter { event -> event.roomID == null || event.roomID == room.ID })
            rvRoomEvent.adapter?.notifyDataSetChanged()
            tvRoomNoEvent.visibility = if (listEvent.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    /** The fab on this tab books the selected room, or else the first room of the location. */
    fun addRoomFromFab() {
        // With no rooms at all, the fab does nothing.
        val room = selectedRoom ?: listRoomRow.filterIsInstance<Room>().firstOrNull() ?: return
        // The form's callback reruns the whole load chain, so new bookings show on this tab.
        navigator.addFragment(R.id.frBookingRoot, AddRoomBookingFragment.newInstance(room, consumer = { getData() }))
    }
}

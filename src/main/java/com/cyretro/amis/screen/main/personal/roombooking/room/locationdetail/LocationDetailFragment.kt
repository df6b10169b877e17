/*
 * newInstance stores the location list, the current room and the callback. initView registers the
 * binders, then opens the location whose listRoom contains the current room's ID, else the one
 * marked selected, else the first. showLocation rebuilds rows from the server response, each Area
 * followed by its rooms with favourites first, and runs again when another location is picked.
 * isSelected is written onto the Location objects of the list handed in, so whoever holds that
 * list sees the change.
 */
package com.cyretro.amis.screen.main.personal.roombooking.room.locationdetail

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.roombooking.Area
import com.cyretro.amis.data.entities.roombooking.Location
import com.cyretro.amis.data.entities.roombooking.Room
import com.cyretro.amis.screen.main.personal.roombooking.overview.emptyroom.location.ListLocationFragment
import kotlinx.android.synthetic.main.fragment_location_detail.*

/**
 * Chooses the room of a booking: the rooms of a location by area, favourites first, the current
 * room highlighted. The star marks a favourite (saved for the location); a tap on a room hands it
 * on and closes the screen; the location name switches location.
 */
class LocationDetailFragment : BaseFragment<LocationDetailPresenter>(), IBaseView {
    // The very list given to newInstance; it is used in place, not copied.
    private var listLocation: ArrayList<Location> = arrayListOf()
    // Used only to pick the first location and to highlight the matching row by ID.
    private var room: Room? = null
    private var consumer: ((Room) -> Unit)? = null
    private var location: Location? = null
    private val adapter = MultiTypeAdapter()
    // The adapter's items: Area headers, each followed by its Rooms.
    private val rows = arrayListOf<Any>()

    companion object {
        fun newInstance(listLocation: ArrayList<Location>, room: Room?, consumer: (Room) -> Unit) =
            LocationDetailFragment().apply {
                this.listLocation = listLocation
                this.room = room
                this.consumer = consumer
            }
    }

    override fun getLayoutId(): Int = R.layout.fragment_location_detail

    override fun getPresenter(): LocationDetailPresenter = LocationDetailPresenter(this, compositeDisposable)

    override fun initView(view: View) {
        try {
            adapter.register(Area::class.java, AreaHeaderBinder())
            adapter.register(Room::class.java, RoomBinder({ saveFavorite() }, {
                // Hands the room on first and then pops, so the caller has the room before it is
                // shown again.
                consumer?.invoke(it)
                navigator.popFragment()
            }, { showRoomInfo(requireContext(), it) }))
            adapter.items = rows
            rvLocationRoom.layoutManager = LinearLayoutManager(context)
            rvLocationRoom.adapter = adapter
            ivLocationBack.setOnClickListener { navigator.popFragment() }
            tvLocationName.setOnClickListener {
                navigator.addFragment(R.id.frBookingRoot, ListLocationFragment.newInstance(listLocation) { showLocation(it) })
            }
            // The current room's location wins over the selected one. If room 12 is in the second
            // location, that location opens even when the first is marked selected.
            val first = listLocation.firstOrNull { l -> l.listRoom.any { it.ID == room?.ID } }
                ?: listLocation.firstOrNull { it.isSelected } ?: listLocation.firstOrNull()
            first?.let { showLocation(it) }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun showLocation(location: Location) {
        this.location = location
        listLocation.forEach { it.isSelected = it == location }
        tvLocationName.text = location.locationName
        // A location without an ID is requested as -1.
        mPresenter.getByLocation(location.ID ?: -1) { response ->
            if (view == null) return@getByLocation
            rows.clear()
            response?.Areas.orEmpty().forEach { area ->
                rows.add(area)
                // sortedByDescending is stable, so within each area favourites come first and both
                // groups keep the server order: [A, B★, C, D★] becomes [B★, D★, A, C].
                area.Rooms.orEmpty().sortedByDescending { it.isFavorite }.forEach {
                    it.areaName = it.areaName ?: area.areaName
                    // New Room objects come with every load, so the highlight is matched by ID.
                    it.isSelected = it.ID == room?.ID
                    rows.add(it)
                }
            }
            adapter.notifyDataSetChanged()
        }
    }

    private fun saveFavorite() {
        // Saves the full favourite set of the location being shown, comma-joined, for example
        // "3,8".
        val ids = rows.filterIsInstance<Room>().filter { it.isFavorite }.joinToString(",") { it.ID.toString() }
        mPresenter.addFavoriteRoom(ids, location?.ID ?: -1)
        adapter.notifyDataSetChanged()
    }
}

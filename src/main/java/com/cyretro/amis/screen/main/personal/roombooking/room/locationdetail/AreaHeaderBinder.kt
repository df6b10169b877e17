/*
 * Two helpers shared by the rooms tab and the room chooser: a binder for area header rows, and a
 * function that shows a room's schedulers in an alert. showRoomInfo parses the room's
 * listScheduler JSON on every call and builds a new list view for the dialog.
 */
package com.cyretro.amis.screen.main.personal.roombooking.room.locationdetail

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.roombooking.Area
import com.cyretro.amis.data.entities.roombooking.ResponsibilityPerson
import com.cyretro.amis.data.entities.roombooking.Room

/**
 * The name of an area, heading its rooms in a room list.
 */
class AreaHeaderBinder : ItemViewBinder<Area, AreaHeaderBinder.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_area_room_booking, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: Area) {
        holder.itemView.findViewById<TextView>(R.id.tvAreaName).text = item.areaName
    }
}

/**
 * Shows who is in charge of a room (its schedulers), with their e-mail.
 */
fun showRoomInfo(context: Context, room: Room) {
    // A null listScheduler is passed as an empty string, and a null parse result becomes an empty
    // list.
    val persons = MISACommon.convertJsonToList<ResponsibilityPerson>(
        room.listScheduler ?: "", object : TypeToken<ArrayList<ResponsibilityPerson>>() {}.type
    ) ?: arrayListOf()
    val rv = RecyclerView(context)
    rv.layoutManager = LinearLayoutManager(context)
    // The person adapter gets a no-op callback.
    rv.adapter = ResponsibilityPersonAdapter(persons) {}
    AlertDialog.Builder(context)
        .setTitle(room.name)
        .setMessage(if (persons.isEmpty()) context.getString(R.string.no_responsibility_person_room_booking) else null)
        .setView(rv)
        .setPositiveButton(R.string.done_room_booking, null)
        .show()
}

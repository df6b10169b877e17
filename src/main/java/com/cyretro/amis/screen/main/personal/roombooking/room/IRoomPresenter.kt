/*
 * Presenter calls the rooms tab makes; each answers through a callback: locations with rooms, a
 * location's areas and rooms, and a room's events on a date.
 */
package com.cyretro.amis.screen.main.personal.roombooking.room

import com.cyretro.amis.data.entities.roombooking.Event
import com.cyretro.amis.data.entities.roombooking.GetByLocationResponse
import com.cyretro.amis.data.entities.roombooking.Location
import java.util.Calendar

interface IRoomPresenter {
    fun getAllLocationHaveRoom(consumer: (ArrayList<Location>) -> Unit)
    fun getByLocation(locationId: Int, consumer: (GetByLocationResponse?) -> Unit)
    fun getEvent(date: Calendar, roomId: Int, areaId: Int, locationId: Int, consumer: (ArrayList<Event>?) -> Unit)
}

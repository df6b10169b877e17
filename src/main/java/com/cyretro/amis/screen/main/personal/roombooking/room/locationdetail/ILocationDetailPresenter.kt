/*
 * Room chooser presenter: a location's areas and rooms via callback, and saving a location's
 * comma-joined favourite room IDs with no reply.
 */
package com.cyretro.amis.screen.main.personal.roombooking.room.locationdetail

import com.cyretro.amis.data.entities.roombooking.GetByLocationResponse

interface ILocationDetailPresenter {
    fun getByLocation(locationId: Int, consumer: (GetByLocationResponse?) -> Unit)
    fun addFavoriteRoom(listRoomId: String, locationId: Int)
}

/*
 * Gson maps Areas and FavouriteRooms by property name; either may be null.
 */
package com.cyretro.amis.data.entities.roombooking

data class GetByLocationResponse(
    var Areas: ArrayList<Area>?,
    var FavouriteRooms: ArrayList<FavoriteRoom>?
)

package com.cyretro.amis.data.entities.newsfeed.notification

/**
 * StartDate stays an unparsed, nullable String; nothing here converts it.
 */
data class RoomBookingNotifyExtraData(
    val StartDate: String? = null
)

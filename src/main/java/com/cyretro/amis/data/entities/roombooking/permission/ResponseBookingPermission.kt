package com.cyretro.amis.data.entities.roombooking.permission

import com.cyretro.amis.data.entities.PermissionDetail
import com.google.gson.annotations.SerializedName

/**
 * The user's permissions in the room booking app; ROOMBOOKING lists the granted actions, comma
 * separated (VIEW, INSERT, EDIT, DELETE, APPROVE ...).
 */
class ResponseBookingPermission(
    @SerializedName("BookingRoom_Permission") var bookingRoom_Permission: ArrayList<PermissionDetail<BookingRoomPermissionDetail>>? = null
)

class BookingRoomPermissionDetail(
    @SerializedName("ROOMBOOKING") var ROOMBOOKING: String? = null
)

package com.cyretro.amis.data.entities.roombooking.permission

import com.google.gson.annotations.SerializedName

class ResponseBookingPermission(
    @SerializedName("BookingRoom_Permission") var bookingRoom_Permission: String? = null
)

package com.cyretro.amis.data.entities.roombooking.member

import com.google.gson.annotations.SerializedName

/**
 * Who approved a booking (the booking's ApprovedBooking JSON).
 */
class ApprovedRoomBookingEntity(
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("FullName") var fullName: String? = null
)

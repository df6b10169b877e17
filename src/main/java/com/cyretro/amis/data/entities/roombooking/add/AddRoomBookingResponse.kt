package com.cyretro.amis.data.entities.roombooking.add

import java.util.ArrayList

/**
 * Both fields may be null; a missing duplicate list is null.
 */
data class AddRoomBookingResponse(
    var ListDuplicate: ArrayList<Duplicate>?= null,
    var ResultCode: Int? = null
)

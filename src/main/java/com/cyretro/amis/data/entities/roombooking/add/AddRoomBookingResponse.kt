/*
 * Gson parses a result code and an optional list of duplicates; both default to null.
 */
package com.cyretro.amis.data.entities.roombooking.add

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class AddRoomBookingResponse(
    @SerializedName("ListDuplicate") var listDuplicate: ArrayList<Duplicate>?= null,
    @SerializedName("ResultCode") var resultCode: Int? = null
)

package com.cyretro.amis.data.entities.roombooking.add

import com.google.gson.annotations.SerializedName

/**
 * A booking of the same room that overlaps the one being saved.
 */
class Duplicate(
    @SerializedName("Name") var name: String? = null,
    @SerializedName("RoomName") var roomName: String? = null,
    @SerializedName("StartDate") var startDate: String? = null,
    @SerializedName("EndDate") var endDate: String? = null,
    @SerializedName("FullName") var fullName: String? = null
)

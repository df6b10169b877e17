/*
 * Carries a room booking notice's start date, kept as a raw string.
 */
package com.cyretro.amis.data.entities.newsfeed.notification

import com.google.gson.annotations.SerializedName
data class RoomBookingNotifyExtraData(
    @SerializedName("StartDate") val startDate: String? = null
)

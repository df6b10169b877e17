package com.cyretro.amis.data.entities.newsfeed.notification

import com.google.gson.annotations.SerializedName

/**
 * One occurrence of a room booking in a notification's EventDetail (DetailCnBActivity opens the booking by its ID).
 */
class EventDetailTemp(
    @SerializedName("ID") var ID: Int? = null
)

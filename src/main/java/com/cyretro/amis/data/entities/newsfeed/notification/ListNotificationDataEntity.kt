/*
 * Wraps one batch of newsfeed notifications with a display count, and Data starts as an empty
 * list.
 */
package com.cyretro.amis.data.entities.newsfeed.notification

import com.google.gson.annotations.SerializedName
data class ListNotificationDataEntity(
    @SerializedName("NumberDisplay") var numberDisplay: Int? = null,
    @SerializedName("Data") var data: ArrayList<NewFeedNotificationEntity>? = ArrayList(),
)

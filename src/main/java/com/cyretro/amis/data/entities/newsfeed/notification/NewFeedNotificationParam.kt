/*
 * Gson request body with an optional app code and create date, both strings.
 */
package com.cyretro.amis.data.entities.newsfeed.notification

import com.google.gson.annotations.SerializedName

class NewFeedNotificationParam(
    @SerializedName("AppCode") var appCode: String? = null,
    @SerializedName("CreateDate") var createDate: String? = null
)

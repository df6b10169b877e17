package com.cyretro.amis.data.entities.newsfeed

import com.google.gson.annotations.SerializedName

/**
 * Pins a post (isPin an EPinPostNewFeedType code) for the time from pinFrom to pinTo, or takes its pin off.
 */
class PinPostNewFeedParam(
    @SerializedName("PinFrom") var pinFrom: String? = null,
    @SerializedName("PinTo") var pinTo: String? = null,
    @SerializedName("PostID") var postID: Int? = null,
    @SerializedName("IsPin") var isPin: Int? = null
)

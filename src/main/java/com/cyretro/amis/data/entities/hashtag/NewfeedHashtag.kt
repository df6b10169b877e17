/*
 * A hashtag and the number of posts that carry it, as read from JSON, plus a local selection flag.
 */
package com.cyretro.amis.data.entities.hashtag

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * isSelected has no SerializedName, so Gson uses the field name as its key, and it defaults to
 * false.
 */
class NewfeedHashtag(
    @SerializedName("HashTagName") var hashTagName: String? = null,
    @SerializedName("TotalPost") var totalPost: Int? = null,
    var isSelected: Boolean = false,
    @SerializedName("PageData") var pageData: ArrayList<Any>? = null
) : Serializable

/*
 * One user who voted for a poll option, by full name and user id; ListOptionPoll holds a list of
 * these.
 */
package com.cyretro.amis.data.entities.newsfeed

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ListVoted(
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("UserID") var userID: String? = null
) : Serializable

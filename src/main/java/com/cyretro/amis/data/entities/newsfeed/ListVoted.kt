package com.cyretro.amis.data.entities.newsfeed

import com.google.gson.annotations.SerializedName

class ListVoted(
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("UserID") var userID: String? = null
)

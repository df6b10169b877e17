package com.cyretro.amis.data.entities.newsfeed.comment

import com.google.gson.annotations.SerializedName

class TagUser(
    @SerializedName("Email") var email: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("UserID") var userID: String? = null
)

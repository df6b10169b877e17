package com.cyretro.amis.data.entities.newsfeed.comment

import com.google.gson.annotations.SerializedName

class MentionUser(
    @SerializedName("Email") var email: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("GetStartPosition") var getStartPosition: String? = null,
    @SerializedName("UserEmail") var userEmail: String? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("UserName") var userName: String? = null,
    @SerializedName("StartPosition") var startPosition: Int? = null,
    @SerializedName("Lenght") var lenght: String? = null
)

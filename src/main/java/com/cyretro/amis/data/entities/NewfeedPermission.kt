package com.cyretro.amis.data.entities

import com.google.gson.annotations.SerializedName

class NewfeedPermission(
    @SerializedName("Newsfeed_Permission") var newsfeed_Permission: String? = null
)

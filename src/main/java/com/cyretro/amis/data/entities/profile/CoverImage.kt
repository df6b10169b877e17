package com.cyretro.amis.data.entities.profile

import com.google.gson.annotations.SerializedName

class CoverImage(
    @SerializedName("Entities") var entities: String? = null
)

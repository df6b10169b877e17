package com.cyretro.amis.data.entities.profile

import com.google.gson.annotations.SerializedName

class SelfServiceData(
    @SerializedName("Status") var status: Int? = null
)

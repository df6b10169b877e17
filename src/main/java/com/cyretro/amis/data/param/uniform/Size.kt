package com.cyretro.amis.data.param.uniform

import com.google.gson.annotations.SerializedName

class Size(
    var ID: Int? = null,
    @SerializedName("Value") var value: Int? = null
)

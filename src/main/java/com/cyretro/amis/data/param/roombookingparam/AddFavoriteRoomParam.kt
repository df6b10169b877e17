package com.cyretro.amis.data.param.roombookingparam

import com.google.gson.annotations.SerializedName

class AddFavoriteRoomParam(
    @SerializedName("Roombookingparam") var roombookingparam: String? = null
)

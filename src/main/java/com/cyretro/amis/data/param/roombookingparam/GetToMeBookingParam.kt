package com.cyretro.amis.data.param.roombookingparam

import com.google.gson.annotations.SerializedName

class GetToMeBookingParam(
    @SerializedName("PageIndex") var pageIndex: Int? = null,
    @SerializedName("Roombookingparam") var roombookingparam: String? = null
)

package com.cyretro.amis.data.entities.timekeepertype

import com.google.gson.annotations.SerializedName

class ListTimeKeepingTypeObject(
    @SerializedName("CountRequest") var countRequest: String? = null,
    @SerializedName("Group") var group: Int? = null,
    @SerializedName("TimeKeepingID") var timeKeepingID: Int? = null
)

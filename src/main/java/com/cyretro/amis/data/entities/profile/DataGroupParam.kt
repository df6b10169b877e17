package com.cyretro.amis.data.entities.profile

import com.cyretro.amis.data.entities.ValueSearchPerf
import com.google.gson.annotations.SerializedName

/** Asks the rows of profile groups (the grid groups' data), the review group filtered by valueSearchPerf. */
class DataGroupParam(
    @SerializedName("ListGroupConfig") var listGroupConfig: ArrayList<GroupConfig>? = null,
    @SerializedName("ValueSearchPerf") var valueSearchPerf: ValueSearchPerf? = null
)

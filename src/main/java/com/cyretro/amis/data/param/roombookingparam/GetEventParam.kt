package com.cyretro.amis.data.param.roombookingparam

import com.google.gson.annotations.SerializedName

class GetEventParam(
    @SerializedName("AreaId") var areaId: Int? = null,
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("FromDatetime") var fromDatetime: String? = null,
    @SerializedName("IsSolved") var isSolved: Int? = null,
    @SerializedName("IsSolvedSort") var isSolvedSort: Int? = null,
    @SerializedName("LocationId") var locationId: Int? = null,
    @SerializedName("RoomId") var roomId: Int? = null,
    @SerializedName("Roombookingparam") var roombookingparam: String? = null,
    @SerializedName("ToDate") var toDate: String? = null,
    @SerializedName("ToDatetime") var toDatetime: String? = null
)

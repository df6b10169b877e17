package com.cyretro.amis.data.param.roombookingparam

import com.google.gson.annotations.SerializedName

/**
 * Filter of the booking list: by area, location and room (the schedule tab sends its type filter
 * in roomId), by date range (fromDate/toDate or fromDatetime/toDatetime), and by state.
 */
class GetEventParam(
    @SerializedName("AreaId") var areaId: Int? = null,
    @SerializedName("LocationId") var locationId: Int? = null,
    @SerializedName("RoomId") var roomId: Int? = null,
    @SerializedName("ToDate") var toDate: String? = null,
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("FromDatetime") var fromDatetime: String? = null,
    @SerializedName("ToDatetime") var toDatetime: String? = null,
    @SerializedName("IsSolved") var isSolved: Int? = null,
    @SerializedName("IsSolvedSort") var isSolvedSort: Int? = null
)

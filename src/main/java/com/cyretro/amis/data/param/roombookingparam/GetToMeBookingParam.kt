package com.cyretro.amis.data.param.roombookingparam

import com.google.gson.annotations.SerializedName

/**
 * Paging body of the booking lists waiting for approval; sort is a base64 JSON sort list.
 */
class GetToMeBookingParam(
    @SerializedName("PageSize") var pageSize: Int? = null,
    @SerializedName("PageIndex") var pageIndex: Int? = null,
    @SerializedName("Filter") var filter: String? = null,
    @SerializedName("QuickSearch") var quickSearch: String? = null,
    @SerializedName("Sort") var sort: String? = null
)

/*
 * Gson request body for change-shift paging: page 1, 25 items per page, no custom parameter by
 * default.
 */
package com.cyretro.amis.data.entities.newsfeed.timekeeping.param

import com.google.gson.annotations.SerializedName
data class GetChangeShiftParam(
    @SerializedName("PageSize") var pageSize: Int = 25,
    @SerializedName("PageIndex") var pageIndex: Int = 1,
    @SerializedName("CustomParam") var customParam : CustomParam? = null
)

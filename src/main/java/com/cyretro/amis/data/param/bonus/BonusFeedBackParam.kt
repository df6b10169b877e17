/*
 * Gson request body pairing a CustomParam of bonus and employee IDs with paging, where page size
 * defaults to 10.
 */
package com.cyretro.amis.data.param.bonus

import com.google.gson.annotations.SerializedName
data class BonusFeedBackParam(
    @SerializedName("CustomParam") var customParam: CustomParam? = null,
    @SerializedName("PageIndex") var pageIndex: Int? = null,
    @SerializedName("PageSize") var pageSize: Int? = 10
)

package com.cyretro.amis.data.response.base

import com.cyretro.amis.data.entities.timekeepremote.CustomData
import com.google.gson.annotations.SerializedName

/**
 * Một trang dữ liệu: danh sách PageData, tổng số bản ghi Total và dữ liệu kèm theo CustomData.
 */
open class BaseListResponse<T> {
    @SerializedName("PageData")
    var pageData: ArrayList<T>? = null

    @SerializedName("Total")
    var total: Int? = null

    @SerializedName("CustomData")
    var customData: CustomData? = null
}

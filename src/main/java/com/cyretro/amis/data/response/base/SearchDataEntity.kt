package com.cyretro.amis.data.response.base

import com.google.gson.annotations.SerializedName

/**
 * Kết quả tìm kiếm: danh sách Data và tổng số TotalCount.
 */
class SearchDataEntity<T> {
    @SerializedName("Data")
    var data: ArrayList<T>? = null

    @SerializedName("TotalCount")
    var totalCount: Int? = null
}

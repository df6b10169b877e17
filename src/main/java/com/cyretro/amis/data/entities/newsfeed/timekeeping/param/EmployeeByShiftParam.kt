/*
 * Paged employee-by-shift query holding page index and size, an optional quick search,
 * CustomParam2 filters, and a CustomFilter string that defaults to a fixed base64 condition.
 */
package com.cyretro.amis.data.entities.newsfeed.timekeeping.param

import com.google.gson.annotations.SerializedName
/**
 * @param CustomFilter: điều kiện lọc dưới dạng base64
 */
data class EmployeeByShiftParam(
    @SerializedName("PageIndex") var pageIndex: Int = 0,
    @SerializedName("PageSize") var pageSize: Int = PAGE_SIZE,
    @SerializedName("QuickSearch") var quickSearch: QuickSearch2? = null,
    @SerializedName("CustomFilter") var customFilter: String = "W1snU3RhdHVzJywgJzw+JywgJzInIF1d",
    @SerializedName("CustomParam") var customParam: CustomParam2? = null
) {
    companion object {
        /**
         * Compile-time constant the constructor uses for pageSize when a caller omits it.
         */
        const val PAGE_SIZE = 20
    }
}

package com.cyretro.amis.data.entities.newsfeed.timekeeping.param

/**
 * @param CustomFilter: điều kiện lọc dưới dạng base64
 */
data class EmployeeByShiftParam(
    var PageIndex: Int = 0,
    var PageSize: Int = PAGE_SIZE,
    var QuickSearch: QuickSearch2? = null,
    var CustomFilter: String = "W1snU3RhdHVzJywgJzw+JywgJzInIF1d",
    var CustomParam: CustomParam2? = null
) {
    companion object {
        /**
         * Default for PageSize is 20 rows, while PageIndex separately defaults to 0.
         */
        const val PAGE_SIZE = 20
    }
}

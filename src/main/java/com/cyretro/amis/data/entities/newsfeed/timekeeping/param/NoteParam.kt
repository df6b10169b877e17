/*
 * Gson paging request for notes; pages start at 1, three per page, with a fixed sort and empty
 * filter strings by default.
 */
package com.cyretro.amis.data.entities.newsfeed.timekeeping.param

import com.google.gson.annotations.SerializedName
data class NoteParam(
    @SerializedName("PageIndex") var pageIndex: Int = 1,
    @SerializedName("PageSize") var pageSize: Int = PAGE_SIZE,
    @SerializedName("Sort") var sort: String = "W3sic2VsZWN0b3IiOiJNb2RpZmllZERhdGUiLCJkZXNjIjp0cnVlfV0=",
    @SerializedName("CustomFilter") var customFilter: String = "",
    @SerializedName("Filter") var filter: String = "",
) {
    companion object {
        /**
         * Default for pageSize in this request.
         */
        const val PAGE_SIZE = 3
    }
}

/*
 * Carries paging and an optional custom filter for a timekeeper query, written by Gson under
 * PascalCase keys.
 */
package com.cyretro.amis.data.entities.newsfeed.timekeeping

import com.google.gson.annotations.SerializedName
data class TimeKeeperFilterParam (
    @SerializedName("PageSize") var pageSize: Int = PAGE_SIZE,
    @SerializedName("PageIndex") var pageIndex: Int? = null,
    @SerializedName("CustomParam") var customParam: CustomParamEntity? = null,
){
    companion object {
        /**
         * Default for pageSize, which, unlike pageIndex, is never null.
         */
        const val PAGE_SIZE: Int = 15
    }
}

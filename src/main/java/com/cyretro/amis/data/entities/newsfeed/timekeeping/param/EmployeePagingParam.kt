/*
 * Gson request body for paging employees, sent under capitalized server keys; quickSearch and
 * customParam stay null unless set.
 */
package com.cyretro.amis.data.entities.newsfeed.timekeeping.param

import com.google.gson.annotations.SerializedName
import com.google.gson.JsonObject

data class EmployeePagingParam(
    @SerializedName("PageIndex") var pageIndex: Int = 0,
    @SerializedName("PageSize") var pageSize: Int = PAGE_SIZE,
    @SerializedName("QuickSearch") var quickSearch: QuickSearch? = null,
    @SerializedName("CustomParam") var customParam : JsonObject? = null
){
    companion object{
        /**
         * Default for pageSize; pageIndex here starts at 0.
         */
        const val PAGE_SIZE = 20
    }
}

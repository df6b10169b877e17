package com.cyretro.amis.data.entities.newsfeed.timekeeping.param

import com.google.gson.JsonObject

/**
 * PageIndex starts at 0 here, whereas NoteParam and GetChangeShiftParam start at 1.
 */
data class EmployeePagingParam(
    var PageIndex: Int = 0,
    var PageSize: Int = PAGE_SIZE,
    var QuickSearch: QuickSearch? = null,
    var CustomParam : JsonObject? = null
){
    companion object{
        const val PAGE_SIZE = 20
    }
}

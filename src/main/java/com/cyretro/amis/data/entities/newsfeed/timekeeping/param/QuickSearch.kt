/*
 * Quick-search block held by EmployeePagingParam: a search value matched against three employee
 * columns.
 */
package com.cyretro.amis.data.entities.newsfeed.timekeeping.param

import com.google.gson.annotations.SerializedName
class QuickSearch{
    @SerializedName("SearchValue") var searchValue: String = ""
    @SerializedName("Columns") var columns: ArrayList<String> = arrayListOf(
        "EmployeeName", "JobPositionName", "EmployeeCode"
    )
}

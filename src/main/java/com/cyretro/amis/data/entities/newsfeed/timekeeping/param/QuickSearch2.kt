/*
 * Same serialized shape as QuickSearch; its default column list adds Email after the three
 * employee columns.
 */
package com.cyretro.amis.data.entities.newsfeed.timekeeping.param

import com.google.gson.annotations.SerializedName
class QuickSearch2{
    @SerializedName("SearchValue") var searchValue: String = ""
    @SerializedName("Columns") var columns: ArrayList<String> = arrayListOf(
        "EmployeeName", "JobPositionName", "EmployeeCode", "Email"
    )
}

/*
 * Same serialized shape as QuickSearch2, except the first default column is FullName instead of
 * EmployeeName.
 */
package com.cyretro.amis.data.entities.newsfeed.timekeeping.param

import com.google.gson.annotations.SerializedName
class QuickSearch3{
    @SerializedName("SearchValue") var searchValue: String = ""
    @SerializedName("Columns") var columns: ArrayList<String> = arrayListOf(
        "FullName", "JobPositionName", "EmployeeCode", "Email"
    )
}

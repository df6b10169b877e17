package com.cyretro.amis.data.entities.newsfeed.timekeeping.param

class QuickSearch2{
    var SearchValue: String = ""
    /**
     * Same default columns as QuickSearch, with Email added at the end.
     */
    var Columns: ArrayList<String> = arrayListOf(
        "EmployeeName", "JobPositionName", "EmployeeCode", "Email"
    )
}

package com.cyretro.amis.data.entities.newsfeed.timekeeping.param

class QuickSearch3{
    var SearchValue: String = ""
    /**
     * Uses FullName where QuickSearch2 uses EmployeeName; the other columns match.
     */
    var Columns: ArrayList<String> = arrayListOf(
        "FullName", "JobPositionName", "EmployeeCode", "Email"
    )
}

package com.cyretro.amis.data.entities.newsfeed.timekeeping.param

class QuickSearch{
    var SearchValue: String = ""
    /**
     * Each instance builds its own list, so editing one leaves others untouched.
     */
    var Columns: ArrayList<String> = arrayListOf(
        "EmployeeName", "JobPositionName", "EmployeeCode"
    )
}

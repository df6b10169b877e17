package com.cyretro.amis.data.entities.timesheet

/**
 * ManageType starts true; IsChecked starts false but is nullable, so it may hold null.
 */
data class TimeAttendanceCustomParam(
    var ManageType:Boolean = true,
    var DateTimeKeeping:String? = null,
    var ManageOrganizationUnitID:Int? = null,
    var IsChecked:Boolean? = false,
    var ManageEmployeeID:String? = null) {


}

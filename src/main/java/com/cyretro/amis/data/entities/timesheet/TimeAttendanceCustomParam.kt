/*
 * Time-attendance parameters serialized by Gson; only isChecked is renamed (to IsChecked), and the
 * other fields keep their property names as keys.
 */
package com.cyretro.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName
data class TimeAttendanceCustomParam(
    var ManageType:Boolean = true,
    var DateTimeKeeping:String? = null,
    var ManageOrganizationUnitID:Int? = null,
    @SerializedName("IsChecked") var isChecked:Boolean? = false,
    var ManageEmployeeID:String? = null) {


}

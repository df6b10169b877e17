/*
 * The number of employees in a working shift, together with that shift's name.
 */
package com.cyretro.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

class EmployeeInWorkingShiftResponse(
    @SerializedName("TotalEmployee") var totalEmployee: Int? = null,
    @SerializedName("WorkingShiftName") var workingShiftName: String? = null
)

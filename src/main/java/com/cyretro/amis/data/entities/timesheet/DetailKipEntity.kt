/*
 * One employee row holding a Time text, Timed and IsHaveCheck flags, and the employee's name and
 * unit.
 */
package com.cyretro.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

class DetailKipEntity(
    @SerializedName("Timed") var timed: Boolean? = null,
    @SerializedName("IsHaveCheck") var isHaveCheck: Boolean? = null,
    @SerializedName("Time") var time: String? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("EmployeeName") var employeeName: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null
)

/*
 * Gson-mapped salary and employee IDs; UpdateReadAll defaults to true and has no @SerializedName.
 */
package com.cyretro.amis.data.entities.salary

import com.google.gson.annotations.SerializedName
data class CUSTOMPARAM(
    @SerializedName("SalaryID") var salaryID: Int? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    var UpdateReadAll: Boolean = true
)

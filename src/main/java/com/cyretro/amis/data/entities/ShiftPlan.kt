/*
 * Mirrors one shift-plan record from JSON through Gson; every field starts null, so keys the
 * server omits stay null.
 */
package com.cyretro.amis.data.entities

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.shift.WorkingShift

class ShiftPlan {
    /**
     * Properties typed Any receive whatever JSON type arrives: an ID of 12 becomes the Double
     * 12.0, and an object becomes a map.
     */
    @SerializedName("EmployeeCode") var employeeCode: Any? = null
    @SerializedName("EmployeeID") var employeeID: Any? = null
    @SerializedName("EmployeeName") var employeeName: Any? = null
    @SerializedName("ModifiedDate") var modifiedDate: String? = null
    @SerializedName("State") var state: Int? = null
    @SerializedName("TenantID") var tenantID: String? = null
    /**
     * Unannotated properties such as this one use their own names as JSON keys.
     */
    var ShiftPlanEmployeeID: Int? = null
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null
    var PassWarningCode: Any? = null
    @SerializedName("OldData") var oldData: Any? = null
    @SerializedName("WorkingShiftIDs") var workingShiftIDs: String? = null
    @SerializedName("WorkingShiftNames") var workingShiftNames: String? = null
    @SerializedName("ShiftPlanDay") var shiftPlanDay: String? = null
    @SerializedName("EditVersion") var editVersion: Any? = null
    @SerializedName("CreatedBy") var createdBy: Any? = null
    @SerializedName("CreatedDate") var createdDate: String? = null
    @SerializedName("ModifiedBy") var modifiedBy: Any? = null
    /**
     * Gson fills it from the WorkingShift array, and it stays null if the key is missing.
     */
    @SerializedName("WorkingShift") val workingShift: ArrayList<WorkingShift>? = null

}

package com.cyretro.amis.data.entities

import com.cyretro.amis.data.entities.shift.WorkingShift

/**
 * This is a plain class rather than a data class, so equality and hashing are by identity.
 */
class ShiftPlan {
    var EmployeeCode: Any? = null
    var EmployeeID: Any? = null
    var EmployeeName: Any? = null
    var ModifiedDate: String? = null
    var State: Int? = null
    var TenantID: String? = null
    var ShiftPlanEmployeeID: Int? = null
    var OrganizationUnitID: Int? = null
    var PassWarningCode: Any? = null
    var OldData: Any? = null
    var WorkingShiftIDs: String? = null
    var WorkingShiftNames: String? = null
    var ShiftPlanDay: String? = null
    var EditVersion: Any? = null
    var CreatedBy: Any? = null
    var CreatedDate: String? = null
    var ModifiedBy: Any? = null
    /**
     * This is read-only and starts as null, so readers must null-check it.
     */
    val WorkingShift: ArrayList<WorkingShift>? = null

}

package com.cyretro.amis.data.entities.updatetimekeeper

import com.cyretro.amis.common.CnbApplication
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note

/**
 * Because isSelect and isTypeOfMe are constructor properties, they count in equals, hashCode and
 * copy. Two records that differ only in selection are therefore not equal.
 */
data class UpdateTimekeeper(
    var JobTitleID: Int? = null,
    var JobTitleName: String? = null,
    var UpdateTimekeeperID: Int? = null,
    var EmployeeID: Int? = null,
    var ApprovalToID: Int? = null,
    var ApprovalName: String? = null,
    var Status: Int? = null,
    var Description: String? = null,
    var ExplanationDate: String? = null,
    var WorkingShiftID: Int? = null,
    var WorkingShiftName: String? = null,
    var Time: String? = null,
    var EmployeeName: String? = null,
    var FullName: String? = null,
    var EmployeeCode: String? = null,
    var TenantID: String? = null,
    var OrganizationUnitID: Int? = null,
    var OrganizationUnitName: String? = null,
    var JobPositionName: String? = null,
    var JobPositionID: Int? = null,
    var IsChangeDescription: Boolean? = null,
    var ApplyDate: String? = null,
    var Reason: String? = null,
    var CheckInStartTime: String? = null,
    var CheckOutBreakTime: String? = null,
    var CheckInBreakTime: String? = null,
    var CheckOutEndTime: String? = null,
    var isSelect: Boolean = false,
    var Notes: ArrayList<Note>? = arrayListOf(),
    var isTypeOfMe: Boolean = false,
    var IsProcess: Any? = null,
    var Step: Int? = null,
    var NextStep: Int? = null,
    var ReasonCategoryID: Int? = null,
    var ReasonCategoryName: String? = null
) : CnbApplication {
    /**
     * Đon bổ sung giờ vào ra
     */
    override fun applicationId(): Int? {
        return UpdateTimekeeperID
    }

    override fun approvalToId(): Int? {
        return ApprovalToID
    }

    override fun employeeId(): Int? {
        return EmployeeID
    }

    // IsProcess may arrive as an int, a double or a boolean
    override fun isProcess(): Boolean? {
        // Matching uses equals, so the type must match exactly: a Long 1L or the string "1" gives
        // false. Null or any other value also gives false, so this never returns null.
        return arrayListOf(1, 1.0, true).contains(IsProcess)
    }

    override fun status(): Int? {
        return Status
    }

    override fun step(): Int? {
        return Step
    }
}

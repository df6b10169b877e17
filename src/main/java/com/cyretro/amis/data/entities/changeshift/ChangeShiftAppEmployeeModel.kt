package com.cyretro.amis.data.entities.changeshift

import com.cyretro.amis.common.CnbApplication
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note

/**
 * Exposes ChangeShiftID as the application id for CnbApplication.
 */
data class ChangeShiftAppEmployeeModel(
    var JobTitleID: Int? = null,
    var JobTitleName: String? = null,
    var CreatedBy: String? = null,
    var ModifiedBy: String? = null,
    var State: Int? = null,
    var OrganizationUnitID: Int? = null,
    var ChangeShiftID: Int? = null,
    var EmployeeID: Int? = null,
    var ApprovalToID: Int? = null,
    var ApprovalName: String? = null,
    var Status: Int? = null,
    var EmployeeName: String? = null,
    var OrganizationUnitName: String? = null,
    var JobPositionID: Int? = null,
    var JobPositionName: String? = null,
    var WorkingShiftIDFrom: Int? = null,
    var WorkingShiftCodeFrom: String? = null,
    var WorkingShiftNameFrom: String? = null,
    var WorkingShiftIDTo: Int? = null,
    var WorkingShiftCodeTo: String? = null,
    var WorkingShiftNameTo: String? = null,
    var Reason: String? = null,
    var EmployeeIDChange: Any? = null,
    var EmployeeNameChange: String? = null,
    var Notes: ArrayList<Note>? = arrayListOf(),
    var IsChangeApprover: Boolean? = null,
    var ReasonReject: String? = null,
    var IsEmployeeApp: Boolean? = null,
    var IsChangeDescription: Boolean? = null,
    var EmployeeCode: String? = null,
    var RejectReason: String? = null,
    var TenantID: String? = null,
    var CreatedDate: String? = null,
    var ModifiedDate: String? = null,
    var EditVersion: String? = null,
    var OldData: Any? = null,
    var PassWarningCode: Any? = null,
    var RequestDate: String? = null,
    var WorkingDate: String? = null,
    var ChangeDate: String? = null,
    var Description: String? = null,
    var FromDate: String? = null,
    var ToDate: String? = null,
    var ChangeData: Any? = null,
    var EmployeeChangeShift: ArrayList<ChangeShiftEmployee> = arrayListOf(),
    var EmployeeChangeShiftIDs: String? = null,
    var EmployeeChangeShiftCodes: String? = null,
    var EmployeeChangeShiftNames: String? = null,
    var ShowEmployeeChangeShift: Boolean? = null,



    ) : CnbApplication {
    // These body properties are outside the constructor, so the data class equals, hashCode,
    // toString and copy ignore them; a copy resets them to their defaults.
    var IsProcess: Any? = null
    var NextStep: Int? = null
    var Step: Int? = null
    var changeShiftTime: String? = null
    var currentShiftTime: String? = null
    var isTypeOfMe: Boolean = false
    var isSelected: Boolean? = false

    override fun applicationId(): Int? {
        return ChangeShiftID
    }

    override fun approvalToId(): Int? {
        return ApprovalToID
    }

    // This returns the request owner's EmployeeID, not EmployeeIDChange.
    override fun employeeId(): Int? {
        return EmployeeID
    }

    // IsProcess may arrive as an int, a double or a boolean
    override fun isProcess(): Boolean? {
        // contains compares with equals, so only Int 1, Double 1.0 or true count; a Long 1, a
        // string "1" or null give false, and this never returns null.
        val array = arrayListOf(1, 1.0, true)
        return array.contains(IsProcess)
    }

    override fun status(): Int? {
        return Status
    }

    override fun step(): Int? {
        return Step
    }
}

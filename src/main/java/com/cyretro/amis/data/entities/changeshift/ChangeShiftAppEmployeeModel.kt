/*
 * Holds one shift-change request as read from and written to JSON with Gson, including the from
 * and to shifts, approver, reason, notes and the other employees involved. It exposes its id,
 * approver, employee, status, step and processing flag through CnbApplication so approval code can
 * handle it like other request types. The body properties add workflow and screen state on top of
 * the wire fields.
 */
package com.cyretro.amis.data.entities.changeshift

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.common.CnbApplication
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note

data class ChangeShiftAppEmployeeModel(
    @SerializedName("JobTitleID") var jobTitleID: Int? = null,
    @SerializedName("JobTitleName") var jobTitleName: String? = null,
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("ChangeShiftID") var changeShiftID: Int? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("ApprovalToID") var approvalToID: Int? = null,
    @SerializedName("ApprovalName") var approvalName: String? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("EmployeeName") var employeeName: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("JobPositionID") var jobPositionID: Int? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("WorkingShiftIDFrom") var workingShiftIDFrom: Int? = null,
    @SerializedName("WorkingShiftCodeFrom") var workingShiftCodeFrom: String? = null,
    @SerializedName("WorkingShiftNameFrom") var workingShiftNameFrom: String? = null,
    var WorkingShiftIDTo: Int? = null,
    var WorkingShiftCodeTo: String? = null,
    var WorkingShiftNameTo: String? = null,
    @SerializedName("Reason") var reason: String? = null,
    var EmployeeIDChange: Any? = null,
    var EmployeeNameChange: String? = null,
    @SerializedName("Notes") var notes: ArrayList<Note>? = arrayListOf(),
    var IsChangeApprover: Boolean? = null,
    var ReasonReject: String? = null,
    @SerializedName("IsEmployeeApp") var isEmployeeApp: Boolean? = null,
    var IsChangeDescription: Boolean? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    var RejectReason: String? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("EditVersion") var editVersion: String? = null,
    @SerializedName("OldData") var oldData: Any? = null,
    var PassWarningCode: Any? = null,
    @SerializedName("RequestDate") var requestDate: String? = null,
    @SerializedName("WorkingDate") var workingDate: String? = null,
    var ChangeDate: String? = null,
    @SerializedName("Description") var description: String? = null,
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("ToDate") var toDate: String? = null,
    var ChangeData: Any? = null,
    var EmployeeChangeShift: ArrayList<ChangeShiftEmployee> = arrayListOf(),
    @SerializedName("EmployeeChangeShiftIDs") var employeeChangeShiftIDs: String? = null,
    var EmployeeChangeShiftCodes: String? = null,
    var EmployeeChangeShiftNames: String? = null,
    @SerializedName("ShowEmployeeChangeShift") var showEmployeeChangeShift: Boolean? = null,



    ) : CnbApplication {
    // Properties declared in the body are left out of the data class's equals, hashCode, toString
    // and copy, so two rows that differ only in step, selection or updating still compare equal
    // and copy() resets them. Gson still reads and writes them, except the @Transient one.
    var IsProcess: Any? = null
    @SerializedName("NextStep") var nextStep: Int? = null
    @SerializedName("Step") var step: Int? = null
    var changeShiftTime: String? = null
    var currentShiftTime: String? = null
    var isTypeOfMe: Boolean = false
    var isSelected: Boolean? = false
    /** Set while an approval of this row is on its way. */
    @Transient var updating: Boolean = false

    // The change-shift id doubles as the generic application id.
    override fun applicationId(): Int? {
        return changeShiftID
    }

    override fun approvalToId(): Int? {
        return approvalToID
    }

    override fun employeeId(): Int? {
        return employeeID
    }

    // IsProcess may arrive as an int, a double or a boolean
    override fun isProcess(): Boolean? {
        // contains compares with equals, so the type matters as well as the value. Gson turns an
        // untyped JSON number into a Double, so 1 arrives as 1.0 and matches, an Int 1 set in code
        // matches the first entry, and true matches the last. A null, 0, false or the string "1"
        // all return false, never null.
        val array = arrayListOf(1, 1.0, true)
        return array.contains(IsProcess)
    }

    override fun status(): Int? {
        return status
    }

    override fun step(): Int? {
        return step
    }
}

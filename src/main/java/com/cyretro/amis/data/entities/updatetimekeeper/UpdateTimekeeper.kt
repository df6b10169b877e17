/*
 * Represents one request to add or correct check-in and check-out times, filled from JSON by Gson
 * using the keys given in @SerializedName. It implements CnbApplication so that code working with
 * applications can read this request's ID, approver, employee, status, processing flag and
 * approval step the same way as other application types. Each override simply returns one field,
 * except isProcess, which normalises a loosely typed value.
 */
package com.cyretro.amis.data.entities.updatetimekeeper

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.common.CnbApplication
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor.
 * Fields missing from the JSON keep these defaults, so notes starts as an empty list, although an
 * explicit JSON null still sets it to null.
 */
data class UpdateTimekeeper(
    @SerializedName("JobTitleID") var jobTitleID: Int? = null,
    @SerializedName("JobTitleName") var jobTitleName: String? = null,
    @SerializedName("UpdateTimekeeperID") var updateTimekeeperID: Int? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("ApprovalToID") var approvalToID: Int? = null,
    @SerializedName("ApprovalName") var approvalName: String? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("Description") var description: String? = null,
    @SerializedName("ExplanationDate") var explanationDate: String? = null,
    @SerializedName("WorkingShiftID") var workingShiftID: Int? = null,
    @SerializedName("WorkingShiftName") var workingShiftName: String? = null,
    @SerializedName("Time") var time: String? = null,
    @SerializedName("EmployeeName") var employeeName: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("JobPositionID") var jobPositionID: Int? = null,
    var IsChangeDescription: Boolean? = null,
    @SerializedName("ApplyDate") var applyDate: String? = null,
    @SerializedName("Reason") var reason: String? = null,
    @SerializedName("CheckInStartTime") var checkInStartTime: String? = null,
    @SerializedName("CheckOutBreakTime") var checkOutBreakTime: String? = null,
    @SerializedName("CheckInBreakTime") var checkInBreakTime: String? = null,
    @SerializedName("CheckOutEndTime") var checkOutEndTime: String? = null,
    var isSelect: Boolean = false,
    @SerializedName("Notes") var notes: ArrayList<Note>? = arrayListOf(),
    var isTypeOfMe: Boolean = false,
    var IsProcess: Any? = null,
    @SerializedName("Step") var step: Int? = null,
    @SerializedName("NextStep") var nextStep: Int? = null,
    @SerializedName("ReasonCategoryID") var reasonCategoryID: Int? = null,
    @SerializedName("ReasonCategoryName") var reasonCategoryName: String? = null
) : CnbApplication {
    /**
     * Đon bổ sung giờ vào ra
     */
    override fun applicationId(): Int? {
        return updateTimekeeperID
    }

    override fun approvalToId(): Int? {
        return approvalToID
    }

    override fun employeeId(): Int? {
        return employeeID
    }

    // IsProcess may arrive as an int, a double or a boolean
    override fun isProcess(): Boolean? {
        // contains compares with equals, so only the Int 1, the Double 1.0 or true matches. For
        // example, 0, 2.0, false or null all give false, so this returns false rather than null.
        return arrayListOf(1, 1.0, true).contains(IsProcess)
    }

    // Returns the raw status code from JSON unchanged, with no mapping.
    override fun status(): Int? {
        return status
    }

    // Returns the current approval step; nextStep is not exposed through the interface.
    override fun step(): Int? {
        return step
    }
}

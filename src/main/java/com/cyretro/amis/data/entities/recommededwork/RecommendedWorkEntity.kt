/*
 * Holds one mission-allowance request as Gson reads it from JSON, using the @SerializedName keys,
 * and exposes it through CnbApplication so code typed against that interface can read its id,
 * employee, step, status and approver. Every field is mutable and nullable, and a missing key
 * keeps the constructor default.
 */
package com.cyretro.amis.data.entities.recommededwork

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.common.CnbApplication
import com.cyretro.amis.customview.recycleviews.BaseEntity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.enums.ELeaveApplicationStatus

/**
 * As a data class, equals, hashCode and copy use only the constructor properties. IsProcess,
 * nextStep, step, isSelect and isTypeOfMe are declared in the body, so they take no part in them.
 */
data class RecommendedWorkEntity (
    @SerializedName("ShowEmployeeMissionAllowance") var showEmployeeMissionAllowance:Boolean? = null,
    @SerializedName("JobTitleID") var jobTitleID: Int? = null,
    @SerializedName("JobTitleName") var jobTitleName: String? = null,
    @SerializedName("LeaveDay") var leaveDay:Double? = null,
    @SerializedName("LocationID") var locationID: Int? = null,
    @SerializedName("EmployeeMisionCodes") var employeeMisionCodes: String? = null,
    @SerializedName("List") var list: ArrayList<EmployeeMissionAllowancesEntity>? = null,
    @SerializedName("Notes") var notes: ArrayList<Note>? = null,
    @SerializedName("JobPositionID") var jobPositionID: Int? = null,
    @SerializedName("IsEmployeeApp") var isEmployeeApp: Boolean? = true,
    @SerializedName("RequestsAdvanceAmount") var requestsAdvanceAmount:Long? = null,
    @SerializedName("AdvanceAmount") var advanceAmount:Long? = null,
    @SerializedName("ListAdvancePayment") var listAdvancePayment: ArrayList<PaymentAdvanceEntity>? = null,
    @SerializedName("ApprovalToID") var approvalToID: Int? = null,
    @SerializedName("ApprovalName") var approvalName: String? = null,
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("Description") var description: String? = null,
    @SerializedName("EditVersion") var editVersion: String? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("EmployeeMisionIDs") var employeeMisionIDs: String? = null,
    @SerializedName("EmployeeMisionNames") var employeeMisionNames: String? = null,
    @SerializedName("EmployeeMissionAllowances") var employeeMissionAllowances:ArrayList<EmployeeMissionAllowancesEntity>? = null,
    @SerializedName("EmployeeName") var employeeName: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("Location") var location: String? = null,
    @SerializedName("MissionAllowanceID") var missionAllowanceID: Int? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("JobPositionName") var jobPositionName:String? = null,
    @SerializedName("Purpose") var purpose: String? = null,
    var ReasonReject: String? = null,
    @SerializedName("RelationShipIDs") var relationShipIDs: String? = null,
    @SerializedName("RelationShipNames") var relationShipNames: String? = null,
    var Request: String? = null,
    @SerializedName("RequestDate") var requestDate: String? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("SupportIDs") var supportIDs: String? = null,
    @SerializedName("SupportNames") var supportNames: String? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("ToDate") var toDate: String? = null
): BaseEntity(), CnbApplication {
    // With no @SerializedName, Gson matches the key IsProcess exactly. Typed Any, it keeps
    // whatever JSON type arrives, and by Gson's default a number becomes a Double.
    var IsProcess: Any? = null
    @SerializedName("NextStep") var nextStep:Int? = null
    @SerializedName("Step") var step:Int? = null
    var isSelect:Boolean = false
    var isTypeOfMe:Boolean = false

    // IsProcess may arrive as a number or a boolean
    override fun isProcess(): Boolean? {
        // contains compares with equals, and a boxed Int 1 never equals Double 1.0, so each form
        // is listed. For example, 1.0 or true gives true, while 0.0, false or null gives false.
        // The result is never null despite Boolean?.
        return arrayListOf<Any>(1, 1.0, true).contains(IsProcess)
    }

    // The mission allowance ID serves as the application ID.
    override fun applicationId(): Int? {
        return missionAllowanceID
    }

    override fun employeeId(): Int? {
        return employeeID
    }

    // Returns the body property step, filled from the "Step" key.
    override fun step(): Int? {
        return step
    }

    override fun status(): Int? {
        return status
    }

    override fun approvalToId(): Int? {
        return approvalToID
    }

    // Derived from status rather than state, and recomputed by enumOf on every read.
    val state_2: ELeaveApplicationStatus get() = ELeaveApplicationStatus.enumOf(status)
}

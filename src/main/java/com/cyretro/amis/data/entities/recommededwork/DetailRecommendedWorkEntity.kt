/*
 * Holds the detail of a mission allowance request as parsed from JSON by Gson, with every field
 * nullable so that keys missing from the payload stay null. It implements CnbApplication, so
 * shared code can read the request's id, approver, employee, status, step and processing flag
 * through that interface. Each interface method either returns one of the fields directly or, for
 * the processing flag, normalises a loosely typed value into a Boolean.
 */
package com.cyretro.amis.data.entities.recommededwork

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.common.CnbApplication
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import java.util.ArrayList

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor.
 * Gson can therefore build the object through it, and isEmployeeApp starts as true unless the JSON
 * sets it.
 */
data class DetailRecommendedWorkEntity (
    @SerializedName("ShowEmployeeMissionAllowance") var showEmployeeMissionAllowance: Boolean? = null,

    @SerializedName("JobTitleID") var jobTitleID: Int? = null,

    @SerializedName("JobTitleName") var jobTitleName: String? = null,

    @SerializedName("LeaveDay") var leaveDay: Double? = null,

    @SerializedName("MissionAllowanceID") var missionAllowanceID: Int? = null,

    @SerializedName("EmployeeID") var employeeID: Int? = null,

    @SerializedName("EmployeeCode") var employeeCode: String? = null,

    @SerializedName("ApprovalToID") var approvalToID: Int? = null,

    @SerializedName("ApprovalName") var approvalName: String? = null,

    @SerializedName("Status") var status: Int? = null,

    @SerializedName("Description") var description: String? = null,

    @SerializedName("FromDate") var fromDate: String? = null,

    @SerializedName("ToDate") var toDate: String? = null,

    @SerializedName("Location") var location: String? = null,

    @SerializedName("LocationID") var locationID: Int? = null,

    @SerializedName("Purpose") var purpose: String? = null,

    @SerializedName("EmployeeMisionIDs") var employeeMisionIDs: String? = null,

    @SerializedName("EmployeeMisionNames") var employeeMisionNames: String? = null,

    @SerializedName("EmployeeMisionCodes") var employeeMisionCodes: String? = null,

    @SerializedName("RelationShipIDs") var relationShipIDs: String? = null,

    @SerializedName("RelationShipNames") var relationShipNames: String? = null,

    @SerializedName("EmployeeName") var employeeName: String? = null,

    @SerializedName("IsDraft") var isDraft: Boolean? = null,

    @SerializedName("SupportIDs") var supportIDs: String? = null,

    @SerializedName("SupportNames") var supportNames: String? = null,

    @SerializedName("Request") var request: String? = null,

    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,

    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,

    @SerializedName("RequestDate") var requestDate: String? = null,

    @SerializedName("List") var list: ArrayList<EmployeeMissionAllowancesEntity>? = null,

    @SerializedName("Notes") var notes: ArrayList<Note>? = null,

    @SerializedName("EmployeeMissionAllowances") var employeeMissionAllowances: ArrayList<EmployeeMissionAllowancesEntity>? = null,

    @SerializedName("State") var state: Int? = null,

    @SerializedName("JobPositionID") var jobPositionID: Int? = null,

    @SerializedName("JobPositionName") var jobPositionName: String? = null,

    @SerializedName("IsEmployeeApp") var isEmployeeApp: Boolean? = true,

    var IsProcess: Any? = null,

    @SerializedName("Step") var step: Int? = null,

    @SerializedName("NextStep") var nextStep: Int? = null,

    @SerializedName("RequestsAdvanceAmount") var requestsAdvanceAmount: Long? = null,

    @SerializedName("AdvanceAmount") var advanceAmount: Long? = null,

    @SerializedName("ListAdvancePayment") var listAdvancePayment: ArrayList<PaymentAdvanceEntity>? = null,
    @SerializedName("ApproverID") var approverID: String? = null,
    @SerializedName("Note") var note: String? = null
) : CnbApplication {
    // The id this request reports through CnbApplication is its mission allowance id, not the
    // employee or job title id.
    override fun applicationId(): Int? {
        return missionAllowanceID
    }

    override fun approvalToId(): Int? {
        return approvalToID
    }

    override fun employeeId(): Int? {
        return employeeID
    }

    // IsProcess may arrive as a number or a boolean
    override fun isProcess(): Boolean {
        // The list check relies on equals, so the type must match exactly. Gson reads a JSON
        // number into an Any field as a Double, so 1 in the payload arrives as 1.0 and matches the
        // second entry. A literal true matches the third entry. Values such as 0.0, false, null or
        // the string "1" all give false.
        return arrayListOf<Any>(1, 1.toDouble(), true).contains(IsProcess)
    }

    override fun status(): Int? {
        return status
    }

    // Returns null when the payload carries no Step key.
    override fun step(): Int? {
        return step
    }
}

package com.cyretro.amis.data.entities.recommededwork

import com.cyretro.amis.common.CnbApplication
import com.cyretro.amis.customview.recycleviews.BaseEntity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.enums.ELeaveApplicationStatus

data class RecommendedWorkEntity (
    var ShowEmployeeMissionAllowance:Boolean? = null,
    var JobTitleID: Int? = null,
    var JobTitleName: String? = null,
    var LeaveDay:Double? = null,
    var LocationID: Int? = null,
    var EmployeeMisionCodes: String? = null,
    var List: ArrayList<EmployeeMissionAllowancesEntity>? = null,
    var Notes: ArrayList<Note>? = null,
    var JobPositionID: Int? = null,
    var IsEmployeeApp: Boolean? = true,
    var RequestsAdvanceAmount:Long? = null,
    var AdvanceAmount:Long? = null,
    var ListAdvancePayment: ArrayList<PaymentAdvanceEntity>? = null,
    var ApprovalToID: Int? = null,
    var ApprovalName: String? = null,
    var CreatedBy: String? = null,
    var CreatedDate: String? = null,
    var Description: String? = null,
    var EditVersion: String? = null,
    var EmployeeID: Int? = null,
    var EmployeeCode: String? = null,
    var EmployeeMisionIDs: String? = null,
    var EmployeeMisionNames: String? = null,
    var EmployeeMissionAllowances:ArrayList<EmployeeMissionAllowancesEntity>? = null,
    var EmployeeName: String? = null,
    var FullName: String? = null,
    var FromDate: String? = null,
    var Location: String? = null,
    var MissionAllowanceID: Int? = null,
    var ModifiedBy: String? = null,
    var ModifiedDate: String? = null,
    var OrganizationUnitID: Int? = null,
    var OrganizationUnitName: String? = null,
    var JobPositionName:String? = null,
    var Purpose: String? = null,
    var ReasonReject: String? = null,
    var RelationShipIDs: String? = null,
    var RelationShipNames: String? = null,
    var Request: String? = null,
    var RequestDate: String? = null,
    var Status: Int? = null,
    var State: Int? = null,
    var SupportIDs: String? = null,
    var SupportNames: String? = null,
    var TenantID: String? = null,
    var ToDate: String? = null
): BaseEntity(), CnbApplication {
    // Properties declared in the body are left out of the generated equals, hashCode, toString and
    // copy, so two entities differing only here compare equal.
    var IsProcess: Any? = null
    var NextStep:Int? = null
    var Step:Int? = null
    var isSelect:Boolean = false
    var isTypeOfMe:Boolean = false

    // IsProcess may arrive as a number or a boolean
    override fun isProcess(): Boolean? {
        // Matching uses equals, so only an Int 1, a Double 1.0 or true counts; a Long 1, a Float
        // 1.0 or a string "1" gives false. The result is never null.
        return arrayListOf<Any>(1, 1.0, true).contains(IsProcess)
    }

    override fun applicationId(): Int? {
        // For this entity the application id is the mission allowance id.
        return MissionAllowanceID
    }

    override fun employeeId(): Int? {
        return EmployeeID
    }

    override fun step(): Int? {
        return Step
    }

    override fun status(): Int? {
        return Status
    }

    override fun approvalToId(): Int? {
        return ApprovalToID
    }

    // Recomputed from Status on every read, so it follows later changes to Status.
    val state_2: ELeaveApplicationStatus get() = ELeaveApplicationStatus.enumOf(Status)
}

package com.cyretro.amis.data.entities.recommededwork

import com.cyretro.amis.common.CnbApplication
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import java.util.ArrayList

/**
 * Every property is nullable and defaults to null, except IsEmployeeApp, whose constructor default
 * is true.
 */
data class DetailRecommendedWorkEntity (
    var ShowEmployeeMissionAllowance: Boolean? = null,

    var JobTitleID: Int? = null,

    var JobTitleName: String? = null,

    var LeaveDay: Double? = null,

    var MissionAllowanceID: Int? = null,

    var EmployeeID: Int? = null,

    var EmployeeCode: String? = null,

    var ApprovalToID: Int? = null,

    var ApprovalName: String? = null,

    var Status: Int? = null,

    var Description: String? = null,

    var FromDate: String? = null,

    var ToDate: String? = null,

    var Location: String? = null,

    var LocationID: Int? = null,

    var Purpose: String? = null,

    var EmployeeMisionIDs: String? = null,

    var EmployeeMisionNames: String? = null,

    var EmployeeMisionCodes: String? = null,

    var RelationShipIDs: String? = null,

    var RelationShipNames: String? = null,

    var EmployeeName: String? = null,

    var IsDraft: Boolean? = null,

    var SupportIDs: String? = null,

    var SupportNames: String? = null,

    var Request: String? = null,

    var OrganizationUnitName: String? = null,

    var OrganizationUnitID: Int? = null,

    var RequestDate: String? = null,

    var List: ArrayList<EmployeeMissionAllowancesEntity>? = null,

    var Notes: ArrayList<Note>? = null,

    var EmployeeMissionAllowances: ArrayList<EmployeeMissionAllowancesEntity>? = null,

    var State: Int? = null,

    var JobPositionID: Int? = null,

    var JobPositionName: String? = null,

    var IsEmployeeApp: Boolean? = true,

    var IsProcess: Any? = null,

    var Step: Int? = null,

    var NextStep: Int? = null,

    var RequestsAdvanceAmount: Long? = null,

    var AdvanceAmount: Long? = null,

    var ListAdvancePayment: ArrayList<PaymentAdvanceEntity>? = null
) : CnbApplication {
    // The mission allowance ID serves as the application ID for CnbApplication, so a record
    // without MissionAllowanceID has a null application ID.
    override fun applicationId(): Int? {
        return MissionAllowanceID
    }

    override fun approvalToId(): Int? {
        return ApprovalToID
    }

    override fun employeeId(): Int? {
        return EmployeeID
    }

    // IsProcess may arrive as a number or a boolean
    override fun isProcess(): Boolean {
        // contains compares with equals, which is type-sensitive: only Int 1, Double 1.0 or
        // Boolean true give true, while a Long 1, a Float 1, the string "1" or null give false.
        return arrayListOf<Any>(1, 1.toDouble(), true).contains(IsProcess)
    }

    override fun status(): Int? {
        return Status
    }

    override fun step(): Int? {
        return Step
    }
}

package com.cyretro.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName
/**
 * Model dữ liệu bảng chấm công
 */
data class TimeAttendanceEntity(
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("EmployeeName") var employeeName: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("JobPositionID") var jobPositionID: Int? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("Time") var time: String? = null,
    @SerializedName("ApprovalToID") var approvalToID: String?= null,
    @SerializedName("ApprovalName") var approvalName: String?= null,
    var WorkingShiftTimes: ArrayList<KipEntity>? = null,

    var isTimeAttendance: Boolean = false,
)

package com.cyretro.amis.data.entities.attendance

import com.google.gson.annotations.SerializedName
/**
 * Class nhân viên trong bảng chấm công
 */
data class AttendanceEmployee(
    @SerializedName("EmployeeID") var employeeID: Int? = 0,                                           //id nhân viên
    @SerializedName("EmployeeCode") var employeeCode: String? = null,                                   //mã nhân viên
    @SerializedName("EmployeeName") var employeeName: String? = null,                                   //tên nhân viên
    @SerializedName("FullName") var fullName: String? = null,                                       //tên nhân viên
    var ShiftCode: String? = null,                                      //Ca làm việc
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = 0,                                   //id phòng ban
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("JobPositionID") var jobPositionID: Int? = 0,                                        //id chức vụ
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    var HireDate: String? = null,                                       //ngày vào làm
    var ReceiveDate: String? = null,
    var Email: String? = null,                                          //email
    @SerializedName("Mobile") var mobile: String? = null,                                         //sđt
    var TerminationDate: Any? = null,                                          //ngày nghỉ việc
    @SerializedName("Status") var status: Int? = 0,
    var IsAutoCheckIn: Any? = null,
    var CreateDateAutoCheckIn: Any? = null,
    @SerializedName("UserID") var userID: String? = null,
    var Gender: Int? = 0,
    @SerializedName("Birthday") var birthday: Any? = null,
    @SerializedName("Address") var address: Any? = null,
    var Avatar: Any? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("EditVersion") var editVersion: String? = null,
    @SerializedName("State") var state: Int? = 0,
    @SerializedName("OldData") var oldData: Any? = null,
    var PassWarningCode: Any? = null,
    var isSelected: Boolean = false,

    //data nghỉ phép
    var OverTimeDetailID: Int? = null,    //id chi tiết làm thêm giờ
    @SerializedName("OverTimeID") var overTimeID: Int? = null,          //id làm thêm giờ
    @SerializedName("HasBreak") var hasBreak: Any? = null,                 //Có nghỉ trưa hay không
    @SerializedName("BreakHour") var breakHour: Double? = null,
    var NumberOfLeaveDay: Double? = null,
    //thêm ngày phép
    var AttendanceAdvance: Int? = null,
    var AttendanceAdvanceUnlimit: Int? = null,
    var AttendanceAdvanceMaxCheck: Int? = null,
    var AttendanceAdvanceMaxValue: Double? = null,
    var AttendanceAdvanceApplyForAllEmployee: Int? = null,
    var AttendanceAdvanceApplyForEmployeeSeniorFrom: Int? = null,
    var AttendanceAdvanceApplyForEmployeeSeniorFromSeniorYearFrom: Int? = null,
    var AttendanceAdvanceApplyForEmployeeSeniorFromEmployeeNature: Int? = null,
    var AttendanceAddLeaveDayOn: Int? = null,

    //Đi Muộn về sớm
    var LateInEarlyOutDetailID: Int? = null,  //id chi tiết đi muộn, về sớm
    @SerializedName("LateInEarlyOutID") var lateInEarlyOutID: Int? = null,        //id đi muộn, về sớm

    //thông tin ngày phép nhân viên
    @SerializedName("TotalUseLeaveDayToMonth") var totalUseLeaveDayToMonth: Double? = null,
    @SerializedName("TotalUsedLeaveDay") var totalUsedLeaveDay: Double? = null,
    @SerializedName("RemainLeaveDayToMonth") var remainLeaveDayToMonth: Double? = null,
    @SerializedName("TotalLeaveDay") var totalLeaveDay: Double? = null,
    var UsedLeaveDay: Double? = null,
    @SerializedName("RemainLeaveDay") var remainLeaveDay: Double? = null,
    @SerializedName("CompensationLeaveRemaining") var compensationLeaveRemaining: Double? = null,

    //chi tiết
    var AttendanceDetailID: Int? = null,
    @SerializedName("AttendanceID") var attendanceID: Int? = null,
    @SerializedName("RemainDay") var remainDay: Double? = null
)

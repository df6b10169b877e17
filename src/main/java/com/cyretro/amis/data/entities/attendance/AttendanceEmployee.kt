package com.cyretro.amis.data.entities.attendance

/**
 * Class nhân viên trong bảng chấm công
 */
data class AttendanceEmployee(
    var EmployeeID: Int? = 0,                                           //id nhân viên
    var EmployeeCode: String? = null,                                   //mã nhân viên
    var EmployeeName: String? = null,                                   //tên nhân viên
    var FullName: String? = null,                                       //tên nhân viên
    var ShiftCode: String? = null,                                      //Ca làm việc
    var OrganizationUnitID: Int? = 0,                                   //id phòng ban
    var OrganizationUnitName: String? = null,
    var JobPositionID: Int? = 0,                                        //id chức vụ
    var JobPositionName: String? = null,
    var HireDate: String? = null,                                       //ngày vào làm
    var ReceiveDate: String? = null,
    var Email: String? = null,                                          //email
    var Mobile: String? = null,                                         //sđt
    var TerminationDate: Any? = null,                                          //ngày nghỉ việc
    var Status: Int? = 0,
    var IsAutoCheckIn: Any? = null,
    var CreateDateAutoCheckIn: Any? = null,
    var UserID: String? = null,
    var Gender: Int? = 0,
    var Birthday: Any? = null,
    var Address: Any? = null,
    var Avatar: Any? = null,
    var TenantID: String? = null,
    var CreatedDate: String? = null,
    var CreatedBy: String? = null,
    var ModifiedDate: String? = null,
    var ModifiedBy: String? = null,
    var EditVersion: String? = null,
    var State: Int? = 0,
    var OldData: Any? = null,
    var PassWarningCode: Any? = null,
    var isSelected: Boolean = false,

    //data nghỉ phép
    var OverTimeDetailID: Int? = null,    //id chi tiết làm thêm giờ
    var OverTimeID: Int? = null,          //id làm thêm giờ
    var HasBreak: Any? = null,                 //Có nghỉ trưa hay không
    var BreakHour: Double? = null,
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
    var LateInEarlyOutID: Int? = null,        //id đi muộn, về sớm

    //thông tin ngày phép nhân viên
    var TotalUseLeaveDayToMonth: Double? = null,
    var TotalUsedLeaveDay: Double? = null,
    var RemainLeaveDayToMonth: Double? = null,
    var TotalLeaveDay: Double? = null,
    var UsedLeaveDay: Double? = null,
    var RemainLeaveDay: Double? = null,
    var CompensationLeaveRemaining: Double? = null,

    //chi tiết
    var AttendanceDetailID: Int? = null,
    var AttendanceID: Int? = null,
)

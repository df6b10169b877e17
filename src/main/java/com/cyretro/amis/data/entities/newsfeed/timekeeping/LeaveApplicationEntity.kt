package com.cyretro.amis.data.entities.newsfeed.timekeeping

import com.cyretro.amis.customview.recycleviews.BaseEntity
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import java.util.Date

/**
 * Status already compiles to getStatus, so the derived status getter is renamed getStatus_2 to
 * avoid a JVM signature clash.
 */
data class LeaveApplicationEntity(
    var EmployeeID: Int? = null,
    var FullName: String? = null,
    var EmployeeCode: String? = null,
    var JobPositionName: String? = null,
    var OrganizationUnitName: String? = null,
    var ApprovalName: String? = null,
    var RequestDate: String? = null,
    var AttendanceTypeName: String? = null,
    var AttendanceTypeName_EN: String? = null,
    var FromDate: Date? = null,
    var ToDate: Date? = null,
    var LeaveDay: Double? = null,
    var Reason: String? = null,
    var Status: Int? = null,
    var AttendanceID: Int? = null,
    var State: Int? = null,

    var attendance: Attendance? = null,
    var JobTitleID: Int? = null,
    var JobTitleName: String? = null,
    var IsProcess: Any? = null,
    ): BaseEntity() {

    /**
     * Properties declared in the body are excluded from equals, hashCode and copy, so selection
     * never affects equality.
     */
    var isSelected: Boolean = false

    var isTypeOfMe: Boolean = false

    /**
     * Get trạng thái phiếu nghỉ phép
     */
    @get:JvmName("getStatus_2")
    val status: ELeaveApplicationStatus get() = ELeaveApplicationStatus.enumOf(Status)
}

package com.cyretro.amis.data.entities.timesheet

/**
 * Every field may be null, including the shift list and Total, so readers must handle a response
 * that has none set.
 */
data class CustomDataTimeKeepingResponse (
        /**
         * có phải quản lý nhân viên hay không
         * */
        var IsManageEmployee : Boolean? = null,
        /**
         * Danh sách dữ liệu
         * */
        var ListWorkingShift : ArrayList<WorkingShiftResponse>? = null,
        /**
         * Tổng hợp những ngày dữ liệu
         * */
       var Total : OverviewDataTimeKeepingResponse? = null,

        )

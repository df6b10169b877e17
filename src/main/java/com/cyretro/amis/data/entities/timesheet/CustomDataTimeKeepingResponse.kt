package com.cyretro.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName
/**
 * Every field may be null, including the shift list and Total, so readers must handle a response
 * that has none set.
 */
data class CustomDataTimeKeepingResponse (
        /**
         * có phải quản lý nhân viên hay không
         * */
        @SerializedName("IsManageEmployee") var isManageEmployee : Boolean? = null,
        /**
         * Danh sách dữ liệu
         * */
        @SerializedName("ListWorkingShift") var listWorkingShift : ArrayList<WorkingShiftResponse>? = null,
        /**
         * Tổng hợp những ngày dữ liệu
         * */
       @SerializedName("Total") var total : OverviewDataTimeKeepingResponse? = null,

        )

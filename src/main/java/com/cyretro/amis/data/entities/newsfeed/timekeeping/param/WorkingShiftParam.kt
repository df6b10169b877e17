/*
 * Query body for one employee's working shifts over a date range, paged by Page and Size.
 */
package com.cyretro.amis.data.entities.newsfeed.timekeeping.param

import com.google.gson.annotations.SerializedName

/**
 * Page and Size are nullable and unchecked here, so zero or negative values go to the server as
 * given.
 */
class WorkingShiftParam(
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("ToDate") var toDate: String? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("ApprovalType") var approvalType: Int? = null,
    @SerializedName("Page") var page: Int? = null,
    @SerializedName("Param") var param: String? = null,
    @SerializedName("Size") var size: Int? = null
)

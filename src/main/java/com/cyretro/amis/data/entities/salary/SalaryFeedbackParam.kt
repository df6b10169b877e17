package com.cyretro.amis.data.entities.salary

import com.google.gson.annotations.SerializedName

/**
 * One page of the feedback on a payslip.
 */
class SalaryFeedbackParam(
    @SerializedName("SalaryID") var salaryID: Int? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("PageIndex") var pageIndex: Int? = null,
    @SerializedName("PageSize") var pageSize: Int? = 10
)

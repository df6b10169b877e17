package com.cyretro.amis.data.entities.dashboard.payrollreport

import com.google.gson.annotations.SerializedName

/**
 * A page of payroll report rows.
 */
class BasePayrollListResponse<T>(
    @SerializedName("PageData") var pageData: ArrayList<T>? = null
)

/*
 * Wraps a salary-and-benefits response for a user: profile text fields, the user info, default
 * salary composition settings and descriptions, salary detail records and payroll configuration. A
 * small nested class holds the timekeeping option. Gson fills everything from PascalCase keys, and
 * all properties start as null.
 */
package com.cyretro.amis.data.entities.newsfeed.timekeeping

import com.cyretro.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.amis.data.entities.salary.SalaryCompositionDefaultConfig
import com.cyretro.amis.data.entities.salary.SalaryCompositionDefaultDescription
import com.cyretro.amis.data.entities.salary.SalaryDetail
import com.cyretro.amis.data.entities.timekeepremote.CustomData
import com.google.gson.annotations.SerializedName

/**
 * CompositionDefaultDisplay is a list of HashMap<String, Any>, so Gson gives each entry's values
 * as generic types (Double for numbers, nested maps for objects), and callers must cast them.
 * Salary data can come in three shapes: a single SalaryDetail, a SalaryDetails list and a
 * ListSalaryPaymentDetails list. SalaryPaymentDetail, TotalUniform and TotalWelfare are plain
 * strings, not numbers, so they must be parsed before any arithmetic.
 */
class UserInfoCAndBResponse(
    @SerializedName("CompositionDefaultDisplay") var compositionDefaultDisplay: ArrayList<HashMap<String, Any>>? = null,
    @SerializedName("ConnectAppCode") var connectAppCode: String? = null,
    @SerializedName("CustomData") var customData: CustomData? = null,
    @SerializedName("Email") var email: String? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("ListSalaryPaymentDetails") var listSalaryPaymentDetails: ArrayList<SalaryDetail>? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("PageData") var pageData: ArrayList<Any>? = null,
    @SerializedName("Permissions") var permissions: String? = null,
    @SerializedName("SalaryCompositionDefaultConfig") var salaryCompositionDefaultConfig: SalaryCompositionDefaultConfig? = null,
    @SerializedName("SalaryCompositionDefaultDescription") var salaryCompositionDefaultDescription: SalaryCompositionDefaultDescription? = null,
    @SerializedName("SalaryDetail") var salaryDetail: SalaryDetail? = null,
    @SerializedName("SalaryDetails") var salaryDetails: ArrayList<SalaryDetail>? = null,
    @SerializedName("SalaryPaymentDetail") var salaryPaymentDetail: String? = null,
    @SerializedName("TotalUniform") var totalUniform: String? = null,
    @SerializedName("TotalWelfare") var totalWelfare: String? = null,
    @SerializedName("UserInfo") var userInfo: UserInfoNewFeed? = null,
    @SerializedName("PayrollConfig") var payrollConfig: ArrayList<PayrollConfig>? = null,
    @SerializedName("UserOptions") var userOptions: UserOptionsCAndB? = null
)

/** The user's saved timekeeping options (how the manager takes attendance). */
class UserOptionsCAndB(@SerializedName("OptionTimekeeping") var optionTimekeeping: String? = null)

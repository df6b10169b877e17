package com.cyretro.amis.data.param.uniform

import com.cyretro.amis.data.entities.timekeepremote.CustomData
import com.google.gson.annotations.SerializedName

class UniformProcess(
    @SerializedName("CustomData") var customData: CustomData? = null,
    @SerializedName("Email") var email: String? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("PageData") var pageData: ArrayList<Any>? = null,
    @SerializedName("SendRequest") var sendRequest: Int? = null,
    @SerializedName("TotalUniform") var totalUniform: String? = null,
    @SerializedName("TotalWelfare") var totalWelfare: String? = null,
    @SerializedName("UniformID") var uniformID: String? = null,
    @SerializedName("UniformPeriodID") var uniformPeriodID: String? = null
)

/*
 * Holds one uniform distribution row as Gson reads it from the server's JSON, each field bound by
 * its @SerializedName key, so renaming a Kotlin property keeps the mapping while changing a key
 * string breaks it.
 */
package com.cyretro.amis.data.param.uniform

import com.cyretro.amis.data.entities.timekeepremote.CustomData
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to null, so a key missing from the JSON leaves its field
 * null; PageData is typed as a list of Any, so Gson fills it with its generic maps and lists
 * rather than typed objects.
 */
class UniformProcess(
    @SerializedName("CustomData") var customData: CustomData? = null,
    @SerializedName("Email") var email: String? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("PageData") var pageData: ArrayList<Any>? = null,
    @SerializedName("SendRequest") var sendRequest: Int? = null,
    @SerializedName("TotalUniform") var totalUniform: Int? = null,
    @SerializedName("TotalWelfare") var totalWelfare: Int? = null,
    @SerializedName("UniformID") var uniformID: Int? = null,
    @SerializedName("UniformPeriodID") var uniformPeriodID: Int? = null,
    @SerializedName("DistributionUniformName") var distributionUniformName: String? = null,
    @SerializedName("UniformPeriodName") var uniformPeriodName: String? = null,
    @SerializedName("RegistrationDeadline") var registrationDeadline: String? = null,
    @SerializedName("RegisterStatus") var registerStatus: Int? = null,
    @SerializedName("StatusRegisterID") var statusRegisterID: Int? = null,
    @SerializedName("IsExpired") var isExpired: Int? = null
)

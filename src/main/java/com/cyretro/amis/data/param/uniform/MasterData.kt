package com.cyretro.amis.data.param.uniform

import com.google.gson.annotations.SerializedName

/**
 * The head of a uniform distribution for the employee: its name and period, the registration
 * deadline and state, and what the employee may register (size, quantity, over the norm).
 */
class MasterData(
    @SerializedName("DistributionUniformName") var distributionUniformName: String? = null,
    @SerializedName("UniformPeriodName") var uniformPeriodName: String? = null,
    @SerializedName("Period") var period: Int? = null,
    @SerializedName("Year") var year: Int? = null,
    @SerializedName("RegistrationDeadline") var registrationDeadline: String? = null,
    @SerializedName("SendRequest") var sendRequest: Int? = null,
    @SerializedName("RegisterStatus") var registerStatus: Int? = null,
    @SerializedName("StatusRegisterID") var statusRegisterID: Int? = null,
    @SerializedName("IsExpired") var isExpired: Boolean? = null,
    @SerializedName("IsOverNorm") var isOverNorm: Int? = null,
    @SerializedName("IsAllowedNorm") var isAllowedNorm: Int? = null,
    @SerializedName("IsRegisterSize") var isRegisterSize: Int? = null,
    @SerializedName("IsRegisterQuantity") var isRegisterQuantity: Int? = null,
    @SerializedName("UniformEmployeeID") var uniformEmployeeID: Int? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null
)

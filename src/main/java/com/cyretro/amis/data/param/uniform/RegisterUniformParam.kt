package com.cyretro.amis.data.param.uniform

import com.google.gson.annotations.SerializedName

/**
 * Registers (or updates) the employee's sizes and quantities; details is the JSON list of the
 * uniforms.
 */
class RegisterUniformParam(
    @SerializedName("Details") var details: String? = null,
    @SerializedName("DistributionUniformName") var distributionUniformName: String? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("RequestUniformID") var requestUniformID: Int? = null,
    @SerializedName("UniformID") var uniformID: Int? = null,
    @SerializedName("UniformPeriodName") var uniformPeriodName: String? = null
)

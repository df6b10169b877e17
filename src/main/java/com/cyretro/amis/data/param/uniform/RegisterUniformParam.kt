package com.cyretro.amis.data.param.uniform

import com.cyretro.amis.data.entities.process.detailprocess.DetailAllocationNorm
import com.google.gson.annotations.SerializedName

class RegisterUniformParam(
    @SerializedName("Details") var details: ArrayList<DetailAllocationNorm>? = null,
    @SerializedName("DistributionUniformName") var distributionUniformName: String? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("RequestUniformID") var requestUniformID: Int? = null,
    @SerializedName("Uniform") var uniform: Uniform? = null,
    @SerializedName("UniformID") var uniformID: String? = null,
    @SerializedName("UniformPeriodName") var uniformPeriodName: String? = null
)

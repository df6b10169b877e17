package com.cyretro.amis.data.param.uniform

import com.google.gson.annotations.SerializedName

/**
 * One uniform of a distribution, as the employee registers it: size and quantity within the quota,
 * and a note. size is the JSON list of the sizes one may choose.
 */
class Uniform(
    @SerializedName("Size") var size: String? = null,
    @SerializedName("ColorName") var colorName: String? = null,
    @SerializedName("EmployeeAllocationUniformID") var employeeAllocationUniformID: Int? = null,
    @SerializedName("Note") var note: String? = null,
    @SerializedName("Quota") var quota: Int? = null,
    @SerializedName("Quantity") var quantity: Int? = null,
    @SerializedName("SizeID") var sizeID: Int? = null,
    @SerializedName("SizeName") var sizeName: String? = null,
    @SerializedName("UniformEmployeeDetailID") var uniformEmployeeDetailID: Int? = null,
    @SerializedName("UniformName") var uniformName: String? = null,
    @SerializedName("UniformPeriodID") var uniformPeriodID: Int? = null,
    @SerializedName("UniformTypeName") var uniformTypeName: String? = null
)

package com.cyretro.amis.data.param.uniform

import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.google.gson.annotations.SerializedName

class Uniform(
    @SerializedName("Size") var size: Int? = null,
    @SerializedName("ColorName") var colorName: String? = null,
    @SerializedName("Detailuniform") var detailuniform: String? = null,
    @SerializedName("EmployeeAllocationUniformID") var employeeAllocationUniformID: Int? = null,
    @SerializedName("Note") var note: Note? = null,
    @SerializedName("Quota") var quota: Double? = null,
    @SerializedName("SizeID") var sizeID: Int? = null,
    @SerializedName("SizeName") var sizeName: String? = null,
    @SerializedName("Unifor") var unifor: String? = null,
    @SerializedName("UniformEmployeeDetailID") var uniformEmployeeDetailID: Int? = null,
    @SerializedName("UniformName") var uniformName: String? = null,
    @SerializedName("UniformPeriodID") var uniformPeriodID: String? = null,
    @SerializedName("UniformTypeName") var uniformTypeName: String? = null
)

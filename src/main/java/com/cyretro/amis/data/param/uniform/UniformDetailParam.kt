package com.cyretro.amis.data.param.uniform

import com.google.gson.annotations.SerializedName

class UniformDetailParam(
    @SerializedName("EmployeeId") var employeeId: Int? = null,
    @SerializedName("Id") var id: Int? = null,
    var IsIncludeSubOrgchart: Boolean? = null,
    @SerializedName("Page") var page: String? = null,
    @SerializedName("Uniform") var uniform: Uniform? = null
)

package com.cyretro.amis.data.param.uniform

import com.google.gson.annotations.SerializedName

class UniformDetailParam(
    var EmployeeId: Int? = null,
    var Id: Int? = null,
    var IsIncludeSubOrgchart: Boolean? = null,
    @SerializedName("Page") var page: String? = null,
    @SerializedName("Uniform") var uniform: String? = null
)

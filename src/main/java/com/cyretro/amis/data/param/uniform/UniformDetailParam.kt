package com.cyretro.amis.data.param.uniform

import com.google.gson.annotations.SerializedName

/**
 * One uniform distribution of the employee: by Id with the page name, or (vendor tenants) by id.
 */
class UniformDetailParam(
    @SerializedName("Page") var page: String? = null,
    @SerializedName("EmployeeId") var EmployeeId: Int? = null,
    @SerializedName("Id") var Id: Int? = null,
    @get:JvmName("getIdValue") @set:JvmName("setIdValue") @SerializedName("id") var id: Int? = null,
    @SerializedName("IsIncludeSubOrgchart") var IsIncludeSubOrgchart: Boolean? = null
)

package com.cyretro.amis.screen.main.applist.profile.welfare.param

import com.cyretro.amis.data.param.uniform.Uniform
import com.google.gson.annotations.SerializedName

class CustomParamWelfare(
    @SerializedName("PageData") var pageData: ArrayList<Any>? = null,
    var PagingRequest: String? = null,
    @SerializedName("QuickSearch") var quickSearch: Any? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("Uniform") var uniform: Uniform? = null
)

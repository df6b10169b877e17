package com.cyretro.amis.data.param.uniform

import com.google.gson.annotations.SerializedName

class UniformProcessParam(
    @SerializedName("PageData") var pageData: ArrayList<Any>? = null,
    var PagingRequest: String? = null,
    @SerializedName("QuickSearch") var quickSearch: Any? = null,
    @SerializedName("Uniform") var uniform: Uniform? = null
)

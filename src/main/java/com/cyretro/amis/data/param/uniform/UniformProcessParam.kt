package com.cyretro.amis.data.param.uniform

import com.google.gson.annotations.SerializedName

class UniformProcessParam(
    var BaseParamCAB: String? = null,
    var CustomParamWelfare: String? = null,
    var PageData: ArrayList<Any>? = null,
    var PagingRequest: String? = null,
    var QuickSearch: Any? = null,
    @SerializedName("Uniform") var uniform: String? = null
)

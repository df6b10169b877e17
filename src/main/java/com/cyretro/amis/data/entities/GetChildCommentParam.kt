package com.cyretro.amis.data.entities

import com.cyretro.amis.data.param.uniform.Uniform
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.google.gson.annotations.SerializedName

class GetChildCommentParam(
    @SerializedName("CustomParam") var customParam: String? = null,
    @SerializedName("InputValue") var inputValue: InputValue? = null,
    @SerializedName("PageData") var pageData: ArrayList<Any>? = null,
    @SerializedName("Approval") var approval: String? = null,
    @SerializedName("Bonus") var bonus: String? = null,
    @SerializedName("Detailwelfare") var detailwelfare: String? = null,
    @SerializedName("IsLastParallel") var isLastParallel: Boolean? = null,
    @SerializedName("Lateinearlyoutparam") var lateinearlyoutparam: String? = null,
    @SerializedName("Uniform") var uniform: Uniform? = null
)

package com.cyretro.amis.data.entities.salary

import com.google.gson.annotations.SerializedName
/**
 * Every part of the response is optional and defaults to null. CompositionDefaultDisplay holds
 * untyped maps, so its values must be cast before use.
 */
data class SalaryDetailResponse(
        var SalaryDetail: SalaryDetail? = null,
        var SalaryPaymentDetail: SalaryPaymentDetail? = null,
        @SerializedName("ListSalaryPaymentDetails") var listSalaryPaymentDetails: ArrayList<SalaryDetail>? = null,
        @SerializedName("SalaryDetails") var salaryDetails: ArrayList<SalaryDetail>? = null,
        var SalaryCompositionDefaultDescription: SalaryCompositionDefaultDescription? = null,
        var SalaryCompositionDefaultConfig : SalaryCompositionDefaultConfig? = null,
        @SerializedName("CompositionDefaultDisplay") var compositionDefaultDisplay: ArrayList<HashMap<String, Any>>? = null
)

/*
 * Wraps one salary-detail reply: a single detail, a payment detail, two SalaryDetail lists,
 * composition description and config, and raw display rows. Every part is nullable, so callers
 * check whichever the reply fills.
 */
package com.cyretro.amis.data.entities.salary

import com.google.gson.annotations.SerializedName
data class SalaryDetailResponse(
        @SerializedName("SalaryDetail") var salaryDetail: SalaryDetail? = null,
        @SerializedName("SalaryPaymentDetail") var salaryPaymentDetail: SalaryPaymentDetail? = null,
        @SerializedName("ListSalaryPaymentDetails") var listSalaryPaymentDetails: ArrayList<SalaryDetail>? = null,
        @SerializedName("SalaryDetails") var salaryDetails: ArrayList<SalaryDetail>? = null,
        @SerializedName("SalaryCompositionDefaultDescription") var salaryCompositionDefaultDescription: SalaryCompositionDefaultDescription? = null,
        @SerializedName("SalaryCompositionDefaultConfig") var salaryCompositionDefaultConfig : SalaryCompositionDefaultConfig? = null,
        @SerializedName("CompositionDefaultDisplay") var compositionDefaultDisplay: ArrayList<HashMap<String, Any>>? = null
)

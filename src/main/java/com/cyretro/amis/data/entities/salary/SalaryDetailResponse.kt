package com.cyretro.amis.data.entities.salary

/**
 * Every part of the response is optional and defaults to null. CompositionDefaultDisplay holds
 * untyped maps, so its values must be cast before use.
 */
data class SalaryDetailResponse(
        var SalaryDetail: SalaryDetail? = null,
        var SalaryPaymentDetail: SalaryPaymentDetail? = null,
        var ListSalaryPaymentDetails: ArrayList<SalaryDetail>? = null,
        var SalaryDetails: ArrayList<SalaryDetail>? = null,
        var SalaryCompositionDefaultDescription: SalaryCompositionDefaultDescription? = null,
        var SalaryCompositionDefaultConfig : SalaryCompositionDefaultConfig? = null,
        var CompositionDefaultDisplay: ArrayList<HashMap<String, Any>>? = null
)

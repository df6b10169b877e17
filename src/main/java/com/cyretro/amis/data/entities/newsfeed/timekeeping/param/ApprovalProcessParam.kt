/*
 * Request body for an approval-process list query, with a page index, a quick search block and the
 * body fields repeated across these params.
 */
package com.cyretro.amis.data.entities.newsfeed.timekeeping.param

import com.cyretro.amis.data.param.uniform.Uniform
import com.google.gson.annotations.SerializedName

/**
 * Unlike its sibling params, it takes the CustomParam3 and QuickSearch3 types from its own
 * package. Approval, Bonus, CustomFilter, Detailwelfare and Lateinearlyoutparam are sent as raw
 * strings.
 */
class ApprovalProcessParam(
    @SerializedName("CustomParam") var customParam: CustomParam3? = null,
    @SerializedName("QuickSearch") var quickSearch: QuickSearch3? = null,
    @SerializedName("PageIndex") var pageIndex: Int? = null,
    @SerializedName("PageData") var pageData: ArrayList<Any>? = null,
    @SerializedName("Approval") var approval: String? = null,
    @SerializedName("Bonus") var bonus: String? = null,
    @SerializedName("CustomFilter") var customFilter: String? = null,
    @SerializedName("Detailwelfare") var detailwelfare: String? = null,
    @SerializedName("Lateinearlyoutparam") var lateinearlyoutparam: String? = null,
    @SerializedName("Uniform") var uniform: Uniform? = null
)

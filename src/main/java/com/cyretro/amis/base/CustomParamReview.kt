/*
 * Holds the optional parameters of a review list query as a Gson-serializable data class. Every
 * property is nullable and defaults to null, so callers set only the filters they need.
 */
package com.cyretro.amis.base

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Gson maps each property to the JSON key in its SerializedName, so renaming a Kotlin property
 * leaves the wire name unchanged. The executor, related-person and executed-person ID lists are
 * single strings, while Columns is a real list.
 */
data class CustomParamReview(
    @SerializedName("FilterStatus") var filterStatus: Int? = null,
    @SerializedName("SearchValue") var searchValue: String? = null,
    @SerializedName("ProcessName") var processName: String? = null,
    @SerializedName("ListExecutorID") var listExecutorID: String? = null,
    @SerializedName("ExpiredTime") var expiredTime: String? = null,
    @SerializedName("ListRelatePersonID") var listRelatePersonID: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("IsFilterAdvance") var isFilterAdvance: Boolean? = null,
    @SerializedName("Columns") var columns: ArrayList<String>? = null,
    @SerializedName("ListExecutedPersonID") var listExecutedPersonID: String? = null,
    @SerializedName("TabSearch") var tabSearch: String? = null,
    @SerializedName("ReviewPeriodID") var reviewPeriodID: Int? = null,
    @SerializedName("Type") var type: Int? = null
)

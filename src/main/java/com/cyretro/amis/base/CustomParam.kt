/*
 * Holds filter and search parameters that Gson turns into JSON; every field starts as null.
 */
package com.cyretro.amis.base

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class CustomParam(
    @SerializedName("FilterStatus") var filterStatus: Int? = null,
    @SerializedName("SearchValue") var searchValue: String? = null,
    var ProcessName: String? = null,
    var ListExecutorID: String? = null,
    var ExpiredTime: String? = null,
    var ListRelatePersonID: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: String? = null,
    var IsFilterAdvance: Boolean? = null,
    @SerializedName("Columns") var columns: ArrayList<String>? = null,
    var ListExecutedPersonID: String? = null,
    @SerializedName("TabSearch") var tabSearch: String? = null,
    var Filter: String? = null,
    var Condition: String? = null,
    @SerializedName("JobPositionID") var jobPositionID: String? = null
)

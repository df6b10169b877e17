/*
 * Carries month, year, salary ID and period as request parameters, serialized by Gson under
 * capitalized keys.
 */
package com.cyretro.amis.data.entities.salary

import com.google.gson.annotations.SerializedName
data class SalaryDetailParam(
        @SerializedName("Month") var month: Int? = null ,
        @SerializedName("Year") var year: Int? = null,
        @SerializedName("SalaryID") var salaryID: Int? = null,
        @SerializedName("Period") var period: Int? = null
)

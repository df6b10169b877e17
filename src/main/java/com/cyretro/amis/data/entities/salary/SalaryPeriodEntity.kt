/*
 * One salary period, identified by Month, Year and Period, with the SalaryID it belongs to.
 */
package com.cyretro.amis.data.entities.salary

import com.google.gson.annotations.SerializedName

class SalaryPeriodEntity(
    @SerializedName("Month") var month: Int? = null,
    @SerializedName("Period") var period: Int? = null,
    @SerializedName("SalaryID") var salaryID: Int? = null,
    @SerializedName("Year") var year: Int? = null
)

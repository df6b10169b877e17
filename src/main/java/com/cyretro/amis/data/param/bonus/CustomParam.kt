/*
 * Bonus and employee IDs, written by Gson under capitalized keys and nested inside
 * BonusFeedBackParam.
 */
package com.cyretro.amis.data.param.bonus

import com.google.gson.annotations.SerializedName
data class CustomParam(
    @SerializedName("BonusID") var bonusID: Int? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null
)

/*
 * Gson request body carrying a bonus ID and an employee ID, both null by default.
 */
package com.cyretro.amis.data.param.bonus

import com.google.gson.annotations.SerializedName
data class CheckUnreadParam(
    @SerializedName("BonusID") var bonusID: Int? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null
)

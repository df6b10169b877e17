/*
 * Holds one employee-count data point, filled by Gson from the NumberEmployee and DateTimeValue
 * JSON fields.
 */
package com.cyretro.amis.screen.main.dashboard.humanreport.quantity

import com.google.gson.annotations.SerializedName
data class HumanResourceQuantityObject (
    @SerializedName("NumberEmployee") var numberEmployee : Int? = null,
    @SerializedName("DateTimeValue") var dateTimeValue : String? = null
)

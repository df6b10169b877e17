/*
 * Gson-mapped payroll setting pairing a ConfigKey with its ConfigValue; every field stays null
 * when absent from the JSON.
 */
package com.cyretro.amis.data.entities.newsfeed.timekeeping

import com.google.gson.annotations.SerializedName
data class PayrollConfig (
    var PayrollConfigID: Int? = null,
    @SerializedName("ConfigValue") var configValue: String? = null,
    @SerializedName("ConfigKey") var configKey: String? = null,
)

/*
 * Mutable Gson parameter with four optional integers, each sent under its capitalized key; by
 * default, Gson omits fields left null.
 */
package com.cyretro.amis.data.entities.newsfeed.timekeeping.param

import com.google.gson.annotations.SerializedName
class CustomParam3 {
    @SerializedName("Step") var step: Int? = null

    @SerializedName("RequestType") var requestType: Int? = null

    @SerializedName("EmployeeID") var employeeID: Int? = null

    @SerializedName("ApplicationID") var applicationID: Int? = null
}

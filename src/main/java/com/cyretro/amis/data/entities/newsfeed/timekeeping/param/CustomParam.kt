/*
 * Gson-serialized filter: Year defaults to the current calendar year at construction, and the
 * unannotated IsViewUser is sent under its own field name.
 */
package com.cyretro.amis.data.entities.newsfeed.timekeeping.param

import com.google.gson.annotations.SerializedName
import java.util.Calendar

data class CustomParam(
    @SerializedName("Year") var year: Int = Calendar.getInstance().get(Calendar.YEAR),
    var IsViewUser: Any? = null,
    @SerializedName("Status") var status: Int? = null
)

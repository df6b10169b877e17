/*
 * Same shape as CustomParam, but IsViewUser is an Int?; Year takes the current calendar year
 * whenever an instance is built.
 */
package com.cyretro.amis.data.entities.newsfeed.timekeeping.param

import com.google.gson.annotations.SerializedName
import java.util.Calendar

data class CustomParamCustomer(
    @SerializedName("Year") var year: Int = Calendar.getInstance().get(Calendar.YEAR),
    var IsViewUser: Int? = null,
    @SerializedName("Status") var status: Int? = null
)

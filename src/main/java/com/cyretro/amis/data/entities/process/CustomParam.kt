/*
 * Request parameters that default to app code Accounting and data type 1.
 */
package com.cyretro.amis.data.entities.process

import com.google.gson.annotations.SerializedName
data class CustomParam(
    @SerializedName("AppCode") var appCode: String = "Accounting",
    @SerializedName("DataType") var dataType: Int = 1,
)

/*
 * Has the same nullable filter shape as CustomParam, minus IsAdminRole, and adds
 * IsOnlyShowCheckedImport and an Orderby string that this class passes through without any
 * checking.
 */
package com.cyretro.amis.data.entities.newsfeed.timekeeping

import com.google.gson.annotations.SerializedName

class CustomParamEntity(
    @SerializedName("IsApprover") var isApprover: Boolean? = null,
    @SerializedName("IsOnlyShowCheckedImport") var isOnlyShowCheckedImport: Boolean? = null,
    @SerializedName("Orderby") var orderby: String? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("Year") var year: Int? = null
)

/*
 * Gson maps this filter block by its PascalCase JSON keys; each field stays null when the payload
 * leaves it out.
 */
package com.cyretro.amis.data.entities.newsfeed.timekeeping

import com.google.gson.annotations.SerializedName

class CustomParam(
    @SerializedName("IsAdminRole") var isAdminRole: Boolean? = null,
    @SerializedName("IsApprover") var isApprover: Boolean? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("Year") var year: Int? = null
)

/*
 * Pairs an optional Filter string with an optional CustomParam object for Gson.
 */
package com.cyretro.amis.base

import com.google.gson.annotations.SerializedName

data class FilterParam(
    @SerializedName("Filter") var filter: String? = null,
    @SerializedName("CustomParam") var customParam: CustomParam? = null
)

package com.cyretro.amis.data.param.uniform

import com.google.gson.annotations.SerializedName

/**
 * A size one may choose for a uniform.
 */
class Size(
    @SerializedName("ID") var ID: Int? = null,
    @SerializedName("Value") var value: String? = null
)

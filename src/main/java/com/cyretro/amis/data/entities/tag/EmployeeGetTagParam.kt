package com.cyretro.amis.data.entities.tag

import com.google.gson.annotations.SerializedName

/**
 * The person whose tags are asked for.
 */
class EmployeeGetTagParam(
    @SerializedName("ContactID") var contactID: String? = null
)

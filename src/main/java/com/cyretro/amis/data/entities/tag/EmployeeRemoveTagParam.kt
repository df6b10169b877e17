package com.cyretro.amis.data.entities.tag

import com.google.gson.annotations.SerializedName

/**
 * One person to take out of one tag.
 */
class EmployeeRemoveTagParam(
    @SerializedName("TagID") var tagID: Int? = null,
    @SerializedName("ContactID") var contactID: String? = null
)

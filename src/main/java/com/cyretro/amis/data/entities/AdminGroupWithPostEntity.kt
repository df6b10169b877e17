/*
 * Gson model of a response with an action number, edit and saved flags, and untyped page data.
 */
package com.cyretro.amis.data.entities

import com.google.gson.annotations.SerializedName

class AdminGroupWithPostEntity(
    @SerializedName("ActionAvailable") var actionAvailable: Int? = null,
    @SerializedName("IsEdit") var isEdit: Boolean? = null,
    @SerializedName("IsSaved") var isSaved: Boolean? = null,
    @SerializedName("PageData") var pageData: ArrayList<Any>? = null
)

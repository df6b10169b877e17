/*
 * Body of a paged, filtered request; Gson writes PascalCase keys.
 */
package com.cyretro.amis.screen.chat.entity

import com.google.gson.annotations.SerializedName

class EmployeeParam(
    @SerializedName("PageIndex") var pageIndex: Int? = null,
    @SerializedName("Filter") var filter: String? = null
)

package com.cyretro.amis.data.entities.contact

import com.google.gson.annotations.SerializedName

class QuickSearchEntity(
    @SerializedName("Fields") var fields: ArrayList<Any>? = null,
    @SerializedName("SearchValue") var searchValue: String? = null,
    @SerializedName("SelectFields") var selectFields: ArrayList<String>? = null,
    @SerializedName("Value") var value: Int? = null
)

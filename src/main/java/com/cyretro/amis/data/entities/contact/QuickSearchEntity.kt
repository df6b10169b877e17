package com.cyretro.amis.data.entities.contact

import com.google.gson.annotations.SerializedName

/**
 * The search text and the fields of a person it is matched against.
 */
class QuickSearchEntity(
    @SerializedName("Fields") var fields: ArrayList<String>? = null,
    @SerializedName("SearchValue") var searchValue: String? = null,
    @SerializedName("SelectFields") var selectFields: ArrayList<String>? = null,
    @SerializedName("Value") var value: String? = null
)

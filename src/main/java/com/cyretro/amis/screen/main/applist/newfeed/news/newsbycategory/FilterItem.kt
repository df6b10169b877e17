package com.cyretro.amis.screen.main.applist.newfeed.news.newsbycategory

import com.google.gson.annotations.SerializedName

/** One condition of the articles request: field, its type, operator and value. */
class FilterItem(
    @SerializedName("Property") var property: String? = null,
    @SerializedName("Type") var type: String? = null,
    @SerializedName("Operator") var operator: String? = null,
    @SerializedName("Value") var value: Any? = null
)

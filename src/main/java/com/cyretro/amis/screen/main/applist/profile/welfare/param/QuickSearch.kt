package com.cyretro.amis.screen.main.applist.profile.welfare.param

import com.google.gson.annotations.SerializedName

/**
 * The columns searched and the text searched for in them.
 */
class QuickSearch(
    @SerializedName("Columns") var columns: ArrayList<String>? = null,
    @SerializedName("SearchValue") var searchValue: String? = null
)

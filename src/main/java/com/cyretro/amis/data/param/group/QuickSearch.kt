/*
 * A group search body that holds a single keyword.
 */
package com.cyretro.amis.data.param.group

import com.google.gson.annotations.SerializedName

/**
 * This class shares its simple name with data.param.QuickSearch, so the import decides which one
 * is used.
 */
class QuickSearch(
    @SerializedName("Keyword") var keyword: String? = null
)

/*
 * A search body with a filter, a search string and a quick-search string.
 */
package com.cyretro.amis.data.param

import com.google.gson.annotations.SerializedName

/**
 * All three keys are nullable strings, so any of them may be left unset.
 */
class QuickSearch(
    @SerializedName("Filter") var filter: String? = null,
    @SerializedName("SearchString") var searchString: String? = null,
    @SerializedName("StrQuickSearch") var strQuickSearch: String? = null
)

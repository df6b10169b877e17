/*
 * Gson wrapper that sends a search text under the key SearchValue.
 */
package com.cyretro.amis.data.entities.newsfeed.comment

import com.google.gson.annotations.SerializedName

class QuickSearchMention(
    @SerializedName("SearchValue") var searchValue: String? = null
)

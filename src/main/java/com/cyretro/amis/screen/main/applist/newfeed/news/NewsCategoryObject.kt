/*
 * One news category as the server's JSON gives it, keyed by CategoryID and CategoryName.
 */
package com.cyretro.amis.screen.main.applist.newfeed.news

import com.google.gson.annotations.SerializedName

/** A category of company news articles. */
class NewsCategoryObject(
    @SerializedName("CategoryID") var categoryID: Int? = null,
    @SerializedName("CategoryName") var name: String? = null
) {
    fun getID(): Int? = categoryID
}

/*
 * Request parameters for fetching a page of documents, serialized by Gson.
 */
package com.cyretro.amis.data.entities.notesmodule

import com.google.gson.annotations.SerializedName
/**
 * Take defaults to 15; CategoryId and keyword keep their property names as JSON keys.
 */
data class GetDocumentParam(
    var CategoryId: Int? = null,
    @SerializedName("Filter") var filter: String? = null,
    @SerializedName("Skip") var skip: Int? = null,
    @SerializedName("Sort") var sort: String? = null,
    @SerializedName("Take") var take: Int = 15,
    var keyword: String? = null,
    @SerializedName("PageSize") var pageSize: Int? = null,
    @SerializedName("IsFavorite") var isFavorite: Boolean? = null
)

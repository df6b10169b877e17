package com.cyretro.amis.data.param.searchpost

import com.google.gson.annotations.SerializedName

/** A search of the saved posts: the text, the page, and the text again as the custom Key. */
class SearchPostArchiveParam(
    @SerializedName("SearchKey") var searchKey: String? = null,
    @SerializedName("PageNumber") var pageNumber: Int? = null,
    @SerializedName("CustomParams") var customParams: CustomParamEn? = null,
    @SerializedName("CustomParamEn") var customParamEn: CustomParamEn? = null
)

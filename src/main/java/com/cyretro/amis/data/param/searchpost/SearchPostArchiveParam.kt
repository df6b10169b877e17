package com.cyretro.amis.data.param.searchpost

import com.google.gson.annotations.SerializedName

class SearchPostArchiveParam(
    @SerializedName("CustomParamEn") var customParamEn: String? = null,
    @SerializedName("CustomParams") var customParams: String? = null,
    @SerializedName("PageNumber") var pageNumber: String? = null,
    @SerializedName("SearchKey") var searchKey: String? = null,
    @SerializedName("Searchpost") var searchpost: String? = null
)

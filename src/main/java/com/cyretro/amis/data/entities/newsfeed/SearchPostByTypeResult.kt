package com.cyretro.amis.data.entities.newsfeed

import com.google.gson.annotations.SerializedName

class SearchPostByTypeResult(
    @SerializedName("PageData") var pageData: ArrayList<Any>? = null,
    @SerializedName("PostInnovation") var postInnovation: String? = null,
    @SerializedName("PostNews") var postNews: String? = null,
    @SerializedName("PostPoll") var postPoll: String? = null,
    @SerializedName("PostStatus") var postStatus: String? = null
)

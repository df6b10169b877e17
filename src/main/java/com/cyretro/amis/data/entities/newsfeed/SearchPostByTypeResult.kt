/*
 * A search result split into four lists of PostEntity by post kind (innovation, news, poll,
 * status), plus page data as an untyped list.
 */
package com.cyretro.amis.data.entities.newsfeed

import com.google.gson.annotations.SerializedName

class SearchPostByTypeResult(
    @SerializedName("PageData") var pageData: ArrayList<Any>? = null,
    @SerializedName("PostInnovation") var postInnovation: ArrayList<PostEntity>? = null,
    @SerializedName("PostNews") var postNews: ArrayList<PostEntity>? = null,
    @SerializedName("PostPoll") var postPoll: ArrayList<PostEntity>? = null,
    @SerializedName("PostStatus") var postStatus: ArrayList<PostEntity>? = null
)

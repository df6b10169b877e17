package com.cyretro.amis.data.entities

import com.google.gson.annotations.SerializedName

/**
 * Paging of the replies to one comment: the page, how many to skip, the parent comment, the
 * comment type and an optional filter.
 */
class GetChildCommentParam(
    @SerializedName("PageIndex") var pageIndex: Int? = null,
    @SerializedName("Skip") var skip: Int? = null,
    @SerializedName("ParentCommentID") var parentCommentID: String? = null,
    @SerializedName("Type") var type: Int? = null,
    @SerializedName("Filter") var filter: String? = null
)

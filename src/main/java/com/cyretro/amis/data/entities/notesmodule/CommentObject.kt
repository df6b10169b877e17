package com.cyretro.amis.data.entities.notesmodule

import com.google.gson.annotations.SerializedName

/**
 * A comment on a document page.
 */
class CommentObject(
    @SerializedName("PageCommentID") var pageCommentID: Int? = null,
    @SerializedName("DocumentPageID") var documentPageID: Int? = null,
    @SerializedName("Content") var content: String? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null
)

package com.cyretro.amis.data.entities.newsfeed.comment

import com.google.gson.annotations.SerializedName

/**
 * A reaction given to (isLike true) or taken back from (false) a comment.
 */
class ReactionCommentParam(
    @SerializedName("CommentID") var commentID: Any? = null,
    @SerializedName("LikeType") var likeType: Int? = null,
    @SerializedName("IsLike") var isLike: Boolean? = null
)

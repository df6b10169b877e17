/*
 * One reaction to a post or comment: who reacted, whether it is a like, and its type, read from
 * JSON. CommentItemEntity keeps a list of these in commentsLike.
 */
package com.cyretro.amis.data.entities.newsfeed

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PostLikeEntity(
    @SerializedName("PostID") var postID: Int? = null,
    @SerializedName("IsLike") var isLike: Boolean? = null,
    @SerializedName("LikeType") var likeType: Int? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("UserName") var userName: String? = null,
    @SerializedName("FullName") var fullName: String? = null
) : Serializable

package com.cyretro.amis.data.entities.newsfeed.comment

import com.google.gson.annotations.SerializedName

class CommentParam(
    @SerializedName("BodyImage") var bodyImage: String? = null,
    @SerializedName("ConvertTextContent") var convertTextContent: String? = null,
    @SerializedName("ListTagUsers") var listTagUsers: ArrayList<TagUser>? = null,
    @SerializedName("PostID") var postID: Int? = null,
    @SerializedName("UserCommentInNotify") var userCommentInNotify: String? = null
)

/*
 * Gson request body for posting a comment: its text, image, tagged users and file attachments,
 * plus the post ID, the comment's own ID and a parent comment ID.
 */
package com.cyretro.amis.data.entities.newsfeed.comment

import com.cyretro.amis.data.entities.file.SaveFileObject
import com.google.gson.annotations.SerializedName

/**
 * postID is an Int while commentID and parentCommentID are Strings. Every parameter defaults to
 * null, so Kotlin also emits a no-argument constructor that Gson can use, and any key missing from
 * the JSON stays null.
 */
class CommentParam(
    @SerializedName("BodyImage") var bodyImage: String? = null,
    @SerializedName("ConvertTextContent") var convertTextContent: String? = null,
    @SerializedName("ListTagUsers") var listTagUsers: ArrayList<TagUser>? = null,
    @SerializedName("PostID") var postID: Int? = null,
    @SerializedName("UserCommentInNotify") var userCommentInNotify: String? = null,
    @SerializedName("CommentID") var commentID: String? = null,
    @SerializedName("ParentCommentID") var parentCommentID: String? = null,
    @SerializedName("CommentImage") var commentImage: String? = null,
    @SerializedName("CommentAttachments") var commentAttachments: ArrayList<SaveFileObject>? = null
)

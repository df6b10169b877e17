/*
 * Models a comment or reply on a post and keeps a parent comment's shown replies in step with its
 * reply count. Replies live in listCommentChildDisplay and are counted in totalCommentChild:
 * adding appends and increments, removing decrements only when something was removed, and updating
 * swaps an entry in place by commentID. The set*Param methods build a CommentParam from the
 * fields; the child and update variants start from the insert body and add parentCommentID,
 * commentID or both. As a data class, equality and copy cover all constructor fields, the nested
 * reply list included.
 */
package com.cyretro.amis.data.entities.newsfeed

import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.file.SaveFileObject
import com.cyretro.amis.data.entities.insertpost.FileAttachment
import com.cyretro.amis.data.entities.newsfeed.comment.CommentParam
import com.cyretro.amis.data.entities.newsfeed.comment.TagUser
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.emotions.EmotionEntity
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Images has no SerializedName, so Gson reads it under the key Images. emotionEntity,
 * listCommentChildDisplay and totalCommentChild have non-null defaults so the reply methods can
 * use them without null checks. The JvmName on the isHasAttachment setter names it
 * setIsHasAttachment for Java callers.
 */
data class CommentItemEntity(
    @SerializedName("FeatureImage") var featureImage: String? = null,
    var Images: String? = null,
    @SerializedName("PostID") var postID: Int? = null,
    @SerializedName("AutomaticID") var automaticID: Int? = null,
    @SerializedName("BodyImage") var bodyImage: String? = null,
    @SerializedName("BodyImg") var bodyImg: String? = null,
    @SerializedName("CommentID") var commentID: String? = null,
    @SerializedName("CommentImage") var commentImage: String? = null,
    @SerializedName("CommentAttachments") var commentAttachments: ArrayList<SaveFileObject>? = null,
    @SerializedName("ListTagUsers") var listTagUsers: ArrayList<TagUser>? = null,
    @SerializedName("CommentsLike") var commentsLike: ArrayList<PostLikeEntity>? = null,
    @SerializedName("Body") var body: String? = null,
    @SerializedName("Content") var content: String? = null,
    @SerializedName("IsConvert") var isConvert: Boolean? = null,
    @SerializedName("EmotionUrlViaConvert") var emotionUrlViaConvert: String? = null,
    @SerializedName("EmotionEntity") var emotionEntity: EmotionEntity = EmotionEntity(),
    @SerializedName("EmployeeID") var employeeID: String? = null,
    @SerializedName("HasAttachment") var hasAttachment: Boolean? = null,
    @SerializedName("ImageHeight") var imageHeight: Int? = null,
    @SerializedName("ImageWidth") var imageWidth: Int? = null,
    @SerializedName("ImgFile") var imgFile: FileModel? = null,
    @SerializedName("IsEdit") var isEdit: Boolean? = null,
    @SerializedName("IsEmoji") var isEmoji: Boolean? = null,
    @set:JvmName("setIsHasAttachment") @SerializedName("IsHasAttachment") var isHasAttachment: Boolean? = null,
    @SerializedName("IsSaved") var isSaved: Boolean? = null,
    @SerializedName("ListCommentChildDisplay") var listCommentChildDisplay: ArrayList<CommentItemEntity> = arrayListOf(),
    @SerializedName("TotalCommentChild") var totalCommentChild: Int = 0,
    @SerializedName("ParentCommentID") var parentCommentID: String? = null,
    @SerializedName("PostEmployeeID") var postEmployeeID: String? = null,
    @SerializedName("PostedDate") var postedDate: String? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("UserName") var userName: String? = null
) : Serializable {
    /** A reply to this comment was posted: it is shown last. */
    fun addCommentToCommentChildDisplay(child: CommentItemEntity) {
        // The reply is appended even if one with the same commentID is already in the list, and
        // the count rises by one either way.
        listCommentChildDisplay.add(child)
        // The count is kept apart from the list, so it can differ from the list size: a comment
        // read with TotalCommentChild 5 and two shown replies has 6 after one add, while the list
        // holds 3.
        totalCommentChild++
    }

    /** A reply to this comment was deleted. */
    fun removeCommentFromCommentChildDisplay(child: CommentItemEntity) {
        // Matching is by commentID, not identity, so a copy of the reply is enough. The count
        // falls by one only when removeAll reports a removal, so deleting a reply that is not
        // shown leaves both the list and the count alone.
        if (listCommentChildDisplay.removeAll { it.commentID == child.commentID }) totalCommentChild--
    }

    /** A reply to this comment changed (edited or reacted to): it replaces the shown copy. */
    fun updateCommentInCommentChildDisplay(child: CommentItemEntity) {
        // indexOfFirst gives -1 when no shown reply has the same commentID.
        val index = listCommentChildDisplay.indexOfFirst { it.commentID == child.commentID }
        // A reply that is not shown here is ignored, not added, and an update never changes
        // totalCommentChild.
        if (index >= 0) listCommentChildDisplay[index] = child
    }

    /** The body of Post/InsertComment: the text as HTML, the sticker, the picture and the tagged users. */
    fun setInsertCommentParam(): CommentParam = CommentParam(
        bodyImage = bodyImg, convertTextContent = body, listTagUsers = listTagUsers, postID = postID,
        commentImage = commentImage, commentAttachments = commentAttachments
    )

    /** The body of Post/InsertCommentChild: a new comment under parentCommentID. */
    fun setInsertChildCommentParam(): CommentParam = setInsertCommentParam().also { it.parentCommentID = parentCommentID }

    /** The body of Post/UpdateComment: the same content for the comment commentID. */
    fun setUpdateCommentParam(): CommentParam = setInsertCommentParam().also { it.commentID = commentID }

    /** The body of Post/UpdateCommentChild: the reply commentID under parentCommentID. */
    fun setUpdateChildCommentParam(): CommentParam =
        setInsertChildCommentParam().also { it.commentID = commentID }
}

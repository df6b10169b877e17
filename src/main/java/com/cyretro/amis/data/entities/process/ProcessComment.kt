/*
 * Models one comment on a process execution as a tree. Each comment can hold replies, paging state
 * for loading more of them, and flags the screen uses to expand them. Gson maps the server keys
 * through @SerializedName. A few properties have non-null defaults, so code can walk the tree and
 * append to those lists without null checks.
 */
package com.cyretro.amis.data.entities.process

import com.cyretro.amis.data.entities.newsfeed.comment.TagUser
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.google.gson.annotations.SerializedName

/**
 * Replies can come under two keys: CommentChilds, which is nullable and defaults to an empty list,
 * and ChildComments, which is a non-null list. Gson sets fields by reflection and ignores Kotlin
 * nullability, so an explicit JSON null under ChildComments would still be stored there.
 * ChildPaging starts at 1. ChildTotal is a String while TotalCommentChild is an Int. The setter of
 * isViewMore is renamed setIsViewMore for Java callers, and ViewMore is a separate nullable key.
 */
class ProcessComment(
    @SerializedName("InputValue") var inputValue: InputValue? = null,
    @SerializedName("AttachmentList") var attachmentList: ArrayList<ProcessCommentAttachment>? = null,
    @SerializedName("Body") var body: String? = null,
    @SerializedName("ChildPaging") var childPaging: Int = 1,
    @SerializedName("ChildTotal") var childTotal: String? = null,
    @SerializedName("CommentChilds") var commentChilds: ArrayList<ProcessComment>? = arrayListOf(),
    @SerializedName("CommentID") var commentID: String? = null,
    @SerializedName("CommentRootID") var commentRootID: String? = null,
    @SerializedName("CommentType") var commentType: Int? = null,
    @SerializedName("Content") var content: String? = null,
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("CreatedByName") var createdByName: String? = null,
    @SerializedName("Email") var email: String? = null,
    @SerializedName("ExtraDataObject") var extraDataObject: Any? = null,
    @SerializedName("Files") var files: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("IsDeleted") var isDeleted: Boolean? = null,
    @set:JvmName("setIsViewMore") @SerializedName("IsViewMore") var isViewMore: Boolean = false,
    @SerializedName("ListTagUsers") var listTagUsers: ArrayList<TagUser>? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("NumberOfEdits") var numberOfEdits: Int? = null,
    @SerializedName("ParentCommentID") var parentCommentID: String? = null,
    @SerializedName("PostedDate") var postedDate: String? = null,
    @SerializedName("ProcessCommentParentID") var processCommentParentID: String? = null,
    @SerializedName("ProcessExecutionID") var processExecutionID: Int? = null,
    @SerializedName("ShowingLogDetail") var showingLogDetail: Boolean = false,
    @SerializedName("Targets") var targets: ArrayList<TagUser>? = null,
    @SerializedName("TotalCommentChild") var totalCommentChild: Int? = null,
    @SerializedName("Type") var type: Int? = null,
    @SerializedName("TypeString") var typeString: String? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("ViewMore") var viewMore: Boolean? = null,
    @SerializedName("CommentAttachments") var commentAttachments: ArrayList<ProcessCommentAttachment>? = null,
    @SerializedName("ChildComments") var childComments: ArrayList<ProcessComment> = arrayListOf()
)

package com.cyretro.amis.data.entities.process

import com.cyretro.amis.data.entities.newsfeed.comment.TagUser
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.google.gson.annotations.SerializedName

class ProcessComment(
    @SerializedName("InputValue") var inputValue: InputValue? = null,
    @SerializedName("AttachmentList") var attachmentList: String? = null,
    @SerializedName("Body") var body: Any? = null,
    @SerializedName("ChildPaging") var childPaging: Int = 1,
    @SerializedName("ChildTotal") var childTotal: String? = null,
    @SerializedName("CommentChilds") var commentChilds: String? = null,
    @SerializedName("CommentID") var commentID: Int? = null,
    @SerializedName("CommentRootID") var commentRootID: Int? = null,
    @SerializedName("CommentType") var commentType: Int? = null,
    @SerializedName("Content") var content: String? = null,
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("CreatedByName") var createdByName: String? = null,
    @SerializedName("Email") var email: String? = null,
    @SerializedName("ExtraDataObject") var extraDataObject: String? = null,
    @SerializedName("Files") var files: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("IsDeleted") var isDeleted: Boolean? = null,
    @set:JvmName("setIsViewMore") @SerializedName("IsViewMore") var isViewMore: Boolean? = null,
    @SerializedName("ListTagUsers") var listTagUsers: ArrayList<TagUser>? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("NumberOfEdits") var numberOfEdits: String? = null,
    @SerializedName("ParentCommentID") var parentCommentID: Int? = null,
    @SerializedName("PostedDate") var postedDate: String? = null,
    @SerializedName("ProcessCommentParentID") var processCommentParentID: Int? = null,
    @SerializedName("ProcessExecutionID") var processExecutionID: Int? = null,
    @SerializedName("ShowingLogDetail") var showingLogDetail: Boolean? = null,
    @SerializedName("Targets") var targets: String? = null,
    @SerializedName("TotalCommentChild") var totalCommentChild: Int? = null,
    @SerializedName("Type") var type: Int? = null,
    @SerializedName("TypeString") var typeString: String? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("ViewMore") var viewMore: Boolean? = null,
    @SerializedName("CommentAttachments") var commentAttachments: ArrayList<ProcessCommentAttachment>? = null,
    @SerializedName("ChildComments") var childComments: ArrayList<ProcessComment> = arrayListOf()
)

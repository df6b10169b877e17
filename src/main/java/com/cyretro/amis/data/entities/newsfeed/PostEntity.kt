package com.cyretro.amis.data.entities.newsfeed

import android.content.Context
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.enums.PostType
import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.hashtag.NewfeedHashtag
import com.cyretro.amis.data.entities.insertpost.FileAttachment
import java.io.Serializable

/**
 * A post of the news feed (status, news, poll or initiative) with its likes, top comments,
 * attachments and the raw image fields the server sends.
 */
class PostEntity(
    @SerializedName("PostID") var postID: Int? = null,
    @SerializedName("PostType") var postType: Int? = null,
    var ID: Int? = null,
    var appCode: String? = null,
    var companyCode: String? = null,
    @SerializedName("Title") var title: String? = null,
    @SerializedName("Content") var content: String? = null,
    @SerializedName("AuthorID") var authorID: String? = null,
    @SerializedName("AuthorName") var authorName: String? = null,
    @SerializedName("AuthorEmail") var authorEmail: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("PublishDate") var publishDate: String? = null,
    @SerializedName("GroupID") var groupID: Int? = null,
    @SerializedName("GroupName") var groupName: String? = null,
    @SerializedName("InActive") var inActive: Boolean? = null,
    @SerializedName("IsLockComment") var isLockComment: Boolean? = null,
    @SerializedName("PinFromDate") var pinFromDate: String? = null,
    @SerializedName("PinToDate") var pinToDate: String? = null,
    @SerializedName("TotalViewer") var totalViewer: Int? = null,
    @SerializedName("TotalCommentsCount") var totalCommentsCount: Int = 0,
    @SerializedName("CommentsCount") var commentsCount: Int = 0,
    @SerializedName("ActionAvailable") var actionAvailable: Int? = null,
    @SerializedName("PostLikes") var postLikes: ArrayList<PostLikeEntity>? = null,
    @SerializedName("TopComment") var topComment: ArrayList<CommentItemEntity>? = null,
    @SerializedName("PollDetail") var pollDetail: PollDetail? = null,
    @SerializedName("InitiativeInfo") var initiativeInfo: InitiativeInfo? = null,
    @SerializedName("FileAttachments") var fileAttachments: ArrayList<FileAttachment>? = null,
    @SerializedName("ListAttachment") var listAttachment: ArrayList<PollImageAttach>? = null,
    @SerializedName("ListHashTag") var listHashTag: ArrayList<NewfeedHashtag>? = null,
    @SerializedName("SimpleListOrganizationUnit") var simpleListOrganizationUnit: ArrayList<String>? = null,
    @SerializedName("Images") var images: String? = null,
    @SerializedName("FeatureImage") var featureImage: String? = null,
    @SerializedName("FeatureImageType") var featureImageType: Int? = null,
    @SerializedName("FeatureImageLinkFromMISA") var featureImageLinkFromMISA: String? = null,
    @SerializedName("OriginalTitle") var originalTitle: String? = null,
    @SerializedName("OrginalContent") var orginalContent: String? = null,
    @SerializedName("IsChangedRawContent") var isChangedRawContent: Boolean? = null,
    @SerializedName("IsShowUseContent") var isShowUseContent: Boolean? = null,
    @set:JvmName("setIsInActive") @SerializedName("IsInActive") var isInActive: Boolean? = null,
    @SerializedName("IsEdited") var isEdited: Boolean? = null,
    @SerializedName("IsSaved") var isSaved: Boolean? = null,
    @Transient var imagesMapping: ArrayList<String>? = null,
    @Transient var isShowPostAutoOption: Boolean = false
) : IBaseNewsFeedItem, Serializable {
    /** The count the detail shows: all the post's comments, as the feed's row counts them (kept as comments are written and deleted). */
    val commentCount: Int? get() = totalCommentsCount

    /** The status the server gave a post it saved (Post/InsertPost answers with it). */
    @SerializedName("Status") var status: Int? = null

    /**
     * A feature image taken from the library is shown from its link; any other keeps its own name.
     */
    fun setFeatureImage() {
        if (featureImageType == EFeatureImageEnum.FromMisa.code && !featureImageLinkFromMISA.isNullOrEmpty()) {
            featureImage = featureImageLinkFromMISA
        }
    }

    /**
     * Images holds the image ids as the editor sends them, each followed by '/' ("5/7/"); it is
     * read into imagesMapping.
     */
    fun setImages() {
        imagesMapping = ArrayList(images.orEmpty().split("/").filter { it.isNotBlank() })
    }

    /**
     * The line an automatic post (an initiative reward, a department accomplishment) shows: the
     * text the server wrote for it, with the icon of its kind.
     */
    fun getPostAutoContent(context: Context): PostAutoContent = PostAutoContent(
        content = (if (!title.isNullOrEmpty()) title else content) ?: "",
        iconID = if (postType == PostType.rewardInitiative) R.drawable.banner_initiative else R.drawable.ic_post_auto
    )

    /**
     * The link of the feature image: a library image is shown from its own link, any other from
     * the uploaded file.
     */
    fun getFeatureImageLinkFromMISA(context: Context): String =
        if (featureImageType == EFeatureImageEnum.FromMisa.code && !featureImageLinkFromMISA.isNullOrEmpty()) featureImageLinkFromMISA ?: ""
        else MISACommon.getLinkImage(context, featureImage, -1)

    fun addTopComment(comment: CommentItemEntity) {
        if (topComment == null) topComment = arrayListOf()
        topComment?.add(comment)
        totalCommentsCount++
        commentsCount++
    }

    /** A deleted comment takes its replies with it. */
    fun removeTopComment(comment: CommentItemEntity) {
        if (topComment?.removeAll { it.commentID == comment.commentID } == true) {
            totalCommentsCount -= 1 + comment.totalCommentChild
            commentsCount--
        }
    }

    /**
     * Puts the given comment in place of the top comment with the same id.
     */
    fun updateTopComment(comment: CommentItemEntity) {
        val index = topComment?.indexOfFirst { it.commentID == comment.commentID } ?: -1
        if (index >= 0) topComment?.set(index, comment)
    }

    /**
     * A reply was added to or removed from the given comment.
     */
    fun topChildCommentChanged(parent: CommentItemEntity, isAdded: Boolean) {
        updateTopComment(parent)
        if (isAdded) totalCommentsCount++ else totalCommentsCount--
    }

    /**
     * An image attached to a poll option: its key and url are the uploaded file id.
     */
    class PollImageAttach(
        @SerializedName("Key") var key: String? = null,
        @SerializedName("FileName") var fileName: String? = null,
        @SerializedName("FileType") var fileType: String? = null,
        @SerializedName("FileSize") var fileSize: Long? = null,
        @SerializedName("Url") var url: String? = null,
        var StatusUpload: Int? = null
    ) : Serializable
}

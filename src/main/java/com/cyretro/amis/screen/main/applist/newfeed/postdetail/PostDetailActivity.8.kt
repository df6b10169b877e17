package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import android.net.Uri
import android.text.Html
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.popup.ReactionPopup
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.file.SaveFileObject
import com.cyretro.amis.data.entities.login.User
import com.cyretro.amis.data.entities.newsfeed.CommentItemEntity
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.amis.data.entities.newsfeed.comment.TagUser
import com.cyretro.amis.data.enums.LikeType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import java.util.ArrayList
import java.util.Date

class PostDetailActivity : BaseActivity<PostDetailPresenter>(), IPostDetailContract.IPostDetailView,
    Html.ImageGetter {
    companion object

    private lateinit var mPostItem: PostEntity
    private val user: User = AppPreferences.getCacheUser()
    private var mCommentEntity: CommentItemEntity = CommentItemEntity()
    private var listMentionTemp = arrayListOf<MentionUser>()
    private var isEditComment = false
    private var imageAttachComment: FileModel? = null
    private var emotionAttachComment: String? = null

    private fun selectReaction(ivLike: View) {
        try {
            val listPostLike = mPostItem.postLikes
            ReactionPopup(
                this,
                listPostLike,
            ) { reactionResult ->
                val postLike = PostLikeEntity(
                    mPostItem.postID,
                    userID = getUser().userID,
                    userName = getUser().userName,
                    likeType = reactionResult?.type ?: LikeType.TYPE_LIKE,
                    isLike = true
                )
                if (!mPostItem.postLikes.isNullOrEmpty()) {
                    var isReactOrder = false
                    // Reacting again replaces this user's existing entry in place rather than
                    // adding a second one, so each user has at most one like per post.
                    for (reactItem in mPostItem.postLikes!!) {
                        if (reactItem.userID == postLike.userID) {
                            reactItem.likeType = postLike.likeType
                            reactItem.isLike = true
                            isReactOrder = true
                            break
                        }
                    }
                    if (!isReactOrder) {
                        mPostItem.postLikes!!.add(
                            postLike
                        )
                    }
                } else {
                    // A null or empty list is replaced by a new list holding only this reaction.
                    mPostItem.postLikes = arrayListOf(postLike)
                }
                // The local list is updated and redrawn before the presenter call, so the new
                // reaction shows before the insert returns.
                displayLikeView()
                mPresenter.insertPostLike(postLike)
            }.apply {
                // The y offset of -(anchor height + popup height) places the popup above the
                // anchor. For example, a 40px icon and a 120px popup give -160.
                showAsDropDown(ivLike, 0, -ivLike.height - this.height)
                touch()
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun selectReactionComment(tvLikeComment: View, item: CommentItemEntity) {
        try {
            ReactionPopup(
                this,
                item.commentsLike
            ) { reactionResult ->
                mPresenter.reactionComment(getUser().userID ?: "", item, reactionResult)
            }.apply {
                showAsDropDown(tvLikeComment, 0, -tvLikeComment.height - this.height)//-Above
                touch()
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    private fun sendComment() {
        try {
            val content = findViewById<EditText>(R.id.edtInputComment).text.toString().trim()

            // Blank input still allows sending. The body becomes empty, so a comment can carry
            // only an image or an emoji.
            if (!content.isNullOrEmptyOrBlankValue()) {
                mCommentEntity.body =
                    MISACommon.convertCommentMentionToCommentHtml(
                        this,
                        content,
                        listMentionTemp
                    )
                        .trim()
            } else {
                mCommentEntity.body = ""
            }

            // Null mention fields are stored as empty strings in the tag list.
            val listTagUser = listMentionTemp.map {
                TagUser(
                    userID = it.userID ?: "",
                    email = it.email ?: "",
                    fullName = it.fullName ?: ""
                )
            }
            mCommentEntity.listTagUsers = ArrayList(listTagUser)


            // With an image, the comment is sent only inside the upload callback, after the file
            // ID is known. Without an image, it is sent straight away in the run block.
            imageAttachComment?.let { image ->
                MISACommon.getDropboxIMGSize(Uri.fromFile(image.file)) { w, h ->
                    mCommentEntity.imageWidth = w
                    mCommentEntity.imageHeight = h
                }
                // Only the first upload result is used, matching the single file passed in.
                mPresenter.uploadFile(arrayListOf(image), 1) { objectUpload ->
                    mCommentEntity.commentImage = objectUpload[0]?.fileID
                    // This branch reads the cached user again, while the no-image branch uses the
                    // user captured when the activity was created.
                    val cacheUser = AppPreferences.getCacheUser()
                    val currentDate = DateTimeUtil.convertDateToString(Date())
                    mCommentEntity.commentAttachments = arrayListOf(
                        SaveFileObject(
                            objectUpload[0]?.fileID,
                            fileName = objectUpload[0]?.fileName,
                            fileType = objectUpload[0]?.fileType,
                            fileSize = objectUpload[0]?.fileSize,
                            sortOrder = 0,
                            createdByName = cacheUser.fullName,
                            fileURL = null,
                            tenantID = cacheUser.tenantID,
                            createdDate = currentDate,
                            createdBy = cacheUser.userName,
                            modifiedDate = currentDate,
                            modifiedBy = cacheUser.userName,
                            state = 1
                        )
                    )
                    // Editing reuses mCommentEntity as is and never calls resetCommentItem. Only
                    // new comments clear the input state after sending.
                    if (isEditComment) {
                        mCommentEntity.hasAttachment = imageAttachComment != null
                        mCommentEntity.imgFile = imageAttachComment
                        mCommentEntity.isEmoji = emotionAttachComment != null
                        mCommentEntity.bodyImg = emotionAttachComment
                        mPresenter.editComment(mCommentEntity)
                    } else {
                        mCommentEntity.userID = cacheUser.userID
                        mCommentEntity.postID = mPostItem.postID
                        mCommentEntity.userName = cacheUser.fullName
                        mCommentEntity.hasAttachment = imageAttachComment != null
                        mCommentEntity.isEmoji = emotionAttachComment != null
                        mCommentEntity.bodyImg = emotionAttachComment
                        // The presenter receives the result of cloneObject, not mCommentEntity,
                        // which resetCommentItem clears on the next line.
                        mPresenter.comment(
                            MISACommon.cloneObject(
                                mCommentEntity,
                                CommentItemEntity::class.java
                            )
                        )
                        resetCommentItem()
                    }
                }
            } ?: run {
                if (isEditComment) {
                    mCommentEntity.hasAttachment = imageAttachComment != null
                    mCommentEntity.imgFile = imageAttachComment
                    mCommentEntity.isEmoji = emotionAttachComment != null
                    mCommentEntity.bodyImg = emotionAttachComment
                    mPresenter.editComment(mCommentEntity)
                } else {
                    mCommentEntity.userID = user.userID
                    mCommentEntity.postID = mPostItem.postID
                    mCommentEntity.userName = user.fullName
                    mCommentEntity.hasAttachment = imageAttachComment != null
                    mCommentEntity.imgFile = imageAttachComment
                    mCommentEntity.isEmoji = emotionAttachComment != null
                    mCommentEntity.bodyImg = emotionAttachComment
                    mPresenter.comment(
                        MISACommon.cloneObject(
                            mCommentEntity,
                            CommentItemEntity::class.java
                        )
                    )
                    resetCommentItem()
                }
            }
            // This runs once either branch has been started, whether the comment was edited or
            // new, with or without an image.
            findViewById<AppCompatImageView>(R.id.ivSendComment).isClickable = false
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun setLikeAction(
        ivReaction: AppCompatImageView?,
        tvReaction: TextView?,
        itemMyLike: PostLikeEntity
    ) {
        try {
            // Types outside these four branches leave the icon and label unchanged. Haha and wow
            // share the same yellow color.
            when (itemMyLike.likeType) {
                LikeType.TYPE_LIKE -> {
                    ivReaction?.setImageResource(R.drawable.ic_liked)
                    tvReaction?.text = getString(R.string.reaction_like)
                    tvReaction?.setTextColor(
                        ContextCompat.getColor(
                            this@PostDetailActivity,
                            R.color.likeActiveColor
                        )
                    )

                }
                LikeType.TYPE_LOVE -> {
                    ivReaction?.setImageResource(R.drawable.ic_love)
                    tvReaction?.text = getString(R.string.reaction_love)
                    tvReaction?.setTextColor(
                        ContextCompat.getColor(
                            this@PostDetailActivity,
                            R.color.redTag
                        )
                    )
                }
                LikeType.TYPE_HAHA -> {
                    ivReaction?.setImageResource(R.drawable.ic_haha)
                    tvReaction?.text = getString(R.string.reaction_laugh)
                    tvReaction?.setTextColor(
                        ContextCompat.getColor(
                            this@PostDetailActivity,
                            R.color.colorPrimaryYellow
                        )
                    )
                }
                LikeType.TYPE_WOW -> {
                    ivReaction?.setImageResource(R.drawable.ic_wow)
                    tvReaction?.text = getString(R.string.reaction_surprise)
                    tvReaction?.setTextColor(
                        ContextCompat.getColor(
                            this@PostDetailActivity,
                            R.color.colorPrimaryYellow
                        )
                    )
                }
            }
        } catch (e: Exception) {
            // Any failure while updating the views is passed to handleException and is not
            // rethrown.
            MISACommon.handleException(e)
        }
    }
}

package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import android.text.Html
import android.view.View
import androidx.core.view.isVisible
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.login.User
import com.cyretro.amis.data.entities.newsfeed.CommentItemEntity
import com.cyretro.amis.data.entities.newsfeed.PollDetail
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.dialogs.AddPollOptionDialog
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.emotions.EmotionFragment
import kotlinx.android.synthetic.main.activity_post_detail.*

class PostDetailActivity :
        BaseActivity<PostDetailPresenter>(), IPostDetailContract.IPostDetailView,
        Html.ImageGetter {

    companion object

    private var imageAttachComment: FileModel? = null


    var itemPosition: Int = 0

    lateinit var mPostItem: PostEntity

    private val user: User = User()
    private var mCommentEntity: CommentItemEntity = CommentItemEntity()
    private val listFragment: ArrayList<EmotionFragment> = ArrayList()

    /***
     * listMentionTemp: Lưu danh sách người được mention
     */
    private var listMentionTemp: ArrayList<MentionUser> = ArrayList()


    private fun setViewComment(commentEntity: CommentItemEntity?, isReplyComment: Boolean = false) {
        try {
            // Mentions from the previous reply target are dropped on every call, so a new target
            // never inherits them.
            listMentionTemp.clear()
            // A null entity means a plain top-level comment. The parent link and text are cleared,
            // but an attached image is kept and stays visible.
            if (commentEntity == null) {
                mCommentEntity.parentCommentID = null
                rlReplyDesc.visibility = View.GONE
                rlImageAttachView.visibility = if (imageAttachComment != null) View.VISIBLE else View.GONE
                edtInputComment.setText("")
            } else {
                rlReplyDesc.visibility = View.VISIBLE
                rlImageAttachView.isVisible = imageAttachComment!= null
                if (isReplyComment) {
                    edtInputComment.setText("")
                    // Replies to a reply attach to its parent, so every reply points at a
                    // top-level comment and threads stay one level deep.
                    mCommentEntity.parentCommentID = commentEntity.parentCommentID ?: commentEntity.commentID
                    // Replying to your own comment shows no name and inserts no mention.
                    if (commentEntity.userID == user.userID) {
                        tvReplying.text = getString(R.string.reply_your_self)
                        tvReplyName.visibility = View.GONE
                    } else {
                        tvReplying.text = getString(R.string.replying)
                        tvReplyName.visibility = View.VISIBLE
                        tvReplyName.text = commentEntity.userName ?: ""
                        val mentionUser = getMentionUserReply(commentEntity)
                        mentionUser?.let {
                            val mentionUserTemp = "<p><span class=\"dx-mention\" spellcheck=\"false\" data-marker=\"@\" data-mention-value=\"${it.fullName
                                    ?: ""}\" data-id=\"[object Object]\"><span contenteditable=\"false\"><span class=\"tag-user\"" +
                                    " user-id=\"${it.userID ?: ""}\" user-fullname=\"${it.fullName ?: ""}\" user-email=\"${it.email ?: ""}\">&nbsp;${it.fullName
                                            ?: ""}</span></span></span> </p>"

                            // The list is replaced by what buildMention returns, so it tracks only
                            // the mention just inserted.
                            listMentionTemp = MISACommon.buildMention(input = edtInputComment, textHtml = mentionUserTemp, context = this, null)
                        }
                        // The trailing space and the cursor at the end let typing continue after
                        // the mention.
                        edtInputComment.text.insert(edtInputComment.text.length, " ")
                        edtInputComment.setSelection(edtInputComment.text.length)
                    }
                } else mCommentEntity.parentCommentID = null
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun setVisibleDownloadEmotionOption(position: Int) {
        // The download bar shows only for a group that is neither downloaded nor the recent group.
        if (!listFragment[position].groupEmotionEntity.isDownloaded && !listFragment[position].groupEmotionEntity.isRecentGroup)
            run {
                stickerGroupName.text = listFragment[position].groupEmotionEntity.stickerGroupName ?: ""
                lnDownloadEmotion.visibility = View.VISIBLE
            }
        else lnDownloadEmotion.visibility = View.GONE
    }


    private fun showAddOptionDialog(hasImage: Boolean?) {
        val addDialog = AddPollOptionDialog.newInstance(hasImage, mPostItem) {
            // Reloads the post after an option is added; throws if postID is null.
            mPresenter.getPostDetail(mPostItem.postID!!)
        }
        addDialog.show(supportFragmentManager)
    }

    private fun showButtonChangeVoteWhenYouVoted(pollImageAdapter: PollImageAdapter?, pollOptionAdapter: PollOptionAdapter?, postEntity: PostEntity) {
        tvCancel.visibility = View.GONE
        tvSendPoll.text = getString(R.string.change_vote)
        tvSendPoll.setTextColor(resources.getColor(R.color.textBlue))
        tvSendPoll.setBackgroundResource(R.drawable.selector_button_light_blue)
        tvSendPoll.setOnClickListener {
            tvCancel.visibility = View.VISIBLE
            tvSendPoll.setBackgroundResource(R.drawable.selector_button_blue)
            tvSendPoll.setTextColor(resources.getColor(R.color.white))
            tvSendPoll.text = getString(R.string.save)
            // The text-option adapter takes precedence; the image adapter is used only when it is
            // null.
            if (pollOptionAdapter != null) {
                pollOptionAdapter.setEdit(true)
                pollOptionAdapter.setTotalPercent(0.0)
                pollOptionAdapter.notifyDataSetChanged()
            } else {
                pollImageAdapter?.setEdit(true)
                pollImageAdapter?.setTotalPercent(0.0)
                pollImageAdapter?.notifyDataSetChanged()
            }
            // This replaces the first listener, so the first tap switches to edit mode and the
            // second tap submits the vote.
            tvSendPoll.setOnClickListener {
                // When the poll allows changing votes it is sent at once; otherwise the user
                // confirms first.
                if (postEntity.pollDetail?.canChangeVote == true) {
                    mPresenter.sendVote(postEntity.pollDetail ?: PollDetail(), itemPosition)
                    tvCancel.visibility = View.GONE
                    tvSendPoll.text = getString(R.string.change_vote)
                    tvSendPoll.setTextColor(resources.getColor(R.color.blue_primary))
                    tvSendPoll.setBackgroundResource(R.drawable.selector_button_light_blue)
                } else {
                    showDialogConfirmBeforeVote {
                        mPresenter.sendVote(postEntity.pollDetail ?: PollDetail(), itemPosition)
                        tvCancel.visibility = View.GONE
                        tvSendPoll.text = getString(R.string.change_vote)
                        tvSendPoll.setTextColor(resources.getColor(R.color.textBlue))
                        tvSendPoll.setBackgroundResource(R.drawable.selector_button_light_blue)
                    }
                }
            }
        }
    }

    private fun showCommentCount() {

        // A count of zero or less hides the label.
        if (mPostItem.totalCommentsCount > 0) {
            var comment = getString(R.string.comment_count)
            comment = String.format(comment, mPostItem.totalCommentsCount)
            tvCommentCount.visibility = View.VISIBLE
            tvCommentCount.text = comment
        } else tvCommentCount.visibility = View.GONE
    }
}

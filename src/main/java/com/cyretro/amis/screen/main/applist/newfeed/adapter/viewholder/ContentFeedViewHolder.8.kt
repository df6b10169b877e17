package com.cyretro.amis.screen.main.applist.newfeed.adapter.viewholder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.insertpost.FileAttachment
import com.cyretro.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.amis.data.entities.newsfeed.PollDetail
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.amis.data.enums.LikeType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.applist.newfeed.adapter.NewsFeedAdapter

class ContentFeedViewHolder(
    private val listener: NewsFeedAdapter.ItemListener
) : BaseViewHolder<IBaseNewsFeedItem>() {


    private fun onEditPollClick(
        tvCancelEdit: TextView,
        tvSendPoll: TextView,
        holder: ContentFeedViewHolder,
        pollOptionAdapter: PollOptionAdapter,
        entity: PostEntity,
        position: Int,
        it: View
    ) {
        tvCancelEdit.visibility = View.VISIBLE
        tvSendPoll.setBackgroundResource(R.drawable.selector_button_blue)
        tvSendPoll.setTextColor(ContextCompat.getColor(holder.context, R.color.white))
        tvSendPoll.text = holder.context.getString(R.string.save)
        pollOptionAdapter.setEdit(true)
        // This replaces the normal send-vote listener while editing. After saving, the button gets
        // the change-vote text and light styling.
        tvSendPoll.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A null pollDetail is sent as an empty PollDetail instead of being skipped.
                holder.listener.sendVote(entity.pollDetail ?: PollDetail(), position)
                tvCancelEdit.visibility = View.GONE
                tvSendPoll.text = holder.context.getString(R.string.change_vote)
                tvSendPoll.setTextColor(
                    ContextCompat.getColor(
                        holder.context,
                        R.color.textBlue
                    )
                )
                tvSendPoll.setBackgroundResource(R.drawable.selector_button_light_blue)
            }

        })
    }

    private fun onRestorePollClick(
        postEntity: PostEntity,
        originalPostEntity: PostEntity,
        holder: ContentFeedViewHolder,
        position: Int,
        tvPollContent: TextView,
        tvPollTitle: TextView,
        tvEndTime: TextView,
        rvPollOption: RecyclerView,
        tvSendPoll: TextView,
        tvCancelEdit: TextView,
        editable: Boolean,
        tvPollOptionRemain: TextView,
        rcvImage: RecyclerView,
        rlBottomButton: LinearLayout,
        pollOptionAdapter: PollOptionAdapter,
        view: View
    ) {
        view.visibility = View.GONE
        // A Gson round trip gives postEntity its own PollDetail copy, so later edits to it leave
        // originalPostEntity's poll untouched.
        postEntity.pollDetail =
            Gson().fromJson(
                Gson().toJson(originalPostEntity.pollDetail),
                PollDetail::class.java
            )
        holder.displayPollDetail(
            position,
            originalPostEntity,
            postEntity,
            tvPollContent,
            tvPollTitle,
            tvEndTime,
            rvPollOption,
            tvSendPoll,
            tvCancelEdit,
            editable,
            tvPollOptionRemain,
            rcvImage,
            rlBottomButton
        )
        // The percentage total is reset after the redraw so the adapter starts from zero.
        pollOptionAdapter.setTotalPercent(0)
        pollOptionAdapter.notifyDataSetChanged()
    }

    private fun onViewDetailClickAgain(
        holder: ContentFeedViewHolder,
        entity: PostEntity,
        position: Int,
        it: View
    ) {
        holder.listener.onClickViewDetail(entity, position)
    }

    private fun onViewDetailClick(
        holder: ContentFeedViewHolder,
        postEntity: PostEntity,
        position: Int,
        it: View
    ) {
        holder.listener.onClickViewDetail(postEntity, position)
    }

    private fun displayViewAttachment(
        viewAttachmentForDisplay: View,
        postEntity: PostEntity,
        tvAttachCount: TextView,
        rcvAttach: RecyclerView,
        rcvAttachInitiative: RecyclerView,
        viewAttachmentInitiative: View,
        tvAttachInitiativeCount: TextView
    ) {
        // Any failure is passed to handleException and leaves the visibility as it already was.
        try {
            if (!postEntity.fileAttachments.isNullOrEmpty()) {
                // Only typeAttach 1 goes to the normal list. Every other value, null included,
                // goes to the initiative list below, so each file appears in exactly one list.
                val filesNormal = postEntity.fileAttachments?.filter {
                    it.typeAttach == 1
                }
                if (filesNormal.isNullOrEmpty()) {
                    viewAttachmentForDisplay.visibility = View.GONE
                } else {
                    viewAttachmentForDisplay.visibility = View.VISIBLE
                    tvAttachCount.text =
                        String.format(
                            context.getString(R.string.file_attacht_with_count),
                            filesNormal.size
                        )
                    rcvAttach.adapter =
                        FileAttachAdapter(
                            filesNormal as ArrayList<FileAttachment>,
                        ) {
                            fileAttachmentClickConsumer.invoke(it)
                        }
                    rcvAttach.layoutManager =
                        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                }
                val filesInitiative = postEntity.fileAttachments?.filter {
                    it.typeAttach != 1
                }
                if (filesInitiative.isNullOrEmpty()) {
                    viewAttachmentInitiative.visibility = View.GONE
                } else {
                    viewAttachmentInitiative.visibility = View.VISIBLE
                    tvAttachInitiativeCount.text =
                        String.format(
                            context.getString(R.string.file_attacht_with_count),
                            filesInitiative.size
                        )
                    rcvAttachInitiative.adapter =
                        FileAttachAdapter(
                            filesInitiative as ArrayList<FileAttachment>
                        ) {
                            fileAttachmentClickConsumer.invoke(it)
                        }
                    rcvAttachInitiative.layoutManager =
                        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                }
            } else {
                viewAttachmentForDisplay.visibility = View.GONE
                viewAttachmentInitiative.visibility = View.GONE
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    /**
     * Returns true if at least one entry is a like whose type is neither angry nor sad. An empty
     * list gives false.
     */
    private fun haveLike(listLike: ArrayList<PostLikeEntity>): Boolean {
        listLike.forEach {
            if (it.isLike == true) {
                if (it.likeType != LikeType.TYPE_ANGRY) {
                    if (it.likeType != LikeType.TYPE_SAD) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * A post is public when it is not limited to any organization unit.
     */
    private fun isPublicPost(postEntity: PostEntity): Boolean {
        return try {
            (postEntity.simpleListOrganizationUnit == null || postEntity.simpleListOrganizationUnit.isNullOrEmpty())
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            // If the check fails, the post is treated as public.
            true
        }
    }

    private fun onClickViewUserName(it: View, posEntity: PostEntity) {
        try {
            // The tapped view is disabled before the listener is notified.
            MISACommon.disableView(it)
            listener.onClickViewUserInfo(posEntity)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Runs for both poll modes and reports through action whether the tapped option can be
     * selected. In single-choice mode it also removes the current user's vote from the option they
     * voted for before.
     */
    private fun onVote(postEntity: PostEntity,positionVote:Int,youVoteThisOption: Boolean, action: (isEnable: Boolean) -> Unit) {
        // Nếu là bỏ phiếu 1 phương án
        val postPollDetail = postEntity.pollDetail
        var isEnable = false
        // selectionMode 1 is the only value treated as single choice. Any other value, or a null
        // poll, goes to the branch that always enables.
        if (postPollDetail?.selectionMode == 1) {
            val listOption = postPollDetail?.listOption ?: arrayListOf()
            // -1 means the current user has voted for no option yet. The first matching option
            // wins.
            var optionIndexYouVote = -1
            for (i in listOption.indices) {
                if (youVoted(listOption[i].listVoted)) {
                    optionIndexYouVote = i
                    break
                }
            }
            if (optionIndexYouVote!=-1) {
                val itemToRemove = listOption[optionIndexYouVote].listVoted!!.find {
                    it.userID == AppPreferences.cacheUser.userID
                }
                // This mutates the shared listVoted in place, so the old vote disappears from the
                // entity before action runs.
                if(itemToRemove!=null) listOption[optionIndexYouVote].listVoted!!.remove(itemToRemove)
            }
            // Example: the user voted for option 0. Tapping option 2 gives true because the
            // indexes differ. Tapping option 0 with youVoteThisOption true gives false. With no
            // earlier vote the index is -1, so any tap is enabled.
            isEnable = (!youVoteThisOption && positionVote==optionIndexYouVote) || (positionVote!=optionIndexYouVote)
        }else{
            // Nếu là bỏ phiếu nhiều phương án
            isEnable=true
        }
        action(isEnable)
    }

}

package com.cyretro.amis.screen.main.applist.newfeed.adapter.viewholder

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.ShowMoreTextView
import com.cyretro.amis.customview.chipview.chipslayoutmanager.util.log.Log
import com.cyretro.amis.customview.imagenewfeed.ImageNewFeed
import com.cyretro.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.enums.EEndTimeType
import com.cyretro.amis.data.enums.PostType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.screen.main.applist.newfeed.adapter.NewsFeedAdapter

class ContentFeedViewHolder(
    itemView: View,
    private val listener: NewsFeedAdapter.ItemListener
) : BaseViewHolder<IBaseNewsFeedItem>(itemView) {

    private fun bindContent(postEntity: PostEntity, adapterPosition: Int) {
        try {
            // The flag is read before it is written. A tap opens the detail only if the flag was
            // already true, and every tap leaves it true.
            itemView.findViewById<ShowMoreTextView>(R.id.tvStatus).setOnClickListener {
                MISACommon.disableView(it)
                if (AppPreferences.getBoolean("GLOBAL_KEY_TO_POST_DETAIL", false))
                    listener.onClickComment(postEntity, adapterPosition, false, false)
                AppPreferences.setBoolean("GLOBAL_KEY_TO_POST_DETAIL", true)
            }

            // Every branch sets the visibility of every section, because a recycled holder keeps
            // whatever the previous post showed. A branch that skips one would leak that section
            // into this post.
            when (postEntity.postType) {
                PostType.TYPE_NEWS -> {
                    // This inner catch lets a news-layout failure still reach the flContent click
                    // listener below. Failures in the other branches go to the outer catch and
                    // skip that listener.
                    try {
                        itemView.findViewById<LinearLayout>(R.id.viewAttachmentForDisplay).visibility = View.GONE

                        itemView.findViewById<LinearLayout>(R.id.lnHeader).visibility = View.VISIBLE
                        // The screen width is divided by 10 as an Int before scaling, so the
                        // remainder is dropped. For example, width 1080 gives 108 * 6.35 = 685.8,
                        // stored as 685. Width 1089 also gives 685.
                        itemView.findViewById<AppCompatImageView>(R.id.ivNews).layoutParams.height =
                            ((MISACommon.getScreenWidth(itemView.context) / 10) * 6.35).toInt()
                        itemView.findViewById<AppCompatImageView>(R.id.ivNews).layoutParams.width =
                            MISACommon.getScreenWidth(itemView.context)
                        Log.e(
                            "ivNews.layoutParams.height",
                            itemView.findViewById<AppCompatImageView>(R.id.ivNews).layoutParams.height.toString()
                        )

                        itemView.findViewById<LinearLayout>(R.id.lnNews).visibility = View.VISIBLE
                        itemView.findViewById<LinearLayout>(R.id.lnStatus).visibility = View.GONE
                        itemView.findViewById<RelativeLayout>(R.id.lnPostAuto).visibility = View.GONE
                        itemView.findViewById<LinearLayout>(R.id.viewPoll).visibility = View.GONE
                        displayDataNews(
                            itemView.findViewById(R.id.ivNews),
                            itemView.findViewById(R.id.tvNewsTitle),
                            postEntity,
                            itemView.findViewById(R.id.tvNewsHashtag)
                        )
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }

                PostType.TYPE_STATUS,
                PostType.TYPE_INNOVATION -> {
                    itemView.findViewById<LinearLayout>(R.id.lnHeader).visibility = View.VISIBLE
                    itemView.findViewById<LinearLayout>(R.id.lnNews).visibility = View.GONE
                    itemView.findViewById<LinearLayout>(R.id.lnStatus).visibility = View.VISIBLE
                    itemView.findViewById<RelativeLayout>(R.id.lnPostAuto).visibility = View.GONE
                    itemView.findViewById<LinearLayout>(R.id.viewPoll).visibility = View.GONE
                    itemView.findViewById<LinearLayout>(R.id.viewAttachmentForDisplay).visibility = View.VISIBLE

                    displayDataStatus(
                        itemView.findViewById<ImageNewFeed>(R.id.viewImageStatus),
                        itemView.findViewById<ShowMoreTextView>(R.id.tvStatus),
                        postEntity
                    )
                    displayViewAttachment(
                        itemView.findViewById<LinearLayout>(R.id.viewAttachmentForDisplay),
                        postEntity,
                        itemView.findViewById<TextView>(R.id.tvAttachCount),
                        itemView.findViewById<RecyclerView>(R.id.rcvAttach),
                        itemView.findViewById<RecyclerView>(R.id.rcvAttachInitiative),
                        itemView.findViewById<LinearLayout>(R.id.viewAttachmentInitiative),
                        itemView.findViewById<TextView>(R.id.tvAttachInitiativeCount)
                    )
                }

                PostType.TYPE_VOTE -> {
                    itemView.findViewById<LinearLayout>(R.id.viewAttachmentForDisplay).visibility = View.GONE

                    itemView.findViewById<LinearLayout>(R.id.lnHeader).visibility = View.VISIBLE
                    itemView.findViewById<LinearLayout>(R.id.lnNews).visibility = View.GONE
                    itemView.findViewById<LinearLayout>(R.id.lnStatus).visibility = View.GONE
                    itemView.findViewById<RelativeLayout>(R.id.lnPostAuto).visibility = View.GONE
                    itemView.findViewById<LinearLayout>(R.id.viewPoll).visibility = View.VISIBLE
                    // Nested scrolling is turned off on the poll's scroll view while it sits
                    // inside the feed's RecyclerView.
                    itemView.findViewById<NestedScrollView>(R.id.nestedScrollView).isNestedScrollingEnabled = false
                    // If the start time is missing or does not parse, it falls back to the current
                    // time. Then isVoting below is false, since a later "now" cannot be earlier.
                    val startTime =
                        DateTimeUtil.getDateFromString(
                            postEntity.pollDetail?.startTime,
                            "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                        )?.time ?: DateTimeUtil.getCurrentCalendar().time.time
                    // True only when the poll's start time is still in the future.
                    val isVoting =
                        startTime > DateTimeUtil.getCurrentCalendar().time.time
                    // A poll that has not started yet is always marked inactive, so it takes the
                    // inactive branch below.
                    if (isVoting) {
                        postEntity.inActive = true
                    }
                    // This is hidden before displayPollDetail, which receives the same view and
                    // may change it.
                    itemView.findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.GONE
                    //kiểm tra xem người dùng đc bình chọn chưa
                    val isVoted = postEntity.pollDetail?.listOption!!.any { youVoted(it.listVoted) }
                    // Inactive and not started: the end-time color depends on endTimeType.
                    // Inactive and started: the vote button is hidden. Active: the vote button is
                    // shown and the end-time color is left as it was.
                    if (postEntity.inActive == true) {
                        if (isVoting) {
                            val isUnlimited =
                                postEntity.pollDetail?.endTimeType == EEndTimeType.UNLIMITED
                            if (isUnlimited) {
                                itemView.findViewById<TextView>(R.id.tvVoteImage).visibility = View.GONE
                                itemView.findViewById<TextView>(R.id.tvEndTime).setTextColor(Color.parseColor("#E1922A"))
                            } else {
                                itemView.findViewById<TextView>(R.id.tvEndTime).setTextColor(Color.parseColor("#000000"))
                                itemView.findViewById<TextView>(R.id.tvVoteImage).visibility = View.VISIBLE
                            }
                        } else {
                            itemView.findViewById<TextView>(R.id.tvVoteImage).visibility = View.GONE
                            itemView.findViewById<TextView>(R.id.tvEndTime).setTextColor(Color.parseColor("#E1922A"))
                        }
                    } else {
                        itemView.findViewById<TextView>(R.id.tvVoteImage).visibility = View.VISIBLE
                    }
                    // Both arms set text, color and background, so a reused holder never keeps the
                    // other state's look.
                    if (isVoted) {
                        itemView.findViewById<TextView>(R.id.tvVoteImage).text =
                            itemView.context.getString(R.string.change_vote)
                        itemView.findViewById<TextView>(R.id.tvVoteImage).setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.blue_primary
                            )
                        )
                        itemView.findViewById<TextView>(R.id.tvVoteImage)
                            .setBackgroundResource(R.drawable.selector_button_light_blue)
                    } else {
                        itemView.findViewById<TextView>(R.id.tvVoteImage).text =
                            itemView.context.getString(R.string.vote)
                        itemView.findViewById<TextView>(R.id.tvVoteImage).setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.textBlack
                            )
                        )
                        itemView.findViewById<TextView>(R.id.tvVoteImage)
                            .setBackgroundResource(R.drawable.selector_button_gray)
                    }
                    // A Gson round trip creates a separate PostEntity instance. Only fields that
                    // Gson serializes carry over to it. Both the copy and the original are passed
                    // on.
                    val postCoppy = Gson().fromJson(
                        postEntity.toJson(),
                        PostEntity::class.java
                    )
                    //hiển thị thông tin poll
                    displayPollDetail(
                        adapterPosition,
                        postCoppy,
                        postEntity,
                        itemView.findViewById<TextView>(R.id.tvPollContent),
                        itemView.findViewById<TextView>(R.id.tvPollTitle),
                        itemView.findViewById<TextView>(R.id.tvEndTime),
                        itemView.findViewById<RecyclerView>(R.id.rvPollOption),
                        itemView.findViewById<TextView>(R.id.tvSendPoll),
                        itemView.findViewById<TextView>(R.id.tvCancel),
                        isVoting,
                        itemView.findViewById<TextView>(R.id.tvPollOptionRemain),
                        itemView.findViewById<RecyclerView>(R.id.rcvImage),
                        itemView.findViewById<LinearLayout>(R.id.rlBottomButton)
                    )
                }

                else -> {
                    itemView.findViewById<LinearLayout>(R.id.lnHeader).visibility = View.GONE
                    itemView.findViewById<LinearLayout>(R.id.lnNews).visibility = View.GONE
                    itemView.findViewById<LinearLayout>(R.id.lnStatus).visibility = View.GONE
                    itemView.findViewById<RelativeLayout>(R.id.lnPostAuto).visibility = View.VISIBLE
                    itemView.findViewById<LinearLayout>(R.id.viewPoll).visibility = View.GONE
                    itemView.findViewById<LinearLayout>(R.id.viewAttachmentForDisplay).visibility = View.GONE

                    displayDataAuto(
                        itemView.context,
                        itemView.findViewById<AppCompatImageView>(R.id.ivPostAuto),
                        itemView.findViewById<TextView>(R.id.tvPostAutoTitle),
                        postEntity
                    )
                }
            }
            // postEntity and adapterPosition are captured as they were at bind time. This listener
            // is set only when no exception escaped the steps above.
            itemView.findViewById<FrameLayout>(R.id.flContent).setOnClickListener {
                MISACommon.disableView(it)
                listener.onClickViewDetail(postEntity, adapterPosition)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


}

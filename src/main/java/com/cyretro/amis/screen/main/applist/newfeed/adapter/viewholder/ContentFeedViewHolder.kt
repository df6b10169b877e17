/*
 * Binds one news-feed post into a list row and wires up its clicks. bindData takes the signed-in
 * user from AppPreferences, casts the item to PostEntity, and fills the last comment, header,
 * body, like and comment bar and initiative block in that order; it then decides whether the pin
 * icon shows. The body switches on postType between news, status or innovation, poll and automatic
 * layouts, and the two nested adapters draw polls with at most four option rows each. Clicks go
 * out through NewsFeedAdapter.ItemListener, except file taps, which go to
 * fileAttachmentClickConsumer, and group-name taps, which start EmptyGroupActivity directly.
 * Several steps change the entity in place: the like list, the poll's inActive flag, its option
 * order and its listVoted lists. Each bind step catches its own exceptions and passes them to
 * MISACommon.handleException, so a failure in one part leaves the other parts drawn.
 */
package com.cyretro.amis.screen.main.applist.newfeed.adapter.viewholder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.ReactionNewsFeedView
import com.cyretro.amis.customview.popup.ReactionPopup
import com.cyretro.amis.data.entities.insertpost.FileAttachment
import com.cyretro.amis.data.entities.login.User
import com.cyretro.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.amis.data.enums.LikeType
import com.cyretro.amis.screen.main.applist.newfeed.adapter.NewsFeedAdapter
import android.graphics.Color
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.customview.ShowMoreTextView
import com.cyretro.amis.customview.chipview.chipslayoutmanager.util.log.Log
import com.cyretro.amis.customview.imagenewfeed.ImageNewFeed
import com.cyretro.amis.data.enums.EEndTimeType
import com.cyretro.amis.data.enums.PostType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.toJson
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import androidx.core.view.isVisible
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.main.applist.group.EmptyGroupActivity
import com.cyretro.amis.screen.main.applist.group.GroupActivity
import java.util.Date
import com.cyretro.amis.data.entities.newsfeed.InitiativeStatus
import com.cyretro.amis.extensions.joinWith
import java.math.BigInteger
import java.text.DecimalFormat
import android.content.Context
import android.text.SpannableStringBuilder
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.cyretro.amis.base.GlideApp
import com.cyretro.amis.common.ViewUtils
import com.cyretro.amis.data.entities.newsfeed.CommentItemEntity
import com.cyretro.amis.data.entities.newsfeed.EFeatureImageEnum
import com.cyretro.amis.data.entities.newsfeed.PostAutoContent
import android.os.Handler
import android.text.util.Linkify
import android.text.Spanned
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyretro.amis.data.entities.newsfeed.PollDetail
import com.cyretro.amis.screen.main.applist.newfeed.HashtagWithStartIndex
import java.util.regex.Pattern
import android.annotation.SuppressLint
import android.content.Intent
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.constraintlayout.widget.ConstraintSet
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.customview.ReactionDisplayView
import com.cyretro.amis.data.entities.newsfeed.ListVoted
import vn.com.cyretro.ml.amis.R as MlR
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import java.util.Locale
import android.view.View.GONE
import android.view.View.VISIBLE
import com.cyretro.amis.data.entities.newsfeed.ListOptionPoll
import kotlin.math.roundToInt

/**
 * Phần nội dung của một bài viết
 */
@SuppressLint("CutPasteId", "SetTextI18n", "ClickableViewAccessibility")
class ContentFeedViewHolder(
    view: View,
    val listener: NewsFeedAdapter.ItemListener,
    private val isOnGroup: Boolean = false,
    private val fileAttachmentClickConsumer: (FileAttachment) -> Unit
) : BaseViewHolder<IBaseNewsFeedItem>(view) {
    /**
     * The signed-in user, copied from AppPreferences.cacheUser at the start of every bindData
     * call. It is lateinit, so bindLastComment, bindHeader, bindBottom and displayLikeView, which
     * all read it, must run after that assignment; reading it earlier throws. Only this class can
     * reassign it, because the setter is private.
     */
    lateinit var user: User
        private set
    /**
     * Looked up from itemView on every access instead of being stored, so it always matches the
     * context of the view this holder currently wraps.
     */
    private val context: Context
        get() = itemView.context

    /**
     * Fills the like and comment bar: the current like state, the comment button, the comment
     * count, and click handlers for like, long-press reactions, comment and the reaction summary.
     * The like tap edits postEntity.postLikes in place and redraws before the listener is called,
     * so the row shows the change without waiting for a rebind.
     */
    private fun bindBottom(postEntity: PostEntity) {
        try {
            itemView.apply {
                // Drawn once here from the postLikes present at bind time. The like handler below
                // calls it again after it has changed the list.
                displayLikeView(itemView, postEntity)
                // INVISIBLE rather than GONE keeps the comment button's space in the layout when
                // the permission forbids commenting. The same permission object is read again on
                // every bind, so a change in permission shows on the next bind.
                if (AMISApplication.mInstance.userNewFeedPermission.canInsertComment) {
                    this.findViewById<LinearLayout>(R.id.lnComment).visibility = View.VISIBLE
                } else {
                    this.findViewById<LinearLayout>(R.id.lnComment).visibility = View.INVISIBLE
                }
                this.findViewById<LinearLayout>(R.id.lnLike).setOnClickListener {
                    MISACommon.disableView(it)
                    // A template for the current user's like. When the tap turns an existing like
                    // off, its isLike, userID and userName are cleared below, so in that case the
                    // listener receives a model with isLike false and null userID and userName.
                    var model = PostLikeEntity(
                        postEntity.postID,
                        userID = this@ContentFeedViewHolder.user.userID,
                        userName = this@ContentFeedViewHolder.user.userName,
                        likeType = LikeType.TYPE_LIKE,
                        isLike = true
                    )
                    // isAdd decides whether the like animation plays, and isLike tells the
                    // listener that the tap removed an active like. Traced: an empty list gives
                    // isAdd true and isLike false; an active entry of this user gives isAdd false
                    // and isLike true; an inactive entry of this user, or no entry at all, gives
                    // isAdd true and isLike false.
                    var isAdd = false
                    var isLike = false
                    // A null or empty list is replaced by a new list that holds only the model, so
                    // the first like on a post needs no search.
                    if (postEntity.postLikes.isNullOrEmpty()) {
                        postEntity.postLikes = arrayListOf(model)
                        isAdd = true
                    } else {
                        // Người dùng đã có lượt thích trong danh sách hay chưa
                        var isFound = false
                        // Only the first entry with the current userID is changed, because the
                        // loop breaks right after it. Any duplicate entries for the same user are
                        // left as they were.
                        for (item in postEntity.postLikes!!) {
                            if (item.userID == model.userID) {
                                if (item.isLike == true) {
                                    item.isLike = false
                                    model.isLike = false
                                    model.userID = null
                                    model.userName = null
                                    isLike = true
                                } else {
                                    item.isLike = true
                                    // Turning an old inactive entry back on always sets the plain
                                    // like type, whatever reaction the entry held before.
                                    item.likeType = LikeType.TYPE_LIKE
                                    isAdd = true
                                }
                                isFound = true
                                break
                            }
                        }
                        if (!isFound) {
                            // There is no entry for this user yet, so the model is appended as a
                            // new active like. It then shows in displayLikeView on the next line.
                            postEntity.postLikes!!.add(model)
                            isAdd = true
                        }
                    }
                    displayLikeView(itemView, postEntity)
                    if (isAdd) {
                        // Only a tap that adds or re-activates a like plays the animation.
                        // Removing a like updates the button without animating.
                        startAnimationLike()
                    }
                    // The third argument is true on this tap path and false on the reaction popup
                    // path below, so the listener can tell the two sources apart. isLike is true
                    // only when this tap removed the user's active like.
                    listener.onLikeOrDislike(model, adapterPosition, true, isLike)
                }

                this.findViewById<LinearLayout>(R.id.lnLike).setOnLongClickListener {
                    // A long press opens the reaction picker with the current likes. Choosing a
                    // reaction builds a new active like of the chosen type, or TYPE_LIKE when the
                    // item is null, and sends it straight to the listener. Unlike the tap path,
                    // this path does not edit postLikes, so the row changes only when it is bound
                    // again.
                    val reactionPopup = ReactionPopup(
                        context!!,
                        postEntity.postLikes,
                        { item ->
                            val lastPostLikeEntity = PostLikeEntity(
                                postEntity.postID,
                                userID = this@ContentFeedViewHolder.user.userID,
                                userName = this@ContentFeedViewHolder.user.userName,
                                likeType = item?.type ?: LikeType.TYPE_LIKE,
                                isLike = true
                            )
                            listener.onLikeOrDislike(lastPostLikeEntity, adapterPosition, false, false)
                        }
                    )
                    // The y offset is minus the anchor's height minus the popup's height. This
                    // moves the popup, which showAsDropDown would place under viewReaction, up so
                    // that it sits above the anchor. Example: an anchor 40 px high and a popup 120
                    // px high give an offset of -160.
                    reactionPopup.showAsDropDown(
                        this.findViewById<View>(R.id.viewReaction),
                        0,
                        -this.findViewById<View>(R.id.viewReaction).height - reactionPopup.height
                    )
                    reactionPopup.touch()
                    // Returning false leaves the long press unconsumed.
                    false
                }

                // The count row shows only when totalCommentsCount is above zero; zero or a
                // negative value hides it. Example: a count of 3 is put into
                // R.string.comment_count as the string "3".
                if (postEntity.totalCommentsCount > 0) {
                    this.findViewById<TextView>(R.id.tvCommentCount).visibility = View.VISIBLE

                    this.findViewById<TextView>(R.id.tvCommentCount).text = String.format(
                        context.getString(R.string.comment_count),
                        postEntity.totalCommentsCount.toString()
                    )
                } else {
                    this.findViewById<TextView>(R.id.tvCommentCount).visibility = View.GONE
                }

                // The comment button passes true for isScrollToBottom and false for
                // isShowKeyBroad. The count text below relies on the listener's default values for
                // those two arguments instead.
                this.findViewById<LinearLayout>(R.id.lnComment).setOnClickListener {
                    MISACommon.disableView(it)
                    listener.onClickComment(postEntity, adapterPosition, true, false)
                }

                this.findViewById<TextView>(R.id.tvCommentCount).setOnClickListener {
                    MISACommon.disableView(it)
                    listener.onClickComment(postEntity, adapterPosition)
                }

                // Tapping the reaction summary hands the raw postLikes list to the listener, and
                // that list may be null.
                this.findViewById<ReactionNewsFeedView>(R.id.likeView).setOnClickListener {
                    MISACommon.disableView(it)
                    listener.onClickReactionList(postEntity.postLikes)
                }
            }
        } catch (e: Exception) {
            // An exception anywhere above stops the rest of the bar setup at that point. It is
            // reported and not rethrown, so bindData goes on with the next step.
            MISACommon.handleException(e)
        }
    }

    /**
     * Fills the body area for the post's type. Each branch makes one of lnNews, lnStatus, viewPoll
     * and lnPostAuto visible and hides the rest, because a recycled row may still show the layout
     * of a different post type. The adapterPosition parameter is the position passed to bindData
     * and hides the holder's own adapterPosition property inside this method.
     */
    private fun bindContent(postEntity: PostEntity, adapterPosition: Int) {
        try {
            // A tap on the status text opens the comment screen only when the
            // GLOBAL_KEY_TO_POST_DETAIL preference is already true, and every tap then stores
            // true. So a tap made while the flag is false does not navigate, and taps after it do.
            itemView.findViewById<ShowMoreTextView>(R.id.tvStatus).setOnClickListener {
                MISACommon.disableView(it)
                if (AppPreferences.getBoolean("GLOBAL_KEY_TO_POST_DETAIL", false))
                    listener.onClickComment(postEntity, adapterPosition, false, false)
                AppPreferences.setBoolean("GLOBAL_KEY_TO_POST_DETAIL", true)
            }

            when (postEntity.postType) {
                PostType.TYPE_NEWS -> {
                    try {
                        itemView.findViewById<LinearLayout>(R.id.viewAttachmentForDisplay).visibility = View.GONE

                        itemView.findViewById<LinearLayout>(R.id.lnHeader).visibility = View.VISIBLE
                        // The news image is sized to the full screen width and about 0.635 of that
                        // width in height. The width is divided by 10 as an integer before the
                        // multiplication. Example: a 1080 px screen gives 108 * 6.35 = 685.8,
                        // truncated to 685 px; a 1085 px screen also gives 108 and therefore 685
                        // px.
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
                        // displayDataNews draws the image, the title and the hashtags. News posts
                        // have their own try, so a failure here still lets the flContent click
                        // below be set.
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

                // Status and innovation posts share one layout. Text and images go through
                // displayDataStatus, and files go through displayViewAttachment, which can hide
                // the attachment area again when none of the post's files has the normal type.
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

                // Poll posts. This branch decides whether the vote button shows and how the
                // end-time text is coloured, based on inActive, the start time and the end-time
                // type. displayPollDetail then fills in the poll itself.
                PostType.TYPE_VOTE -> {
                    itemView.findViewById<LinearLayout>(R.id.viewAttachmentForDisplay).visibility = View.GONE

                    itemView.findViewById<LinearLayout>(R.id.lnHeader).visibility = View.VISIBLE
                    itemView.findViewById<LinearLayout>(R.id.lnNews).visibility = View.GONE
                    itemView.findViewById<LinearLayout>(R.id.lnStatus).visibility = View.GONE
                    itemView.findViewById<RelativeLayout>(R.id.lnPostAuto).visibility = View.GONE
                    itemView.findViewById<LinearLayout>(R.id.viewPoll).visibility = View.VISIBLE
                    itemView.findViewById<NestedScrollView>(R.id.nestedScrollView).isNestedScrollingEnabled = false
                    // The start time is parsed with a pattern that includes a zone offset. When
                    // pollDetail, its startTime or the parse result is null, the current time is
                    // used instead, which makes isVoting below false.
                    val startTime =
                        DateTimeUtil.getDateFromString(
                            postEntity.pollDetail?.startTime,
                            "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                        )?.time ?: DateTimeUtil.getCurrentCalendar().time.time
                    // isVoting is true only when the start time is strictly later than now, that
                    // is, for a poll that has not opened yet. Example: a start one hour ahead
                    // gives true; a start one minute ago, or a missing start time, gives false.
                    val isVoting =
                        startTime > DateTimeUtil.getCurrentCalendar().time.time
                    if (isVoting) {
                        // A poll that has not started is marked inActive on the shared entity
                        // itself. Every later read of inActive for this post, including the one in
                        // displayPollDetail, therefore treats it as inactive.
                        postEntity.inActive = true
                    }
                    // rlBottomButton is hidden for every poll here, and no step in this class sets
                    // it visible again.
                    itemView.findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.GONE
                    //kiểm tra xem người dùng đc bình chọn chưa
                    val isVoted = postEntity.pollDetail?.listOption!!.any { youVoted(it.listVoted) }
                    // isVoted, computed on the line above, throws through its !! when pollDetail
                    // or listOption is null, and the outer catch then ends bindContent. Vote
                    // button rules for an inactive poll: if it has not started, the button is
                    // hidden when its end type is UNLIMITED and shown otherwise; if it has
                    // started, the button is hidden. For an active poll the button is always
                    // shown.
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
                    // The label and style of the vote button depend only on whether the current
                    // user's ID appears in any option's listVoted. With a vote the button reads
                    // change_vote; without one it reads vote.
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
                    // A deep copy made by a JSON round trip. displayPollDetail receives the copy
                    // as originalPostEntity, and onRestorePollClick later reads pollDetail from it
                    // to undo local changes made to postEntity.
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
                    // Every other post type, including automatic posts, shows only lnPostAuto. The
                    // header row is hidden as well, and no attachments are shown.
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
            // This listener is set after the type branch, so all post types share the same detail
            // click. When the outer try catches an exception from a branch, this line is skipped
            // on that bind.
            itemView.findViewById<FrameLayout>(R.id.flContent).setOnClickListener {
                MISACommon.disableView(it)
                listener.onClickViewDetail(postEntity, adapterPosition)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Binds the post header: author, time and view count, scope icon and option buttons.
    private fun bindHeader(postEntity: PostEntity) {
        try {
            val context = itemView.context
            val ivAvatar = itemView.findViewById<AvatarView>(R.id.ivAvatar)
            val tvTime = itemView.findViewById<TextView>(R.id.tvtime)
            val tvAuthor = itemView.findViewById<TextView>(R.id.tvAuthor)
            val lnHeader = itemView.findViewById<LinearLayout>(R.id.lnHeader)
            val ivOption = itemView.findViewById<AppCompatImageView>(R.id.ivOption)
            val ivOptionPostAuto = itemView.findViewById<AppCompatImageView>(R.id.ivOptionPostAuto)

            // The avatar first gets a text avatar made from the author name on the default avatar
            // colour. The chained call then asks for an image by author ID.
            ivAvatar.setTextAvatar(
                postEntity.authorName,
                ContextCompat.getColor(context, R.color.default_color_avatar)
            )
                .setAvatarFromId(postEntity.authorID)

            // When publishDate is missing, the label falls back to the current time converted into
            // the default format, so it is computed for the present moment.
            val mTime = DateTimeUtil.getTimeAgoLabelForNews(
                context,
                postEntity.publishDate
                    ?: DateTimeUtil.convertDateTimeToDefaultFormat(Date().toString())
            )
            // With a positive viewer count, the time and the count go through a plural resource:
            // views1 inside a group or for a post with a groupID, views2 otherwise, and
            // totalViewer picks the plural form. With no viewers only the time is shown, followed
            // by a bullet outside groups; the extra viewer argument to String.format is then
            // ignored.
            val mContentTime = if ((postEntity.totalViewer ?: 0) > 0)
                String.format(
                    if (isOnGroup || postEntity.groupID != null) context.resources.getQuantityString(R.plurals.views1, postEntity.totalViewer ?: 0) else context.resources.getQuantityString(
                        R.plurals.views2, postEntity.totalViewer ?: 0
                    ), mTime, postEntity.totalViewer
                )
            else
                String.format(
                    if (isOnGroup || postEntity.groupID != null) "%s " else "%s \u2022",
                    mTime, postEntity.totalViewer
                )

            // Two click regions split the text at the length of mTime. The time part calls
            // onPostScopeClick with the post's organization units, and the rest calls
            // onViewCountClick. Example: mTime "5m" in the text "5m •" gives the range 0..2 to the
            // first span and 2..4 to the second.
            val mSpanTime = SpannableString(mContentTime)
            mSpanTime.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        listener.onPostScopeClick(postEntity.simpleListOrganizationUnit)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        // Both spans replace the link colour and the underline that a
                        // ClickableSpan draws by default with the plain gray text colour, so the
                        // time line still looks like normal text.
                        ds.color = context.resources.getColor(R.color.textGray)
                        ds.isUnderlineText = false
                    }
                },
                0,
                mTime?.length ?: 0,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            mSpanTime.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        listener.onViewCountClick(
                            postEntity.postID,
                            postEntity.totalViewer ?: 0
                        )
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = context.resources.getColor(R.color.textGray)
                        ds.isUnderlineText = false
                    }
                },
                mTime?.length ?: 1,
                mSpanTime.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // LinkMovementMethod is what delivers taps to the ClickableSpans. The transparent
            // highlight colour stops the pressed span from being tinted.
            tvTime.text = mSpanTime
            tvTime.movementMethod = LinkMovementMethod.getInstance()
            tvTime.setHighlightColor(Color.TRANSPARENT)
            // Inside a group, or for a post with a groupID, no scope icon is drawn. Elsewhere an
            // end icon shows whether the post is public, meaning it has no organization units, or
            // is limited in scope. For innovation and poll posts the type branches below set the
            // drawables again and add a leading icon.
            if (isOnGroup || postEntity.groupID != null) {
                tvTime.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    null,
                    null
                )
            } else {
                tvTime.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    context.getDrawable(
                        if (isPublicPost(postEntity))
                            R.drawable.ic_group_public
                        else
                            R.drawable.ic_group_has_scope
                    ),
                    null
                )
            }

            tvAuthor.movementMethod = LinkMovementMethod.getInstance()
            // The author line differs by post type only in its string resource and leading icon:
            // innovation posts use share_innovation, polls use create_poll, and all others use
            // author_name. On a group screen, or when the post has no group name, the line is
            // author-only text and a tap anywhere opens user info. Otherwise the author-and-group
            // text gets two click regions from setSpannableClick.
            when (postEntity.postType) {
                PostType.TYPE_INNOVATION -> {
                    tvAuthor?.linksClickable = true
                    tvAuthor.movementMethod = LinkMovementMethod.getInstance()
                    // The check is on the row's context. A row shown inside GroupActivity or
                    // EmptyGroupActivity never gets the group link, even when the post carries a
                    // group name.
                    if (context is GroupActivity || context is EmptyGroupActivity) {
                        tvAuthor.text =
                            Html.fromHtml(
                                String.format(
                                    context.getString(R.string.share_innovation),
                                    postEntity.authorName
                                )
                            )
                        tvAuthor.setOnClickListener {
                            bindHeaderUserNameClick1(this, postEntity, it)
                        }
                    } else {
                        if (postEntity.groupName.isNullOrEmptyOrBlankValue()) {
                            tvAuthor.text =
                                Html.fromHtml(
                                    String.format(
                                        context.getString(R.string.share_innovation),
                                        postEntity.authorName
                                    )
                                )
                            tvAuthor.setOnClickListener {
                                bindHeaderUserNameClick2(this, postEntity, it)
                            }
                        } else {
                            // The split point is the length of the rendered author-only string.
                            // The user span therefore covers exactly that prefix, and the rest,
                            // which includes the group name, opens the group. This relies on the
                            // _spannable resource starting with the same text as the plain one.
                            tvAuthor.setText(
                                setSpannableClick(
                                    postEntity,
                                    Html.fromHtml(
                                        String.format(
                                            context.getString(R.string.share_innovation_spannable),
                                            postEntity.authorName,
                                            postEntity.groupName
                                        )
                                    ),
                                    0,
                                    Html.fromHtml(
                                        String.format(
                                            context.getString(R.string.share_innovation),
                                            postEntity.authorName
                                        )
                                    ).length,
                                    Html.fromHtml(
                                        String.format(
                                            context.getString(R.string.share_innovation),
                                            postEntity.authorName
                                        )
                                    ).length
                                ), TextView.BufferType.SPANNABLE
                            )
                        }
                    }
                    // The leading icon marks an innovation post. Outside groups the scope icon is
                    // passed again as the end drawable, because this call replaces all four
                    // drawables at once.
                    if (isOnGroup || postEntity.groupID != null) {
                        tvTime.setCompoundDrawablesWithIntrinsicBounds(
                            context.getDrawable(
                                R.drawable.ic_light16
                            ), null, null, null
                        )
                    } else {
                        tvTime.setCompoundDrawablesWithIntrinsicBounds(
                            context.getDrawable(
                                R.drawable.ic_light16
                            ), null, context.getDrawable(
                                if (isPublicPost(postEntity))
                                    R.drawable.ic_group_public
                                else
                                    R.drawable.ic_group_has_scope

                            ), null
                        )
                    }
                }
                PostType.TYPE_VOTE -> {
                    tvAuthor.linksClickable = true
                    tvAuthor.movementMethod = LinkMovementMethod.getInstance()
                    if (context is GroupActivity || context is EmptyGroupActivity) {
                        tvAuthor.text =
                            Html.fromHtml(
                                String.format(
                                    context.getString(R.string.create_poll),
                                    postEntity.authorName
                                )
                            )
                        tvAuthor.setOnClickListener {
                            bindHeaderUserNameClick3(this, postEntity, it)
                        }
                    } else {
                        if (postEntity.groupName.isNullOrEmptyOrBlankValue()) {
                            tvAuthor.text =
                                Html.fromHtml(String.format(
                                    context.getString(R.string.create_poll),
                                    postEntity.authorName
                                ))
                            tvAuthor.setOnClickListener {
                                bindHeaderUserNameClick4(this, postEntity, it)
                            }
                        } else {
                            tvAuthor.setText(
                                setSpannableClick(
                                    postEntity,
                                    Html.fromHtml(
                                        String.format(
                                            context.getString(R.string.create_poll_spannable),
                                            postEntity.authorName,
                                            postEntity.groupName
                                        )
                                    ),
                                    0,
                                    Html.fromHtml(
                                        String.format(
                                            context.getString(R.string.create_poll),
                                            postEntity.authorName
                                        )
                                    ).length,
                                    Html.fromHtml(
                                        String.format(
                                            context.getString(R.string.create_poll),
                                            postEntity.authorName
                                        )
                                    ).length
                                ), TextView.BufferType.SPANNABLE
                            )
                        }
                    }
                    // Same rule as for innovation posts, with the poll icon as the leading
                    // drawable.
                    if (isOnGroup || postEntity.groupID != null) {
                        tvTime.setCompoundDrawablesWithIntrinsicBounds(
                            context.getDrawable(
                                R.drawable.ic_poll16
                            ), null, null, null
                        )
                    } else {
                        tvTime.setCompoundDrawablesWithIntrinsicBounds(
                            context.getDrawable(
                                R.drawable.ic_poll16
                            ), null, context.getDrawable(
                                if (isPublicPost(postEntity))
                                    R.drawable.ic_group_public
                                else
                                    R.drawable.ic_group_has_scope
                            ), null
                        )
                    }
                }
                else -> {
                    tvAuthor.linksClickable = true
                    tvAuthor.movementMethod = LinkMovementMethod.getInstance()
                    if (context is GroupActivity || context is EmptyGroupActivity) {
                        tvAuthor.text =
                            Html.fromHtml(String.format(
                                context.getString(R.string.author_name),
                                postEntity.authorName
                            ))
                        tvAuthor.setOnClickListener {
                            bindHeaderUserNameClick5(this, postEntity, it)
                        }
                    } else {
                        if (postEntity.groupName.isNullOrEmptyOrBlankValue()) {
                            tvAuthor.text = Html.fromHtml(
                                String.format(
                                    context.getString(R.string.author_name),
                                    postEntity.authorName
                                )
                            )
                            tvAuthor.setOnClickListener {
                                bindHeaderUserNameClick6(
                                    this,
                                    postEntity,
                                    it
                                )
                            }
                        } else {
                            tvAuthor.setText(
                                setSpannableClick(
                                    postEntity,
                                    Html.fromHtml(
                                        String.format(
                                            context.getString(R.string.author_name_spannable),
                                            postEntity.authorName,
                                            postEntity.groupName
                                        )
                                    ),
                                    0,
                                    Html.fromHtml(
                                        String.format(
                                            context.getString(R.string.author_name),
                                            postEntity.authorName
                                        )
                                    ).length,
                                    Html.fromHtml(
                                        String.format(
                                            context.getString(R.string.author_name),
                                            postEntity.authorName
                                        )
                                    ).length
                                ), TextView.BufferType.SPANNABLE
                            )
                        }
                    }
                    // Only this branch passes null to setImageCheck on the avatar; innovation and
                    // poll posts leave it as it was.
                    ivAvatar?.setImageCheck(null)
                }
            }

            // Header clicks go through companion functions that receive this holder. The
            // post-option and detail handlers read holder.adapterPosition when the click happens,
            // so they see the row's position at that moment.
            lnHeader.setOnClickListener { bindHeaderDetailClick(this, postEntity, it) }
            ivAvatar.setOnClickListener { bindHeaderUserInfoClick(this, postEntity, it) }
            ivOption?.setOnClickListener { bindHeaderPostOptionClick1(this, postEntity, it) }
            ivOptionPostAuto?.setOnClickListener { bindHeaderPostOptionClick2(this, postEntity, it) }
            // The option button for automatic posts shows only when isShowPostAutoOption is set
            // and the user may edit this post: another person's post needs canModifiedOtherPost,
            // and the user's own post needs canModifiedSelfPost. Example: an own post where only
            // canModifiedOtherPost is granted stays hidden.
            ivOptionPostAuto.isVisible =
                postEntity.isShowPostAutoOption && ((AMISApplication.mInstance.userNewFeedPermission.canModifiedOtherPost && user.userID != postEntity.authorID)
                        || (user.userID == postEntity.authorID && AMISApplication.mInstance.userNewFeedPermission.canModifiedSelfPost))

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    /**
     * Shows the initiative status badge and info block for innovation posts only; for every other
     * type both are hidden. A null or unknown status code gets the not-evaluated text and colours,
     * the same as NOT_EVALUATE.
     */
    private fun bindInitiativeInfo(postEntity: PostEntity) {
        try {
            if (postEntity.postType == PostType.TYPE_INNOVATION) {
                itemView.findViewById<TextView>(R.id.tvInitiativeStatus).visibility = View.VISIBLE
                when (postEntity.initiativeInfo?.status) {
                    InitiativeStatus.NOT_EVALUATE.code -> {
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).text = context.getString(R.string.initiative_not_evaluate)
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).setBackgroundColor(Color.parseColor("#fff7ee"))
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).setTextColor(Color.parseColor("#ff7700"))
                    }
                    // EVALUATED sets only the text. The badge's background and text colour are not
                    // set in this branch.
                    InitiativeStatus.EVALUATED.code -> {
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).text = context.getString(R.string.initiative_evaluated)
                    }
                    InitiativeStatus.WILL_USE.code -> {
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).text = context.getString(R.string.initiative_will_use)
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).setBackgroundColor(Color.parseColor("#e7f3e5"))
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).setTextColor(Color.parseColor("#1a8800"))
                    }
                    InitiativeStatus.USED.code -> {
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).text = context.getString(R.string.initiative_used)
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).setBackgroundColor(Color.parseColor("#e7f3e5"))
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).setTextColor(Color.parseColor("#1a8800"))
                    }
                    InitiativeStatus.USED_BEFORE.code -> {
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).text = context.getString(R.string.initiative_used_before)
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).setBackgroundColor(Color.parseColor("#f1f2f6"))
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).setTextColor(Color.parseColor("#212121"))
                    }
                    InitiativeStatus.DUPLICATE_EXIST_INITIATIVE.code -> {
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).text = context.getString(R.string.initiative_duplicate)
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).setBackgroundColor(Color.parseColor("#f1f2f6"))
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).setTextColor(Color.parseColor("#212121"))
                    }
                    InitiativeStatus.NOT_USE.code -> {
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).text = context.getString(R.string.initiative_not_use)
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).setBackgroundColor(Color.parseColor("#f1f2f6"))
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).setTextColor(Color.parseColor("#212121"))
                    }
                    InitiativeStatus.AWAITING_APPROVAL.code -> {
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).text = context.getString(R.string.initiative_awaiting_approval)
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).setBackgroundColor(Color.parseColor("#fff7ee"))
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).setTextColor(Color.parseColor("#ff7700"))
                    }
                    else -> {
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).text = context.getString(R.string.initiative_not_evaluate)
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).setBackgroundColor(Color.parseColor("#fff7ee"))
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).setTextColor(Color.parseColor("#ff7700"))
                    }
                }

                // The info block needs either an earned value, which may be any non-null value
                // including zero, or a non-empty type list. Without both, the block is hidden and
                // the method returns before the rows below are touched.
                if (postEntity.initiativeInfo?.earnedValue != null || postEntity.initiativeInfo?.listType?.isNotEmpty() == true) {
                    itemView.findViewById<LinearLayout>(R.id.lnInitiativeInfo).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<LinearLayout>(R.id.lnInitiativeInfo).visibility = View.GONE
                    return
                }

                // The earned value row shows only for a value above zero and a status other than
                // AWAITING_APPROVAL. DecimalFormat groups the digits and the commas are then
                // replaced with dots: in a locale that groups with commas, 1234567 becomes
                // "1,234,567" and then "1.234.567".
                if ((postEntity.initiativeInfo?.earnedValue ?: BigInteger.ZERO) > BigInteger.ZERO
                    && postEntity.initiativeInfo?.status != InitiativeStatus.AWAITING_APPROVAL.code) {
                    itemView.findViewById<View>(R.id.viewInitiativeSeparator).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tvEarnedValue).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tvEarnedValueTitle).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tvEarnedValue).text = Html.fromHtml(
                        String.format(
                            context.getString(R.string.earned_value_format),
                            DecimalFormat("#,###,###").format(postEntity.initiativeInfo?.earnedValue
                                ?: 0).replace(",", ".")
                        )
                    )
                } else {
                    itemView.findViewById<View>(R.id.viewInitiativeSeparator).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tvEarnedValue).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tvEarnedValueTitle).visibility = View.GONE
                }

                // Type names are joined with "," through joinWith. A null initiativeTypeName is
                // mapped to an empty string first, so that type still takes a place in the joined
                // list.
                if (postEntity.initiativeInfo?.listType.isNullOrEmpty()) {
                    itemView.findViewById<TextView>(R.id.tvInitiativeType).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tvInitiativeTypeTitle).visibility = View.GONE
                } else {
                    itemView.findViewById<TextView>(R.id.tvInitiativeTypeTitle).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tvInitiativeType).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tvInitiativeType).text =
                        (postEntity.initiativeInfo?.listType?.map { it.initiativeTypeName ?: "" } as ArrayList<String>)
                            .joinWith(",")
                }
            } else {
                itemView.findViewById<TextView>(R.id.tvInitiativeStatus).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.lnInitiativeInfo).visibility = View.GONE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Click handlers used by bindHeader. Each takes the holder as a parameter, because functions
     * in a companion object have no holder instance of their own. All six bindHeaderUserNameClick
     * variants call onClickViewUserName; both post-option variants call MISACommon.disableView and
     * then onClickPostOption with the holder's adapterPosition at click time.
     */
    companion object {
        private fun bindHeaderUserNameClick1(holder: ContentFeedViewHolder, postEntity: PostEntity, view: View) {
            holder.onClickViewUserName(view, postEntity)
        }

        private fun bindHeaderPostOptionClick2(holder: ContentFeedViewHolder, postEntity: PostEntity, view: View) {
            MISACommon.disableView(view)
            holder.listener.onClickPostOption(postEntity, holder.adapterPosition)
        }

        private fun bindHeaderUserNameClick2(holder: ContentFeedViewHolder, postEntity: PostEntity, view: View) {
            holder.onClickViewUserName(view, postEntity)
        }

        private fun bindHeaderUserNameClick3(holder: ContentFeedViewHolder, postEntity: PostEntity, view: View) {
            holder.onClickViewUserName(view, postEntity)
        }

        private fun bindHeaderUserNameClick4(holder: ContentFeedViewHolder, postEntity: PostEntity, view: View) {
            holder.onClickViewUserName(view, postEntity)
        }

        private fun bindHeaderUserNameClick5(holder: ContentFeedViewHolder, postEntity: PostEntity, view: View) {
            holder.onClickViewUserName(view, postEntity)
        }

        private fun bindHeaderUserNameClick6(holder: ContentFeedViewHolder, postEntity: PostEntity, view: View) {
            holder.onClickViewUserName(view, postEntity)
        }

        private fun bindHeaderDetailClick(holder: ContentFeedViewHolder, postEntity: PostEntity, view: View) {
            MISACommon.disableView(view)
            holder.listener.onClickViewDetail(postEntity, holder.adapterPosition)
        }

        private fun bindHeaderUserInfoClick(holder: ContentFeedViewHolder, postEntity: PostEntity, view: View) {
            MISACommon.disableView(view)
            holder.listener.onClickViewUserInfo(postEntity)
        }

        private fun bindHeaderPostOptionClick1(holder: ContentFeedViewHolder, postEntity: PostEntity, view: View) {
            MISACommon.disableView(view)
            holder.listener.onClickPostOption(postEntity, holder.adapterPosition)
        }
    }

    /**
     * Cập nhật view của last comment
     *
     * @param postEntity: PostEntity
     */
    private fun bindLastComment(postEntity: PostEntity) {
        try {
            //Nếu bài viết hiện tại khoá bình luận
            if (postEntity.isLockComment == true) {
                itemView.findViewById<ConstraintLayout>(R.id.rlCommentBound).visibility = View.GONE
                return
            } else {
                // The comment area is made visible first and hidden again just below when there
                // are no top comments, so a locked post and a post without comments both end with
                // it hidden.
                itemView.findViewById<ConstraintLayout>(R.id.rlCommentBound).visibility = View.VISIBLE
            }
            //Nếu không có comment
            if (postEntity.topComment.isNullOrEmpty()) {
                itemView.findViewById<ConstraintLayout>(R.id.rlCommentBound).visibility = View.GONE
                return
            }
            //Lấy comment cuối cùng
            var commentItemEntity = postEntity.topComment?.last() ?: CommentItemEntity()

            // The entry shown is the last element of topComment. The empty check above guarantees
            // that element exists here.
            itemView.findViewById<ConstraintLayout>(R.id.rlCommentBound).visibility = View.VISIBLE
            //Set thông tin người bình luận cuối cùng
            itemView.findViewById<AvatarView>(R.id.avAvatarLastComment)
                    .setTextAvatar(
                            commentItemEntity.userName,
                            ContextCompat.getColor(itemView.context, R.color.default_color_avatar)
                    )
                    .setAvatarFromId(commentItemEntity.userID)
            // The user name is parsed as HTML in compact mode, so HTML entities in the name appear
            // as their characters.
            itemView.findViewById<TextView>(R.id.tvCommentUserName).text =
                    HtmlCompat.fromHtml(commentItemEntity.userName ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
            // content is the comment body with its HTML reduced to plain text. An empty or blank
            // result hides tvContent, removes the bubble background and sets the left padding to
            // zero, while keeping the top, right and bottom padding.
            var content = HtmlCompat.fromHtml(commentItemEntity.body ?: "", HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV).toString()
            //Nếu nội dung của comment không có giá trị
            if (content.isNullOrEmptyOrBlankValue()) {
                itemView.findViewById<TextView>(R.id.tvContent).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.lnParentComment).background = null
                itemView.findViewById<LinearLayout>(R.id.lnParentComment).setPadding(
                        0,
                        itemView.context.resources.getDimensionPixelSize(R.dimen._6sdp),
                        itemView.context.resources.getDimensionPixelSize(R.dimen._12sdp),
                        itemView.context.resources.getDimensionPixelSize(R.dimen._6sdp)
                )
            } else {
                itemView.findViewById<TextView>(R.id.tvContent).visibility = View.VISIBLE
                //Nếu nội dung comment có tag thì mới dùng hàm buildMention để build lại chuỗi
                try {
                    // Bodies that contain mentions go through buildMention, which writes into
                    // tvContent itself. The text is then read back, passed through addSmiles and
                    // set again.
                    if (!MISACommon.isNullOrEmpty(content)) {
                        if (MISACommon.hasMention(content)) {
                            MISACommon.buildMention(itemView.findViewById<TextView>(R.id.tvContent), content, itemView.context, null, R.color.textBlue, true)
                            val builder = SpannableString.valueOf(itemView.findViewById<TextView>(R.id.tvContent).text)
                            ViewUtils.addSmiles(itemView.context, builder)
                            itemView.findViewById<TextView>(R.id.tvContent).text = builder
                        } else {
                            // Without mentions, the text is parsed as HTML once more. Before
                            // parsing, "<3" is rewritten to "(l)" and each "\n" becomes "<br>";
                            // afterwards doubled line breaks are collapsed and one trailing "\n"
                            // is dropped. Example: "a\nb\n" becomes "a<br>b<br>", parses back to
                            // "a\nb\n", and is shown as "a\nb".
                            var builder =
                                    SpannableString.valueOf(HtmlCompat.fromHtml(content.replace("<3", "(l)").replace("\n", "<br>"), HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV).toString().replace("\n\n", "\n"))
                            ViewUtils.addSmiles(itemView.context, builder)
                            itemView.findViewById<TextView>(R.id.tvContent).text = if (builder.endsWith("\n")) builder.dropLast(1) else builder
                        }
                    }
                } catch (e: Exception) {
                    // If formatting fails, tvContent stays visible with whatever text it had, and
                    // the bubble styling below still runs.
                    MISACommon.handleException(e)
                }
                itemView.findViewById<LinearLayout>(R.id.lnParentComment).background = ContextCompat.getDrawable(itemView.context, R.drawable.background_comment_content)
                itemView.findViewById<LinearLayout>(R.id.lnParentComment).setPadding(
                        itemView.context.resources.getDimensionPixelSize(R.dimen._12sdp),
                        itemView.context.resources.getDimensionPixelSize(R.dimen._6sdp),
                        itemView.context.resources.getDimensionPixelSize(R.dimen._12sdp),
                        itemView.context.resources.getDimensionPixelSize(R.dimen._6sdp)
                )
            }

            //Nếu sticker có tồn tại
            if (commentItemEntity.bodyImage.isNullOrEmpty()) {
                itemView.findViewById<AppCompatImageView>(R.id.ivEmotion).visibility = View.GONE
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.ivEmotion).visibility = View.VISIBLE
                // A converted sticker whose bodyImage contains "http" is loaded by Glide from
                // emotionUrlViaConvert with a 300000 ms timeout, which is five minutes. Every
                // other sticker goes through MISACommon.loadStickerDisplay with emotionEntity.
                if (commentItemEntity.isConvert == true && commentItemEntity.bodyImage != null && commentItemEntity.bodyImage!!.contains("http")) {
                    Glide.with(itemView.context)
                            .load(commentItemEntity.emotionUrlViaConvert)
                            .apply(RequestOptions.timeoutOf(300000))
                            .into(itemView.findViewById<AppCompatImageView>(R.id.ivEmotion))
                } else {
                    MISACommon.loadStickerDisplay(itemView.context, commentItemEntity.emotionEntity, itemView.findViewById<AppCompatImageView>(R.id.ivEmotion), false, null)
                }
            }

            //Nếu ảnh có tồn tại
            if (!commentItemEntity.commentImage.isNullOrEmptyOrBlankValue()) {
                itemView.findViewById<AppCompatImageView>(R.id.imgComment).visibility = View.VISIBLE
                // The attached image is fitted inside the view with CenterInside and given rounded
                // corners. getLinkImage gets -1 as its third argument here, while displayDataNews
                // passes the screen width.
                GlideApp.with(itemView.context)
                        .load(MISACommon.getLinkImage(itemView.context, commentItemEntity.commentImage, -1))
                        .transform(CenterInside(), RoundedCorners(itemView.context.resources.getDimensionPixelSize(R.dimen.radius_medium)))
                        .apply(RequestOptions.timeoutOf(300000))
                        .into(itemView.findViewById<AppCompatImageView>(R.id.imgComment))
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.imgComment).visibility = View.GONE
            }
            //Cập nhật view reacation
            setReactionData(user, commentItemEntity)


            // The bubble area and the text both open the comment screen with the keyboard raised
            // and without scrolling to the bottom. The setReactionData call just above reads the
            // lateinit user, which is one reason this method runs only after bindData assigns it.
            itemView.findViewById<ConstraintLayout>(R.id.rlCommentBound).setOnClickListener {
                MISACommon.disableView(it)
                listener.onClickComment(postEntity, adapterPosition, isScrollToBottom = false, isShowKeyBroad = true)
            }

            itemView.findViewById<TextView>(R.id.tvContent).setOnClickListener {
                MISACommon.disableView(it)
                listener.onClickComment(postEntity, adapterPosition, isScrollToBottom = false, isShowKeyBroad = true)

            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hiển thị thông tin của bài viết tự động
     *
     * @param context:   Context
     * @param ivPostAuto:   AppCompatImageView
     * @param tvPostAutoTitle:  TextView
     * @param data:     PostEntity
     */
    private fun displayDataAuto(context: Context, ivPostAuto: AppCompatImageView?, tvPostAutoTitle: TextView?, data: PostEntity) {
        // getPostAutoContent supplies the text and icon for the post, and the text is parsed as
        // HTML. rewardInitiative posts always show the banner_initiative drawable instead of the
        // content's iconID.
        try {
            val dataAuto: PostAutoContent = data.getPostAutoContent(context)
            tvPostAutoTitle?.text = HtmlCompat.fromHtml(dataAuto.content, HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV)
            if (data.postType == PostType.rewardInitiative)
                ivPostAuto?.setImageResource(R.drawable.banner_initiative)
            else ivPostAuto?.setImageResource(dataAuto.iconID)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hiển thị thông tin của bài viết tin tức
     *
     * @param ivNews:   AppCompatImageView
     * @param tvNewsTitle:  TextView
     * @param data:     PostEntity
     */
    private fun displayDataNews(ivNews: AppCompatImageView?, tvNewsTitle: TextView?, data: PostEntity, tvNewHashTag: TextView?) {
        try {
            // LinkMovementMethod lets the hashtag spans receive taps, and the transparent
            // highlight stops a pressed tag from being tinted.
            tvNewHashTag?.movementMethod = LinkMovementMethod.getInstance()
            tvNewHashTag?.highlightColor = Color.TRANSPARENT // Bỏ highlight
            //Hiển thị hashTag
            if (data.listHashTag.isNullOrEmpty()) {
                tvNewHashTag?.visibility = View.GONE
            } else {
                tvNewHashTag?.visibility = View.VISIBLE
                // Each hashtag becomes its own clickable span followed by a space, so the text
                // ends with a trailing space. A tap calls onHashtagClick with that tag. Example:
                // tags "a" and "b" give "a b " with spans on 0..1 and 2..3.
                var builder = SpannableStringBuilder("")
                data.listHashTag!!.forEach { tag ->
                    //setSpan set thuộc tính cụ thể cho SpannableString ở đây chúng ta set thuộc tính click của 1 từ trong đoạn content
                    val clickableContent = SpannableString(tag.hashTagName)
                    clickableContent.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            listener.onHashtagClick(tag)
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.color = context.resources.getColor(R.color.blue_primary) // set màu cho click content
                            ds.isUnderlineText = false // bỏ gạch chân cho click content
                        }
                    }, 0, clickableContent.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    builder = builder.append(clickableContent).append(" ")

                }
                tvNewHashTag?.text = builder
            }

            // The title is decoded twice, so escaped markup is also stripped. For example,
            // "&lt;b&gt;x&lt;/b&gt;" first becomes "<b>x</b>" and then "x".
            tvNewsTitle?.text = HtmlCompat.fromHtml(
                    HtmlCompat.fromHtml(data.title ?: "", HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV).toString(),
                    HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV
            ).toString()
            // Images whose featureImageType equals the FromMisa code use the post's own link
            // builder; all others build a link from featureImage sized to the screen width. Both
            // loads crossfade, show a loading placeholder and a no_image error drawable, use a
            // 300000 ms timeout and keep only the decoded resource in the disk cache. ivNews!!
            // throws when the view is null, and the catch below reports it.
            if (data.featureImageType == EFeatureImageEnum.FromMisa.code) {
                Glide.with(context)
                        .asBitmap()
                        .transition(BitmapTransitionOptions.withCrossFade())
                        .load(data.getFeatureImageLinkFromMISA(context))
                        .apply(RequestOptions.timeoutOf(300000))
                        .error(R.drawable.no_image)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .placeholder(R.drawable.animation_loading)
                        .into(ivNews!!)
            } else {
                Glide.with(context)
                        .asBitmap()
                        .transition(BitmapTransitionOptions.withCrossFade())
                        .load(MISACommon.getLinkImage(context, data.featureImage, MISACommon.getScreenWidth(context)))
                        .apply(RequestOptions.timeoutOf(300000))
                        .error(R.drawable.no_image)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .placeholder(R.drawable.animation_loading)
                        .into(ivNews!!)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun displayDataStatus(viewImageStatus: ImageNewFeed?, tvStatus: ShowMoreTextView?, postEntity: PostEntity) {
        try {
            Linkify.addLinks(
                tvStatus!!, Linkify.ALL
            )

            // The labels for expanding and collapsing long text come from string resources. The
            // colour is passed as a resource ID.
            tvStatus.setSeeMoreText(
                context.getString(R.string.continue_reading),
                context.getString(R.string.view_less)
            )
            tvStatus.setSeeMoreTextColor(R.color.textGray)
            // The 300-character limit is applied 500 ms later on the calling thread's looper,
            // after the rest of this method, including setContent, has already run.
            Handler().postDelayed({
                tvStatus?.setTextMaxLength(300)
            }, 500)
            // Each image mapping is turned into a link by getLinkImage with -1 as its third
            // argument, and the list is handed to the ImageNewFeed view. A null or empty mapping
            // list hides that view.
            if (postEntity.imagesMapping.isNullOrEmpty()) {
                viewImageStatus?.visibility = View.GONE
            } else {
                viewImageStatus?.visibility = View.VISIBLE
                val listLinkImage = ArrayList<String>()
                postEntity.imagesMapping?.forEach {
                    listLinkImage.add(MISACommon.getLinkImage(context,it, -1))
                }
                viewImageStatus?.setData(listLinkImage)
            }
            // strData keeps the raw content so that the hashtag branch below can rebuild the text
            // from it with the markers removed.
            var strData = postEntity.content ?: ""
            // Decoded twice: the first pass unescapes the entities, the second renders the markup
            val detail = HtmlCompat.fromHtml(strData.replace("\n","&lt;br /&gt;"), HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV)
            // Example of the two passes: "a\nb" becomes "a&lt;br /&gt;b". The first pass yields
            // the text "a<br />b", and the second turns that tag into a line break, giving "a\nb".
            val spanned = SpannableString(HtmlCompat.fromHtml(detail.toString(), HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV))
            // When the post has hashtags, the same two passes run on content with the
            // {#nfhashtag#} and {#endnfhashtag#} markers removed. The hashtag names are then found
            // in the result by the regex and handed to tvStatus together with the listener.
            // Without hashtags, the result of the plain passes is used.
            if(!postEntity.listHashTag.isNullOrEmpty()){
                // Remove the hashtag markers before rendering
                strData = strData.replace("\n","&lt;br /&gt;")
                strData = strData.replace("{#nfhashtag#}","")
                strData = strData.replace("{#endnfhashtag#}","")

                val newFeed = HtmlCompat.fromHtml(strData, HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV)
                val spannedNewFeed = SpannableString(HtmlCompat.fromHtml(newFeed.toString(), HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV))

                // \B before "#" means a hashtag must not follow a letter, digit or underscore, so
                // "x#abc" has no match while "#abc" at the start or after a space does. After "#"
                // comes one character from the first set, then any number from the second set, a
                // word boundary, and (?!;) rejects a match followed by ";". Example: "#abc;" gives
                // no match, because no shorter prefix ends on a word boundary either.
                val regex = "\\B(#([a-zA-ZẮẰẲẴẶĂẤẦẨẪẬÂÁÀÃẢẠĐẾỀỂỄỆÊÉÈẺẼẸÍÌỈĨỊỐỒỔỖỘÔỚỜỞỠỢƠÓÒÕỎỌỨỪỬỮỰƯÚÙỦŨỤÝỲỶỸỴắằẳẵặăấầẩẫậâáàãảạđếềểễệêéèẻẽẹíìỉĩịốồổỗộôớờởỡợơóòõỏọứừửữựưúùủũụýỳỷỹỵ0]{1,})([a-zA-ZẮẰẲẴẶĂẤẦẨẪẬÂÁÀÃẢẠĐẾỀỂỄỆÊÉÈẺẼẸÍÌỈĨỊỐỒỔỖỘÔỚỜỞỠỢƠÓÒÕỎỌỨỪỬỮỰƯÚÙỦŨỤÝỲỶỸỴắằẳẵặăấầẩẫậâáàãảạđếềểễệêéèẻẽẹíìỉĩịốồổỗộôớờởỡợơóòõỏọứừửữựưúùủũụýỳỷỹỵ0-9_]{0,})\\b)(?!;)".toRegex()
                val result = regex.findAll(spannedNewFeed).map { it.value }.toList()
                tvStatus.setListener(listener)
                tvStatus.setListHashTag(ArrayList(result))
                // A trailing "\n\n" left by the final line break is cut off before the text is
                // set, while a single trailing newline stays. Example: "ab\n\n" is shown as "ab".
                tvStatus.setContent(if(spannedNewFeed.endsWith("\n\n"))spannedNewFeed.subSequence(0,spannedNewFeed.length - 2).toString() else spannedNewFeed.toString())

            }else{
                tvStatus.setContent(if(spanned.endsWith("\n\n"))spanned.subSequence(0,spanned.length - 2).toString() else spanned.toString())
            }

            // Visibility follows the raw content, so empty content hides the view even when
            // formatting produced some text.
            tvStatus.visibility = if (MISACommon.isNullOrEmpty(postEntity.content)) View.GONE else View.VISIBLE
            tvStatus.movementMethod = LinkMovementMethod.getInstance()
            tvStatus.highlightColor = Color.TRANSPARENT

        }
        catch (ex : Exception){
            MISACommon.handleException(ex)
        }
    }

    /**
     * Draws the like button and the reaction summary. The summary shows only when haveLike finds
     * an active reaction that is neither angry nor sad. The button shows the user's own reaction
     * only when the user's entry is active; otherwise it shows the plain like icon and label in
     * gray.
     */
    private fun displayLikeView(rootView: View, postEntity: PostEntity){

        if(postEntity.postLikes.isNullOrEmpty() == true){
            rootView.findViewById<ReactionNewsFeedView>(R.id.likeView).visibility = View.GONE
            rootView.findViewById<AppCompatImageView>(R.id.ivLike).setImageResource(R.drawable.ic_bangtin_like)
            rootView.findViewById<TextView>(R.id.tvLike).text = rootView.context.getString(R.string.reaction_like)
            rootView.findViewById<TextView>(R.id.tvLike).setTextColor(ContextCompat.getColor(rootView.context,R.color.textGray))
        }
        else{
            if(haveLike(postEntity.postLikes!!)){
                rootView.findViewById<ReactionNewsFeedView>(R.id.likeView).visibility = View.VISIBLE
                rootView.findViewById<ReactionNewsFeedView>(R.id.likeView).setData(postEntity.postLikes!!)
                var isExistMyLike = false
                for(like in postEntity.postLikes!!){
                    // The first active entry with the current userID decides how the button looks.
                    // Inactive entries for the same user are passed over and the search goes on.
                    if(like.userID == user.userID){
                        if(like.isLike == true){
                            isExistMyLike = true
                            setLikeAction(rootView.findViewById(R.id.ivLike),rootView.findViewById(R.id.tvLike),like)
                            break
                        }
                    }
                }
                // The button is reset when the user has no active entry, because a recycled row
                // may still show the reaction of the post it showed before.
                if(!isExistMyLike){
                    rootView.findViewById<AppCompatImageView>(R.id.ivLike).setImageResource(R.drawable.ic_bangtin_like)
                    rootView.findViewById<TextView>(R.id.tvLike).text = rootView.context.getString(R.string.reaction_like)
                    rootView.findViewById<TextView>(R.id.tvLike).setTextColor(ContextCompat.getColor(rootView.context,R.color.textGray))
                }
            }
            else{
                rootView.findViewById<ReactionNewsFeedView>(R.id.likeView).visibility = View.GONE
                rootView.findViewById<AppCompatImageView>(R.id.ivLike).setImageResource(R.drawable.ic_bangtin_like)
                rootView.findViewById<TextView>(R.id.tvLike).text = rootView.context.getString(R.string.reaction_like)
                rootView.findViewById<TextView>(R.id.tvLike).setTextColor(ContextCompat.getColor(rootView.context,R.color.textGray))
            }
        }
    }

    /**
     * Fills a poll: the title and content, the time line, then either the text option list or the
     * image grid. postEntity is the working object whose pollDetail can change, and
     * originalPostEntity is the untouched copy used to restore it. isFutureVoteType is the
     * not-started flag from bindContent. onRestorePollClick calls this method again with the same
     * views.
     */
    private fun displayPollDetail(
        position: Int,
        originalPostEntity: PostEntity?,
        postEntity: PostEntity,
        tvPollContent: TextView,
        tvPollTitle: TextView,
        tvPollEndTime: TextView,
        rcvPollOption: RecyclerView,
        tvSendPoll: TextView,
        tvCancelEdit: TextView,
        isFutureVoteType: Boolean,
        tvPollOptionRemain: TextView,
        rvImage: RecyclerView,
        rlBottomButton: LinearLayout,
    ) {
        try {
            // The title is decoded twice, like the news title, so escaped markup is also turned
            // into plain text. A blank title hides the view.
            if (postEntity.title.isNullOrEmptyOrBlankValue()) {
                tvPollTitle.visibility = View.GONE
            } else {
                tvPollTitle.visibility = View.VISIBLE
                tvPollTitle.text = HtmlCompat.fromHtml(
                    HtmlCompat.fromHtml(postEntity.title ?: "", HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV).toString(),
                    HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV
                ).toString()
            }
            // Content uses the same double decoding. When the post has hashtags, the text is
            // rebuilt with the hashtag markers removed so that the spans below can be placed on
            // it.
            if (!postEntity.content.isNullOrBlank()) {
                tvPollContent.visibility = View.VISIBLE
                val textFormat = HtmlCompat.fromHtml(
                    HtmlCompat.fromHtml(
                        postEntity.content ?: "",
                        HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV
                    ).toString(),
                    HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV
                ).toString()
                if (!postEntity.listHashTag.isNullOrEmpty()) {
                    val contentWithoutTag =
                        postEntity.content?.replace("{#nfhashtag#}", "")?.replace("{#endnfhashtag#}", "") ?: ""
                    val textWithoutTagFormat = HtmlCompat.fromHtml(
                        HtmlCompat.fromHtml(contentWithoutTag, HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV).toString(),
                        HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV
                    ).toString()
                    val spannable = SpannableString(textWithoutTagFormat)
                    //Matches the hash tags.
                    val pattern =
                        Pattern.compile("\\B(#([a-zA-Z\u1eae\u1eb0\u1eb2\u1eb4\u1eb6\u0102\u1ea4\u1ea6\u1ea8\u1eaa\u1eac\u00c2\u00c1\u00c0\u00c3\u1ea2\u1ea0\u0110\u1ebe\u1ec0\u1ec2\u1ec4\u1ec6\u00ca\u00c9\u00c8\u1eba\u1ebc\u1eb8\u00cd\u00cc\u1ec8\u0128\u1eca\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8\u00d4\u1eda\u1edc\u1ede\u1ee0\u1ee2\u01a0\u00d3\u00d2\u00d5\u1ece\u1ecc\u1ee8\u1eea\u1eec\u1eee\u1ef0\u01af\u00da\u00d9\u1ee6\u0168\u1ee4\u00dd\u1ef2\u1ef6\u1ef8\u1ef4\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7\u0103\u1ea5\u1ea7\u1ea9\u1eab\u1ead\u00e2\u00e1\u00e0\u00e3\u1ea3\u1ea1\u0111\u1ebf\u1ec1\u1ec3\u1ec5\u1ec7\u00ea\u00e9\u00e8\u1ebb\u1ebd\u1eb9\u00ed\u00ec\u1ec9\u0129\u1ecb\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9\u00f4\u1edb\u1edd\u1edf\u1ee1\u1ee3\u01a1\u00f3\u00f2\u00f5\u1ecf\u1ecd\u1ee9\u1eeb\u1eed\u1eef\u1ef1\u01b0\u00fa\u00f9\u1ee7\u0169\u1ee5\u00fd\u1ef3\u1ef7\u1ef9\u1ef50]{1,})([a-zA-Z\u1eae\u1eb0\u1eb2\u1eb4\u1eb6\u0102\u1ea4\u1ea6\u1ea8\u1eaa\u1eac\u00c2\u00c1\u00c0\u00c3\u1ea2\u1ea0\u0110\u1ebe\u1ec0\u1ec2\u1ec4\u1ec6\u00ca\u00c9\u00c8\u1eba\u1ebc\u1eb8\u00cd\u00cc\u1ec8\u0128\u1eca\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8\u00d4\u1eda\u1edc\u1ede\u1ee0\u1ee2\u01a0\u00d3\u00d2\u00d5\u1ece\u1ecc\u1ee8\u1eea\u1eec\u1eee\u1ef0\u01af\u00da\u00d9\u1ee6\u0168\u1ee4\u00dd\u1ef2\u1ef6\u1ef8\u1ef4\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7\u0103\u1ea5\u1ea7\u1ea9\u1eab\u1ead\u00e2\u00e1\u00e0\u00e3\u1ea3\u1ea1\u0111\u1ebf\u1ec1\u1ec3\u1ec5\u1ec7\u00ea\u00e9\u00e8\u1ebb\u1ebd\u1eb9\u00ed\u00ec\u1ec9\u0129\u1ecb\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9\u00f4\u1edb\u1edd\u1edf\u1ee1\u1ee3\u01a1\u00f3\u00f2\u00f5\u1ecf\u1ecd\u1ee9\u1eeb\u1eed\u1eef\u1ef1\u01b0\u00fa\u00f9\u1ee7\u0169\u1ee5\u00fd\u1ef3\u1ef7\u1ef9\u1ef50-9_]{0,})\\b)(?!;)")

                    // Each match keeps its start index and text. The spans are later placed on the
                    // same SpannableString that was searched, so the indexes line up with the
                    // visible text.
                    val matcher = pattern.toRegex().findAll(spannable).map {
                        HashtagWithStartIndex(
                            startIndex = it.range.start,
                            hashtagName = it.value
                        )
                    }.toList()

                    // Each span runs from the match start to the start plus the matched length.
                    // Example: a match "#vote" at index 6 covers 6..11. A null hashtagName gives
                    // an empty range.
                    for (item in matcher) {
                        spannable.setSpan(
                            HashtagClickableSpan(
                                item,
                                this
                            ), item.startIndex,
                            item.startIndex + (item.hashtagName?.length ?: 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    tvPollContent.text = spannable
                } else {
                    tvPollContent.text = textFormat
                }

            } else {
                tvPollContent.visibility = View.GONE
            }
            tvPollContent.movementMethod = LinkMovementMethod.getInstance()
            tvPollContent.highlightColor = Color.TRANSPARENT

            // Time line cases. Inactive and not started: UNLIMITED shows vote_time_out, while a
            // poll with an end shows a from–to range of start and end dates as dd/MM/yyyy.
            // Inactive and started shows vote_time_out. Active and UNLIMITED shows
            // vote_time_unlimited. Active with an end shows the end as dd/MM/yyyy HH:mm. A missing
            // date becomes an empty string through orEmpty.
            if (postEntity.inActive == true) {
                if (isFutureVoteType) {
                    if (postEntity.pollDetail?.endTimeType == EEndTimeType.UNLIMITED) {
                        tvPollEndTime.setTextColor(Color.parseColor("#E1922A"))
                        tvPollEndTime.text = context.getString(R.string.vote_time_out)
                    } else {
                        tvPollEndTime.setTextColor(Color.parseColor("#000000"))
                        tvPollEndTime.text = String.format(
                            "%s: %s",
                            context.getString(R.string.setting_vote_type_time),
                            String.format(
                                context.getString(R.string.from_to),
                                postEntity.pollDetail?.startTime?.let { DateTimeUtil.convertDateTime(it, "dd/MM/yyyy") }
                                    .orEmpty(),
                                postEntity.pollDetail?.endTime?.let { DateTimeUtil.convertDateTime(it, "dd/MM/yyyy") }
                                    .orEmpty()
                            )
                        )
                    }
                } else {
                    tvPollEndTime.setTextColor(Color.parseColor("#E1922A"))
                    tvPollEndTime.text = context.getString(R.string.vote_time_out)
                }
            } else {
                if (postEntity.pollDetail?.endTimeType == EEndTimeType.UNLIMITED) {
                    tvPollEndTime.setTextColor(Color.parseColor("#000000"))
                    tvPollEndTime.text =
                        context.getString(R.string.vote_time_unlimited)
                } else {
                    tvPollEndTime.setTextColor(Color.parseColor("#000000"))
                    tvPollEndTime.text = String.format(
                        "%s: %s",
                        context.getString(R.string.setting_vote_type_time),
                        postEntity.pollDetail?.endTime?.let { DateTimeUtil.convertDateTime(it, "dd/MM/yyyy HH:mm") }
                            .orEmpty()
                    )
                }
            }

            // Only an explicit false for hasImage selects the text list. A true or null value
            // falls through to the image grid.
            if (postEntity.pollDetail?.hasImage == false) {
                rvImage.visibility = View.GONE
                rcvPollOption.visibility = View.VISIBLE
                // At most four rows are listed and the rest are counted. Example: 7 options show 4
                // rows, and R.string.option_remain is formatted with 3. A tap on that count opens
                // post detail.
                if (postEntity.pollDetail?.listOption!!.size > 4) {
                    tvPollOptionRemain.visibility = View.VISIBLE
                    tvPollOptionRemain.text = String.format(
                        context.getString(R.string.option_remain),
                        postEntity.pollDetail?.listOption!!.size - 4
                    )
                } else {
                    tvPollOptionRemain.visibility = View.GONE
                }
                tvPollOptionRemain.setOnClickListener {
                    listener.onClickViewDetail(postEntity, position)
                }

                // youVoted is true when the current user's ID appears in any option's listVoted.
                val youVoted: Boolean = postEntity.pollDetail?.listOption!!.firstOrNull {
                    youVoted(it.listVoted)
                } != null

                rcvPollOption.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                // The adapter receives the option count, the inActive flag, !youVoted as its
                // isEdit flag, single-choice mode when selectionMode is 1, and the option list.
                // Tapping a row opens post detail, the vote callback also opens post detail, and
                // the vote count area calls onShowVoteDetail with the option ID and description.
                val pollOptionAdapter = PollOptionAdapter(
                    postEntity.pollDetail?.listOption!!.size,
                    postEntity.inActive,
                    !youVoted,
                    postEntity.pollDetail?.selectionMode == 1,
                    postEntity.pollDetail?.listOption ?: arrayListOf(),
                    postEntity,
                    { listener.onClickViewDetail(postEntity, position) },
                    { _, _ -> listener.onClickViewDetail(postEntity, position) },
                    { optionId, description -> listener.onShowVoteDetail(optionId, description) }
                )
                rcvPollOption.adapter = pollOptionAdapter
                // After a vote, the button offers a change. Tapping it empties voteOption and
                // checkItemPosition, redraws the rows, shows cancel and the send label, and then
                // removes its own click listener, so a second tap does nothing until the poll is
                // drawn again.
                if (youVoted) {
                    tvCancelEdit.visibility = View.GONE
                    tvSendPoll.text = context.getString(R.string.change_vote)
                    tvSendPoll.setTextColor(ContextCompat.getColor(context, R.color.textBlue))
                    tvSendPoll.setBackgroundResource(R.drawable.selector_button_light_blue)
                    tvSendPoll.setOnClickListener {
                        layoutPosition.let { position ->
                            pollOptionAdapter.voteOption = mutableSetOf()
                            pollOptionAdapter.checkItemPosition.clear()
                            pollOptionAdapter.reloadData()
                            tvCancelEdit.visibility = View.VISIBLE
                            tvSendPoll.setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.black
                                )
                            )
                            tvSendPoll.text = context.getString(R.string.send_vote)
                            tvSendPoll.setOnClickListener(null)
                        }
                    }
                } else {
                    // Without a vote, cancel is hidden and the send button gets an empty click
                    // listener, so taps on it do nothing here.
                    tvCancelEdit.visibility = View.GONE
                    tvSendPoll.setBackgroundResource(R.drawable.selector_button_gray)
                    tvSendPoll.setTextColor(ContextCompat.getColor(context, R.color.black))
                    tvSendPoll.setOnClickListener { }
                    tvSendPoll.text = context.getString(R.string.send_vote)
                }

                // Cancel restores the poll from originalPostEntity through onRestorePollClick,
                // which draws this whole section again.
                tvCancelEdit.setOnClickListener {
                    onRestorePollClick(
                        postEntity,
                        originalPostEntity,
                        this,
                        position,
                        tvPollContent,
                        tvPollTitle,
                        tvPollEndTime,
                        rcvPollOption,
                        tvSendPoll,
                        tvCancelEdit,
                        isFutureVoteType,
                        tvPollOptionRemain,
                        rvImage,
                        rlBottomButton, pollOptionAdapter, it
                    )
                }

            } else {
                if (postEntity.pollDetail?.listOption!!.size > 4) {
                    tvPollOptionRemain.visibility = View.VISIBLE
                    tvPollOptionRemain.text = String.format(
                        context.getString(R.string.option_remain),
                        postEntity.pollDetail?.listOption!!.size - 4
                    )
                } else {
                    tvPollOptionRemain.visibility = View.GONE
                }
                tvPollOptionRemain.setOnClickListener {
                    listener.onClickViewDetail(postEntity, position)
                }

                // The image grid has no bottom button row, and the text list is hidden in favour
                // of a two-column grid.
                rlBottomButton.visibility = View.GONE
                rvImage.visibility = View.VISIBLE
                rcvPollOption.visibility = View.GONE
                rvImage.layoutManager =
                    GridLayoutManager(context, 2)
                // The decorator is added only when the grid has none yet. Rows are recycled, and
                // without this check every rebind would add another decoration.
                if (rvImage.itemDecorationCount == 0) {
                    rvImage.addItemDecoration(PollImageDecorator(context))
                }
                // autoSort reorders listOption in place by selectedCount, highest first, which
                // also changes the order stored in postEntity. A list with one option is left
                // alone. Example: counts 2, 5 and 1 become 5, 2 and 1.
                if (postEntity.pollDetail?.autoSort == true) {
                    postEntity.pollDetail?.listOption?.let {
                        if (it.size > 1) postEntity.pollDetail?.listOption?.sortByDescending { vote ->
                            vote.selectedCount
                        }
                    }
                }
                // The grid adapter gets the option count, the poll detail or an empty PollDetail,
                // a VoteOptionClickHandler built from this holder as its vote-detail callback, and
                // a callback that passes the tapped index to onPollImageClick.
                rvImage.adapter = PollImageAdapter(
                    postEntity.pollDetail?.listOption!!.size,
                    postEntity.pollDetail ?: PollDetail(),
                    VoteOptionClickHandler(postEntity, this),
                    { listener.onPollImageClick(postEntity.pollDetail, it) }
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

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
        tvSendPoll.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.white))
        tvSendPoll.text = holder.itemView.context.getString(R.string.save)
        pollOptionAdapter.isEdit = true
        tvSendPoll.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                holder.listener.sendVote(entity.pollDetail ?: PollDetail(), position)
                tvCancelEdit.visibility = View.GONE
                tvSendPoll.text = holder.itemView.context.getString(R.string.change_vote)
                tvSendPoll.setTextColor(
                    ContextCompat.getColor(
                        holder.itemView.context,
                        R.color.textBlue
                    )
                )
                tvSendPoll.setBackgroundResource(R.drawable.selector_button_light_blue)
            }

        })
    }

    /**
     * Undoes a change of vote. It hides the cancel view, replaces postEntity.pollDetail with a new
     * JSON copy of the original's pollDetail, and redraws the poll. Because the copy is new, later
     * changes to postEntity do not reach originalPostEntity, so cancel works again after another
     * change. A null originalPostEntity serializes to "null", which parses back to a null
     * pollDetail.
     */
    private fun onRestorePollClick(
        postEntity: PostEntity,
        originalPostEntity: PostEntity?,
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
        postEntity.pollDetail =
            Gson().fromJson(
                Gson().toJson(originalPostEntity?.pollDetail),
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
        // The adapter passed in is reset and redrawn. displayPollDetail, called above, has already
        // put a new adapter on the list.
        pollOptionAdapter.totalPercent = 0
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

    /**
     * Splits the attachments on typeAttach: the value 1 goes to the normal list, and any other
     * value goes to the initiative list. Each list gets its own count label and horizontal row.
     * Example: types 1, 2 and 1 give 2 normal files and 1 initiative file. A tap on any file goes
     * to fileAttachmentClickConsumer.
     */
    private fun displayViewAttachment(
        viewAttachmentForDisplay: View,
        postEntity: PostEntity,
        tvAttachCount: TextView,
        rcvAttach: RecyclerView,
        rcvAttachInitiative: RecyclerView,
        viewAttachmentInitiative: View,
        tvAttachInitiativeCount: TextView
    ) {
        try {
            if (!postEntity.fileAttachments.isNullOrEmpty()) {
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
                // With no attachments at all, both areas are hidden.
                viewAttachmentForDisplay.visibility = View.GONE
                viewAttachmentInitiative.visibility = View.GONE
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * True when at least one entry is active and its type is neither TYPE_ANGRY nor TYPE_SAD.
     * Examples: one active SAD like gives false; an inactive LOVE plus an active HAHA gives true;
     * an empty list gives false.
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
        // A null or empty unit list means the post is public. Any exception during the check also
        // counts as public.
        return try {
            (postEntity.simpleListOrganizationUnit == null || postEntity.simpleListOrganizationUnit.isNullOrEmpty())
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            true
        }
    }

    /**
     * Calls disableView on the tapped view and then opens the author's user info. Every one of the
     * companion's user-name handlers ends up here.
     */
    private fun onClickViewUserName(it: View, posEntity: PostEntity) {
        try {
            MISACommon.disableView(it)
            listener.onClickViewUserInfo(posEntity)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun onVote(postEntity: PostEntity,positionVote:Int,youVoteThisOption: Boolean, action: (isEnable: Boolean) -> Unit) {
        // Nếu là bỏ phiếu 1 phương án
        val postPollDetail = postEntity.pollDetail
        var isEnable = false
        if (postPollDetail?.selectionMode == 1) {
            val listOption = postPollDetail?.listOption ?: arrayListOf()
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
                if(itemToRemove!=null) listOption[optionIndexYouVote].listVoted!!.remove(itemToRemove)
            }
            isEnable = (!youVoteThisOption && positionVote==optionIndexYouVote) || (positionVote!=optionIndexYouVote)
        }else{
            // Nếu là bỏ phiếu nhiều phương án
            isEnable=true
        }
        action(isEnable)
    }

    /**
     * Only like, love, haha and wow change the button. The when has no other branch, so any other
     * type leaves the icon, label and colour as they were.
     */
    private fun setLikeAction(ivLike: AppCompatImageView?, tvLike: TextView?, myLike: PostLikeEntity) {
        try {
            when(myLike.likeType) {
                LikeType.TYPE_LIKE -> {
                    ivLike?.setImageResource(R.drawable.ic_bangtin_liked)
                    tvLike?.text = context.getString(R.string.reaction_like)
                    tvLike?.setTextColor(ContextCompat.getColor(context, R.color.likeActiveColor))
                }

                LikeType.TYPE_LOVE -> {
                    ivLike?.setImageResource(R.drawable.ic_love)
                    tvLike?.text = context.getString(R.string.reaction_love)
                    tvLike?.setTextColor(ContextCompat.getColor(context, R.color.redTag))
                }

                LikeType.TYPE_HAHA -> {
                    ivLike?.setImageResource(R.drawable.ic_haha)
                    tvLike?.text = context.getString(R.string.reaction_laugh)
                    tvLike?.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.colorPrimaryYellow
                        )
                    )
                }

                LikeType.TYPE_WOW -> {
                    ivLike?.setImageResource(R.drawable.ic_wow)
                    tvLike?.text = context.getString(R.string.reaction_surprise)
                    tvLike?.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.colorPrimaryYellow
                        )
                    )
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Fills both reaction views from the comment's likes; a null list becomes an empty one. The
     * hint view is given true as its third argument. Positioning waits 150 ms so that the measured
     * widths read in setReactionLocation are available after layout.
     */
    private fun setReactionData(user: User, commentItem: CommentItemEntity) {
        itemView.findViewById<ReactionDisplayView>(R.id.rdvReactionHint).setViews(user, commentItem.commentsLike ?: arrayListOf(), true)
        itemView.findViewById<ReactionDisplayView>(R.id.rdvReaction).setViews(user, commentItem.commentsLike ?: arrayListOf())
        itemView.findViewById<LinearLayout>(R.id.lnBoundParentComment).postDelayed({
            setReactionLocation(commentItem)
        }, 150)

    }

    /**
     * Places the reaction badge of the last comment, but only when the hint view is visible;
     * otherwise the badge is hidden. The badge's four constraints are cleared first so that the
     * new ones do not combine with those from an earlier bind. It then goes either below or beside
     * the content, depending on whether the content plus the hint fits in the available width.
     */
    private fun setReactionLocation(commentItem: CommentItemEntity) {
        if (itemView.findViewById<ReactionDisplayView>(R.id.rdvReactionHint).visibility == View.VISIBLE) {
            itemView.findViewById<ReactionDisplayView>(R.id.rdvReaction).visibility = View.VISIBLE
            val set = ConstraintSet()
            set.clone(itemView.findViewById<ConstraintLayout>(R.id.rlCommentBound))
            set.clear(MlR.id.rdvReaction, ConstraintSet.TOP)
            set.clear(MlR.id.rdvReaction, ConstraintSet.BOTTOM)
            set.clear(MlR.id.rdvReaction, ConstraintSet.START)
            set.clear(MlR.id.rdvReaction, ConstraintSet.END)
            if (commentItem.isHasAttachment == true) {
                // With an attachment, the badge drops below when the hint width plus the
                // attachment width minus padding_small is larger than vBound's width. Example: 120
                // + 400 - 8 = 512 against a width of 500 gives true, so the badge is placed under
                // the attachment and aligned to its end.
                val turnToBottom = itemView.findViewById<ReactionDisplayView>(R.id.rdvReactionHint)
                    .measuredWidth + itemView.findViewById<AppCompatImageView>(R.id.ivAttachComment).width - context.resources.getDimensionPixelSize(
                    R.dimen.padding_small
                ) > itemView.findViewById<View>(R.id.vBound).measuredWidth
                if (turnToBottom) {
                    set.connect(
                        MlR.id.rdvReaction,
                        ConstraintSet.TOP,
                        MlR.id.ivAttachComment,
                        ConstraintSet.BOTTOM,
                        0
                    )
                    set.connect(
                        MlR.id.rdvReaction,
                        ConstraintSet.END,
                        MlR.id.ivAttachComment,
                        ConstraintSet.END,
                        0
                    )
                } else {
                    set.connect(
                        MlR.id.rdvReaction,
                        ConstraintSet.BOTTOM,
                        MlR.id.ivAttachComment,
                        ConstraintSet.BOTTOM,
                        0
                    )
                    set.connect(
                        MlR.id.rdvReaction,
                        ConstraintSet.START,
                        MlR.id.ivAttachComment,
                        ConstraintSet.END,
                        0
                    )
                }
                set.applyTo(itemView.findViewById(R.id.rlCommentBound))
                // Both placements shift the badge up by _minus4sdp. Only the side placement also
                // shifts it left by the same amount.
                if (turnToBottom) {
                    itemView.findViewById<ReactionDisplayView>(R.id.rdvReaction).translationX =
                        0f
                    itemView.findViewById<ReactionDisplayView>(R.id.rdvReaction).translationY =
                        context.resources.getDimensionPixelSize(R.dimen._minus4sdp).toFloat()
                } else {
                    itemView.findViewById<ReactionDisplayView>(R.id.rdvReaction).translationY =
                        context.resources.getDimensionPixelSize(R.dimen._minus4sdp).toFloat()
                    itemView.findViewById<ReactionDisplayView>(R.id.rdvReaction).translationX =
                        context.resources.getDimensionPixelSize(R.dimen._minus4sdp).toFloat()
                }
            } else {
                // A sticker-only comment, with a bodyImage and a blank body, pins the badge to the
                // bottom of lnCommentImg, starting _75sdp in from its start.
                if (!commentItem.bodyImage.isNullOrEmpty() && commentItem.body.isNullOrEmptyOrBlankValue()) {
                    set.connect(
                        MlR.id.rdvReaction,
                        ConstraintSet.BOTTOM,
                        R.id.lnCommentImg,
                        ConstraintSet.BOTTOM,
                        0
                    )
                    set.connect(
                        MlR.id.rdvReaction,
                        ConstraintSet.START,
                        R.id.lnCommentImg,
                        ConstraintSet.START, context.resources.getDimensionPixelSize(R.dimen._75sdp)
                    )
                    set.applyTo(itemView.findViewById(R.id.rlCommentBound))
                } else {
                    // For a text bubble, the badge drops below when the hint width plus the bubble
                    // width minus padding_content is larger than the bound's width. Example: 120 +
                    // 500 - 16 = 604 against 600 gives true.
                    val turnToBottom =
                        (itemView.findViewById<ReactionDisplayView>(R.id.rdvReactionHint).measuredWidth +
                                itemView.findViewById<LinearLayout>(R.id.lnParentComment).measuredWidth - context.resources.getDimensionPixelSize(
                            R.dimen.padding_content
                        )) > itemView.findViewById<LinearLayout>(R.id.lnBoundParentComment).measuredWidth
                    if (turnToBottom) {
                        set.connect(
                            MlR.id.rdvReaction,
                            ConstraintSet.TOP,
                            MlR.id.lnBoundParentComment,
                            ConstraintSet.BOTTOM,
                            0
                        )
                        set.connect(
                            MlR.id.rdvReaction,
                            ConstraintSet.END,
                            MlR.id.lnBoundParentComment,
                            ConstraintSet.END,
                            0
                        )
                        set.applyTo(itemView.findViewById(R.id.rlCommentBound))
                    } else {
                        set.connect(
                            MlR.id.rdvReaction,
                            ConstraintSet.BOTTOM,
                            MlR.id.lnBoundParentComment,
                            ConstraintSet.BOTTOM,
                            0
                        )
                        set.connect(
                            MlR.id.rdvReaction,
                            ConstraintSet.START,
                            MlR.id.lnBoundParentComment,
                            ConstraintSet.END,
                            0
                        )
                    }
                    set.applyTo(itemView.findViewById(R.id.rlCommentBound))
                    if (turnToBottom) {
                        itemView.findViewById<ReactionDisplayView>(R.id.rdvReaction).translationX =
                            context.resources.getDimensionPixelSize(R.dimen._minus4sdp).toFloat()
                        itemView.findViewById<ReactionDisplayView>(R.id.rdvReaction).translationY =
                            context.resources.getDimensionPixelSize(R.dimen._minus4sdp).toFloat()
                        itemView.findViewById<ReactionDisplayView>(R.id.rdvReaction).visibility
                    } else {
                        itemView.findViewById<ReactionDisplayView>(R.id.rdvReaction).translationY =
                            0f
                        // Beside the bubble, the badge is connected to the bound's end and then
                        // pulled left by the gap between bound and bubble, less padding_small,
                        // plus _minus4sdp. Example: bound 600, bubble 400, padding 8 and a -4
                        // shift give -4 - (200 - 8) = -196.
                        itemView.findViewById<ReactionDisplayView>(R.id.rdvReaction).translationX =
                            (context.resources.getDimensionPixelSize(R.dimen._minus4sdp) - ((itemView.findViewById<LinearLayout>(
                                R.id.lnBoundParentComment
                            ).measuredWidth - itemView.findViewById<LinearLayout>(R.id.lnParentComment).measuredWidth) -
                                    context.resources.getDimensionPixelSize(R.dimen.padding_small))).toFloat()
                        itemView.findViewById<ReactionDisplayView>(R.id.rdvReaction).visibility
                    }
                }
            }
        } else {
            itemView.findViewById<ReactionDisplayView>(R.id.rdvReaction).visibility = View.GONE
        }
    }

    /**
     * Builds the author line with two click regions. The first, from mStartIndex1 to mEndIndex1,
     * opens user info. The second, from mStartIndex2 to the end, starts EmptyGroupActivity with
     * the post's groupID. The callers pass the same value for mEndIndex1 and mStartIndex2.
     * Example: "An in Team" split at 2 gives 0..2 for the user and 2..10 for the group.
     */
    private fun setSpannableClick(
        postEntity: PostEntity,
        mContent: Spanned,
        mStartIndex1: Int,
        mEndIndex1: Int,
        mStartIndex2: Int
    ): SpannableString {
        return try {
            val mSpannableString = SpannableString(mContent)
            val mClickableSpan1 = object : ClickableSpan() {
                override fun onClick(textView: View) {
                    listener.onClickViewUserInfo(postEntity)
                }
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                    ds.color = context.resources.getColor(R.color.black)
                }
            }
            val mClickableSpan2 = object : ClickableSpan() {
                override fun onClick(textView: View) {
                    // The group screen is started from the row's context, and GROUP_ID carries the
                    // post's groupID, which may be null.
                    val intent = Intent(context, EmptyGroupActivity::class.java).apply {
                        putExtra(MISAConstant.GROUP_ID, postEntity.groupID)
                    }
                    context.startActivity(intent)
                }
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                    ds.color = context.resources.getColor(R.color.black)
                }
            }
            mSpannableString.setSpan(
                mClickableSpan1,
                mStartIndex1,
                mEndIndex1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            mSpannableString.setSpan(
                mClickableSpan2,
                mStartIndex2,
                mSpannableString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            mSpannableString
        } catch (ex: Exception) {
            // On failure an empty string is returned, so the author line shows nothing.
            MISACommon.handleException(ex)
            SpannableString("")
        }
    }

    /**
     * Plays the like animation on ivLike. When the first animation ends, its listener starts the
     * fade-out animation on the same view, so the two run one after the other. The fade-out
     * listener does nothing.
     */
    private fun View.startAnimationLike() {
        val upToDownAnim = AnimationUtils.loadAnimation(this.context, R.anim.anim_like)
        val fadeOutLikedAnim = AnimationUtils.loadAnimation(this.context, R.anim.anim_like_done)
        // Chains the fade-out animation after the first one finishes
        upToDownAnim.setAnimationListener(
            object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    this@startAnimationLike.findViewById<AppCompatImageView>(R.id.ivLike)
                        .startAnimation(fadeOutLikedAnim)
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            }
        )

        fadeOutLikedAnim.setAnimationListener(
            object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            }
        )
        this.findViewById<AppCompatImageView>(R.id.ivLike).startAnimation(upToDownAnim)
    }

    /**
     * Checks against AppPreferences.cacheUser.userID directly rather than the user field; bindData
     * sets both from the same source. A null list gives false, and any exception is reported and
     * gives false.
     */
    private fun youVoted(listVoted: ArrayList<ListVoted>?): Boolean {
        return try {
            listVoted?.find { it.userID == AppPreferences.cacheUser.userID } != null
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            false
        }
    }

    /**
     * Entry point from the adapter. user must be assigned first, because every bind step below
     * reads it. The item is cast to PostEntity; any other type throws, and the catch reports it.
     * position goes to bindContent, while the header and bottom handlers read the holder's
     * adapterPosition when clicked.
     */
    override fun bindData(entity: IBaseNewsFeedItem, position: Int) {
        try {
            user = AppPreferences.cacheUser
            (entity as PostEntity).let { postEntity ->
                bindLastComment(postEntity)
                bindHeader(postEntity)
                bindContent(postEntity, position)
                bindBottom(postEntity)
                bindInitiativeInfo(postEntity)
                //check ghim bai viet
                val isFromDate = DateTimeUtil.checkCurrentDate(
                    DateTimeUtil.convertStringToDate(
                        postEntity.pinFromDate ?: ""
                    )
                )
                val isToDate = DateTimeUtil.checkCurrentDate(
                    DateTimeUtil.convertStringToDate(
                        postEntity.pinToDate ?: ""
                    )
                )
                // With neither pin date, the pin icon is hidden. It is shown only when both dates
                // are set and the two date checks come out true and false. In every other case it
                // is hidden.
                itemView.findViewById<AppCompatImageView>(R.id.ivPinPost).visibility =
                    if (postEntity.pinFromDate != null && postEntity.pinToDate != null && isFromDate == true && isToDate == false) View.VISIBLE else View.GONE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Grid of up to four image options with vote counts and percentages. It is a nested class, not
     * an inner one, so it cannot call the holder's methods and keeps its own copy of the vote
     * check. Percentages are computed against the votes of all options, including any beyond the
     * four shown.
     */
    class PollImageAdapter(
        var optionCount: Int,
        val pollDetail: PollDetail,
        private val voteDetailConsumer: (String, String) -> Unit,
        private val imageClickConsumer: (Int) -> Unit
    ) : RecyclerView.Adapter<PollImageAdapter.ViewHolder>() {

        /**
         * Sum of the percentages already written for earlier rows. The last row uses it to show
         * the remainder, which relies on the rows being bound from the top in order.
         */
        var totalPercent = 0.0

        /**
         * Picks the choice icon from whether the user voted for this option and whether the poll
         * is single-choice. Any exception falls through to the unchecked icon.
         */
        private fun getImageChoiceResource(
            listVoted: ArrayList<ListVoted>?,
            isSingleChooseMode: Boolean,
        ): Int {
            try {
                return if (youVoted(listVoted)) {
                    if (isSingleChooseMode) {
                        R.drawable.ic_binhchon_selected
                    } else {
                        R.drawable.ic_binhchon_checked
                    }
                } else {
                    if (isSingleChooseMode) {
                        R.drawable.ic_binhchon_unselect
                    } else {
                        R.drawable.ic_binhchon_uncheck
                    }
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
            return R.drawable.ic_binhchon_uncheck
        }

        private fun youVoted(listVoted: ArrayList<ListVoted>?): Boolean {
            var vote: ListVoted? = null
            try {
                vote = listVoted?.firstOrNull {
                    it.userID == AppPreferences.cacheUser.userID
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
                return false
            }
            return vote != null

        }

        override fun getItemCount(): Int {
            // Caps the grid at four rows. A null option list counts as zero.
            return if (pollDetail.listOption?.size ?: 0 > 4) 4 else pollDetail.listOption?.size ?: 0
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            var total = 0
            // A null listVoted is replaced with an empty list on the shared PollDetail, so later
            // size reads see zero. The loop totals the votes over all options.
            pollDetail.listOption!!.forEach {
                if (it.listVoted == null) it.listVoted = ArrayList()

                total += it.listVoted?.size ?: 0
            }
            val poll = pollDetail.listOption?.get(position)
            val listVoted = pollDetail.listOption!![position].listVoted
            val numVoted = listVoted?.size ?: 0
            // The percentage is rounded to one decimal. Example: 1 vote out of 3 gives 33.333...,
            // times 10 gives 333.33, which rounds to 333 and becomes 33.3. Zero total votes gives
            // 0.0.
            val votePercent: Double =
                if (total > 0) Math.round(numVoted.toDouble() / total.toDouble() * 100 * 10) / 10.0 else 0.0
            holder.itemView.run {
                Glide.with(context)
                    .asBitmap()
                    .load(MISACommon.getLinkImage(context, poll?.optionImage, -1))
                    .apply(RequestOptions.timeoutOf(5 * 60 * 1000))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transform(
                        CenterCrop(),
                        RoundedCorners(resources.getDimensionPixelSize(R.dimen.radius_medium))
                    )
                    .into(findViewById<ImageView>(R.id.imgPoll))
                findViewById<ImageView>(R.id.imgPoll).setOnClickListener {
                    imageClickConsumer.invoke(position)
                }
                findViewById<TextView>(R.id.tvImagePollDescription).text =
                    poll?.description
                findViewById<TextView>(R.id.tvImgVoteCount).text =
                    "${poll?.listVoted?.size ?: 0} ${context.getString(R.string.vote).lowercase(Locale.getDefault())}"
                // The bar's progress is this option's share of all votes, on a 0 to 100 scale.
                findViewById<RoundCornerProgressBar>(R.id.progressBarImg).progress =
                    (listVoted?.size?.toFloat()
                        ?: 0f) / total.toFloat() * 100
                findViewById<ImageView>(R.id.imgChoiceImage).setImageResource(
                    getImageChoiceResource(
                        listVoted,
                        pollDetail.selectionMode != null && pollDetail.selectionMode == 1
                    )
                )
                // The choice icon is set and then hidden, so in this grid it is never visible.
                findViewById<ImageView>(R.id.imgChoiceImage).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.ctDetail).setOnClickListener {
                    voteDetailConsumer(
                        poll?.optionID ?: "",
                        poll?.description ?: "",
                    )
                }
                // The last row shows 100 minus the percentages written before it, so that the
                // shown figures add up to 100; this happens only when it has votes and the poll
                // has at most four options. Example: three options with one vote each show 33.3,
                // 33.3 and then 100 - 66.6 = 33.4.
                if (holder.adapterPosition == itemCount - 1 && listVoted?.size ?: 0 > 0 && optionCount <= 4) {
                    holder.itemView.findViewById<TextView>(R.id.tvImgVotePercent).text =
                        "${Math.round((100 - totalPercent) * 10) / 10.0}%"
                } else {
                    // A whole-number percentage is shown without decimals. Example: 50.0 shows as
                    // "50%" and 33.3 as "33.3%".
                    if (votePercent.compareTo(votePercent.toInt()) == 0)
                        holder.itemView.findViewById<TextView>(R.id.tvImgVotePercent).text =
                            "${votePercent.toInt()}%"
                    else
                        holder.itemView.findViewById<TextView>(R.id.tvImgVotePercent).text =
                            "${votePercent}%"
                    totalPercent += votePercent
                }

            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_poll_image, parent, false)
            )
        }

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        }

    }

    /**
     * List of up to four text options showing a percentage, a progress bar, voter avatars and a
     * choice icon. Tapping a row calls onVoteOptionClick, and tapping the vote count calls
     * showVoteDetailConsumer when the user may see the voters. Percentages are taken against the
     * votes of every option in postEntity.pollDetail.
     */
    class PollOptionAdapter(var optionCount: Int, var inactive: Boolean?, var isEdit: Boolean = false, private val isSingleChooseMode: Boolean = true,
                            private var listPollOption: ArrayList<ListOptionPoll>,
                            private var postEntity: PostEntity, private var onVoteOptionClick: () -> Unit, private val onVoteConsumer: (Boolean, Int) -> Unit,
                            private val showVoteDetailConsumer: (optionID: String, description: String) -> Unit)
        : RecyclerView.Adapter<PollOptionAdapter.ViewHolder>() {
        /**
         * Running sum of the whole-number percentages written for earlier rows. reloadData sets it
         * back to zero before a full redraw.
         */
        var totalPercent = 0

        /** The options picked while the vote is being changed, and their rows; emptied when a change starts. */
        var voteOption: MutableSet<String> = mutableSetOf()
        val checkItemPosition: ArrayList<Int> = arrayListOf()

        /** Redraws the options after the picks were emptied. */
        fun reloadData() {
            totalPercent = 0
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_poll_option, parent, false))

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        /**
         * The same check as the holder's youVoted, kept here because a nested class cannot reach
         * the holder's methods. Any exception is reported and counts as not voted.
         */
        private fun youVoted(listVoted: ArrayList<ListVoted>?): Boolean {
            var result: ListVoted? = null
            try {
                result = listVoted?.firstOrNull { it.userID == AppPreferences.cacheUser.userID }
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
                return false
            }
            return result != null
        }

        /**
         * Starts from the unchecked icon, which is also the result when the check throws;
         * otherwise it is chosen from the vote and the choice mode.
         */
        private fun getImageChoiceResource(listVoted: ArrayList<ListVoted>?, isSingleChooseMode: Boolean): Int {
            var imgResource = R.drawable.ic_binhchon_uncheck
            try {
                imgResource = if (youVoted(listVoted))
                    if (isSingleChooseMode) R.drawable.ic_binhchon_selected
                    else R.drawable.ic_binhchon_checked
                else if (isSingleChooseMode) R.drawable.ic_binhchon_unselect
                else R.drawable.ic_binhchon_uncheck
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }

            return imgResource
        }

        @SuppressLint("DefaultLocale")
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                var allPollVoteFromAllOption = 0 //để làm mẫu số
                val pollDetail = postEntity.pollDetail ?: PollDetail()
                // A null listVoted is replaced with an empty list on the shared pollDetail, and
                // the votes of all options are totalled to form the denominator. An empty
                // PollDetail is used when pollDetail is null, and then the !! throws on its null
                // listOption.
                pollDetail.listOption!!.forEach { option ->
                    if (option.listVoted == null) option.listVoted = ArrayList()
                    allPollVoteFromAllOption += option.listVoted?.size ?: 0
                }

                val listVoted = listPollOption[position].listVoted
                // The current user's vote is moved to the front of listVoted in place, so the
                // first avatar below shows the user.
                val pollVoted = listVoted?.firstOrNull { it.userID == AppPreferences.cacheUser.userID }
                if (pollVoted != null) {
                    listVoted?.remove(pollVoted)
                    listVoted?.add(0, pollVoted)
                }

                val voteCount = listVoted?.size ?: 0
                // The percentage is rounded to a whole number; with no votes at all it is zero.
                // Example: 1 vote out of 3 gives 33.33, which rounds to 33.
                val percent = if (allPollVoteFromAllOption > 0) (voteCount / allPollVoteFromAllOption.toFloat() * 100).roundToInt() else 0

                //Cộng dồn phần trăm (do có làm tròn)
                if (holder.adapterPosition == itemCount - 1 && (listVoted?.size ?: 0) > 0 && optionCount <= 4) { //Lấy phần còn dư ra
                    // Example: three options with one vote each show 33, 33 and then 100 - 66 =
                    // 34.
                    holder.itemView.findViewById<TextView>(R.id.tvPercent).text = "${100 - totalPercent}%"
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tvPercent).text = "$percent%"
                    totalPercent += percent
                }

                // The voter avatars are shown only when the poll allows seeing who voted or when
                // the current user wrote the post. The same rule guards the vote count click
                // below.
                holder.itemView.findViewById<FrameLayout>(R.id.frVoteCount).visibility = if (pollDetail.canViewUserVoted == true || postEntity.authorID == AppPreferences.cacheUser.userID) VISIBLE else GONE
                holder.itemView.findViewById<TextView>(R.id.tvChoice).text = listPollOption[position].description
                // The progress is this option's share of all votes, on a 0 to 100 scale.
                holder.itemView.findViewById<RoundCornerProgressBar>(R.id.progressBar).progress = (listVoted?.size ?: 0) / allPollVoteFromAllOption.toFloat() * 100
                holder.itemView.findViewById<ImageView>(R.id.imgChoice).setImageResource(getImageChoiceResource(listVoted, isSingleChooseMode))

                // Up to two avatars are shown: avaSecond shows the first voter, and avaFirst shows
                // the second when there are at least two. Zero votes hides both avatars and the
                // counter.
                if (voteCount > 0) {
                    holder.itemView.findViewById<TextView>(R.id.tvVoteCount).text = "$voteCount ${holder.itemView.context.getString(R.string.vote).toLowerCase()}"
                    holder.itemView.findViewById<AvatarView>(R.id.avaSecond).visibility = VISIBLE
                    holder.itemView.findViewById<AvatarView>(R.id.avaSecond).setAvatarFromId(listVoted?.get(0)?.userID)

                    //Nếu số người vote >1
                    if (voteCount > 1) {
                        holder.itemView.findViewById<AvatarView>(R.id.avaFirst).visibility = VISIBLE
                        holder.itemView.findViewById<AvatarView>(R.id.avaFirst).setAvatarFromId(listVoted?.get(1)?.userID)

                        //Nếu số người vote >2 thì hiển thị +=
                        if (voteCount > 2) {
                            holder.itemView.findViewById<TextView>(R.id.tvCount).visibility = VISIBLE
                            // More than two voters adds a counter of those not shown. Example: 5
                            // votes show "+3".
                            holder.itemView.findViewById<TextView>(R.id.tvCount).text = String.format("+%s", (voteCount) - 2)
                        } else { //<=2 thì ko hiển thị
                            holder.itemView.findViewById<TextView>(R.id.tvCount).visibility = GONE
                        }
                    } else { //Nếu số người = 1
                        holder.itemView.findViewById<AvatarView>(R.id.avaFirst).visibility = GONE
                        holder.itemView.findViewById<TextView>(R.id.tvCount).visibility = GONE
                    }
                } else { //Nếu số người vote=0
                    holder.itemView.findViewById<AvatarView>(R.id.avaFirst).visibility = GONE
                    holder.itemView.findViewById<AvatarView>(R.id.avaSecond).visibility = GONE
                    holder.itemView.findViewById<TextView>(R.id.tvCount).visibility = GONE
                }

                holder.itemView.findViewById<RelativeLayout>(R.id.rlVoteCount).setOnClickListener {
                    if (pollDetail.canViewUserVoted == true || postEntity.authorID == AppPreferences.cacheUser.userID)
                        showVoteDetailConsumer.invoke(listPollOption[position].optionID ?: "", listPollOption[position].description ?: "")
                }

                // A tap on any part of the row calls onVoteOptionClick; in displayPollDetail that
                // opens post detail.
                holder.itemView.setOnClickListener {
                    onVoteOptionClick.invoke()
                }
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }

        override fun getItemCount(): Int {
            // Caps the list at four rows, matching the remaining-count label shown under the list.
            return if (listPollOption.size <= 4) listPollOption.size else 4
        }
    }
}

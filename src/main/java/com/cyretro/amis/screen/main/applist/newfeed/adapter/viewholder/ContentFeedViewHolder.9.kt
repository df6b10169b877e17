package com.cyretro.amis.screen.main.applist.newfeed.adapter.viewholder

import android.annotation.SuppressLint
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.customview.ReactionDisplayView
import com.cyretro.amis.data.entities.insertpost.FileAttachment
import com.cyretro.amis.data.entities.login.User
import com.cyretro.amis.data.entities.newsfeed.CommentItemEntity
import com.cyretro.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.amis.data.entities.newsfeed.ListVoted
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.amis.data.enums.LikeType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.main.applist.group.EmptyGroupActivity
import com.cyretro.amis.screen.main.applist.newfeed.adapter.NewsFeedAdapter
import vn.com.cyretro.ml.amis.R as MlR

@SuppressLint("CutPasteId", "SetTextI18n", "ClickableViewAccessibility")
class ContentFeedViewHolder(
    val listener: NewsFeedAdapter.ItemListener,
    val fileAttachmentClickConsumer: ((attachment: FileAttachment) -> Unit),
    val isOnGroup: Boolean
) : BaseViewHolder<IBaseNewsFeedItem>() {

    /**
     * Read from preferences once, when the holder is created.
     */
    val user: User = AppPreferences.cacheUser


    /**
     * Only these four like types change the views; any other likeType leaves the icon, label and
     * colour as they were.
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



    private fun setReactionData(user: User, commentItem: CommentItemEntity) {
        // A null like list is passed as an empty one.
        itemView.findViewById<ReactionDisplayView>(R.id.rdvReactionHint).setViews(user, commentItem.commentsLike ?: arrayListOf(), true)
        itemView.findViewById<ReactionDisplayView>(R.id.rdvReaction).setViews(user, commentItem.commentsLike ?: arrayListOf())
        // The placement below reads measured widths, so it is posted to run later on the comment
        // container's queue, giving the reaction views just filled in a chance to be measured
        // first.
        itemView.findViewById<LinearLayout>(R.id.lnBoundParentComment).postDelayed({
            setReactionLocation(commentItem)
        }, 150)

    }

    /**
     * Positions rdvReaction inside rlCommentBound from the widths of views already laid out;
     * rdvReaction is shown only while rdvReactionHint is visible and is otherwise set to GONE.
     */
    private fun setReactionLocation(commentItem: CommentItemEntity) {
        if (itemView.findViewById<ReactionDisplayView>(R.id.rdvReactionHint).visibility == View.VISIBLE) {
            itemView.findViewById<ReactionDisplayView>(R.id.rdvReaction).visibility = View.VISIBLE
            val set = ConstraintSet()
            set.clone(itemView.findViewById<ConstraintLayout>(R.id.rlCommentBound))
            // All four edges are cleared first so connections left from an earlier comment bound
            // to this holder do not combine with the new ones.
            set.clear(MlR.id.rdvReaction, ConstraintSet.TOP)
            set.clear(MlR.id.rdvReaction, ConstraintSet.BOTTOM)
            set.clear(MlR.id.rdvReaction, ConstraintSet.START)
            set.clear(MlR.id.rdvReaction, ConstraintSet.END)
            if (commentItem.isHasAttachment) {
                // Rule: if the hint width plus the attachment width, less padding_small, exceeds
                // vBound, the reaction drops below the attachment. For example, hint 60 +
                // attachment 200 - padding 8 = 252 > vBound 240, so it goes below.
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
                // Both translations are set on every pass because the holder is reused, and an
                // offset left from the other branch would otherwise stay.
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
                // Image-only comment (image present, body blank): the reaction is pinned to the
                // image's bottom, offset _75sdp from its start, and the translations are left as
                // they are.
                if (!commentItem.bodyImage.isNullOrEmpty() && isNullOrEmptyOrBlankValue(commentItem.body)) {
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
                    // Same rule for a text comment: the hint width plus the comment bubble width,
                    // less padding_content, compared with the width of lnBoundParentComment.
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
                        // The reaction starts at the container's end, so it is pulled left by the
                        // free space beside the bubble. For example, with bound 300, bubble 200,
                        // padding_small 8 and _minus4sdp -4: -4 - ((300 - 200) - 8) = -96.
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
     * Builds text with two tap targets: [mStartIndex1, mEndIndex1) opens the poster's info, and
     * mStartIndex2 to the end opens the group. Indices must lie within the text with start <= end,
     * or setSpan throws and an empty SpannableString is returned instead.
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
                // Drops the default underline and link colour so the tappable names draw as plain
                // black text.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                    ds.color = context.resources.getColor(R.color.black)
                }
            }
            val mClickableSpan2 = object : ClickableSpan() {
                override fun onClick(textView: View) {
                    // The group screen receives the post's groupID under GROUP_ID.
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
            MISACommon.handleException(ex)
            SpannableString("")
        }
    }


    /**
     * The receiver must contain a view with id ivLike, since both animations are looked up and run
     * on that child.
     */
    private fun View.startAnimationLike() {
        val upToDownAnim = AnimationUtils.loadAnimation(this.context, R.anim.anim_like)
        val fadeOutLikedAnim = AnimationUtils.loadAnimation(this.context, R.anim.anim_like_done)
        // Chains the fade-out animation after the first one finishes
        upToDownAnim.setAnimationListener(
            object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                // The fade-out starts only when the first animation ends, so the two play one
                // after the other on ivLike.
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
     * True when any entry's userID matches the cached user's; a null or empty list gives false,
     * and any exception is reported and also gives false.
     */
    private fun youVoted(listVoted: ArrayList<ListVoted>?): Boolean {
        return try {
            listVoted?.find { it.userID == AppPreferences.cacheUser.userID } != null
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            false
        }
    }


}

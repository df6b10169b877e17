package com.cyretro.amis.screen.main.applist.newfeed.adapter.viewholder

import android.graphics.Color
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.enums.PostType
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.main.applist.group.EmptyGroupActivity
import com.cyretro.amis.screen.main.applist.group.GroupActivity
import com.cyretro.amis.screen.main.applist.newfeed.adapter.NewsFeedAdapter
import java.util.Date

/**
 * isOnGroup marks a group feed. There the scope icon is dropped and the group variants of the
 * view-count strings are used.
 */
class ContentFeedViewHolder(
    view: View,
    val listener: NewsFeedAdapter.ItemListener,
    val isOnGroup: Boolean
) : BaseViewHolder<IBaseNewsFeedItem>(view) {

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

            ivAvatar.setTextAvatar(
                postEntity.authorName,
                ContextCompat.getColor(context, R.color.default_color_avatar)
            )
                .setAvatarFromId(postEntity.authorID)

            // A missing publish date falls back to the current time, so the label shows the post
            // as just published.
            val mTime = DateTimeUtil.getTimeAgoLabelForNews(
                context,
                postEntity.publishDate
                    ?: DateTimeUtil.convertDateTimeToDefaultFormat(Date().toString())
            )
            // A null totalViewer counts as 0. With no viewers the extra argument is ignored by
            // String.format, and the text is mTime plus a space or " •". For example, "2 hours"
            // outside a group becomes "2 hours •", so the viewer span still covers a non-empty
            // tail.
            val mContentTime = if ((postEntity.totalViewer ?: 0) > 0)
                String.format(
                    if (isOnGroup || postEntity.groupID != null) context.getString(R.string.views1) else context.getString(
                        R.string.views2
                    ), mTime, postEntity.totalViewer
                )
            else
                String.format(
                    if (isOnGroup || postEntity.groupID != null) "%s " else "%s \u2022",
                    mTime, postEntity.totalViewer
                )

            val mSpanTime = SpannableString(mContentTime)
            // The two spans split the text at mTime's length: the time part opens the post scope
            // and everything after it opens the viewer list. This only lines up if every format
            // string used for mContentTime starts with mTime.
            mSpanTime.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        listener.onPostScopeClick(postEntity.simpleListOrganizationUnit)
                    }

                    // Gray and no underline make the clickable time look like plain secondary
                    // text.
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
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

            tvTime.text = mSpanTime
            // ClickableSpan only receives taps when the TextView has a LinkMovementMethod. The
            // transparent highlight hides the pressed-link background.
            tvTime.movementMethod = LinkMovementMethod.getInstance()
            tvTime.setHighlightColor(Color.TRANSPARENT)
            // Posts shown in or belonging to a group get no scope icon. Other posts show a public
            // or scoped icon on the right.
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

            // tvAuthor needs a LinkMovementMethod so that group-name spans set below can be
            // clicked.
            tvAuthor.movementMethod = LinkMovementMethod.getInstance()
            when (postEntity.postType) {
                PostType.TYPE_INNOVATION -> {
                    tvAuthor?.linksClickable = true
                    tvAuthor.movementMethod = LinkMovementMethod.getInstance()
                    // Inside a group screen the group name is not added. The whole author view
                    // takes the click instead of spans.
                    if (context is GroupActivity || context is EmptyGroupActivity) {
                        tvAuthor.text =
                            Html.fromHtml(
                                String.format(
                                    context.getString(R.string.share_innovation),
                                    postEntity.authorName
                                )
                            )
                        tvAuthor.setOnClickListener {
                            onInnovationGroupAuthorClick(this, postEntity, it)
                        }
                    } else {
                        // Without a group name there is nothing to split, so the whole author view
                        // is one click target.
                        if (postEntity.groupName.isNullOrEmptyOrBlankValue()) {
                            tvAuthor.text =
                                Html.fromHtml(
                                    String.format(
                                        context.getString(R.string.share_innovation),
                                        postEntity.authorName
                                    )
                                )
                            tvAuthor.setOnClickListener {
                                onInnovationAuthorClick(this, postEntity, it)
                            }
                        } else {
                            // The rendered length of the author-only text marks where the group
                            // part starts in the combined string. This assumes
                            // share_innovation_spannable renders the same leading text as
                            // share_innovation.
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
                    // This runs after the generic drawable setup above and replaces all four
                    // compound drawables. So the scope icon on the right has to be passed again
                    // next to the leading type icon, or it would be lost.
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
                            onPollGroupAuthorClick(this, postEntity, it)
                        }
                    } else {
                        if (postEntity.groupName.isNullOrEmptyOrBlankValue()) {
                            tvAuthor.text =
                                Html.fromHtml(String.format(
                                    context.getString(R.string.create_poll),
                                    postEntity.authorName
                                ))
                            tvAuthor.setOnClickListener {
                                onPollAuthorClick(this, postEntity, it)
                            }
                        } else {
                            // The boundary is again the length of the author-only text.
                            // create_poll_spannable must begin with the same rendered text as
                            // create_poll.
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
                    // Same override as for innovation posts: the poll icon is placed on the left,
                    // and the scope icon is only kept outside a group.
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
                            onAuthorGroupClick(this, postEntity, it)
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
                                onAuthorClick(
                                    this,
                                    postEntity,
                                    it
                                )
                            }
                        } else {
                            // The boundary is the length of the author-only text.
                            // author_name_spannable must begin with the same rendered text as
                            // author_name.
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
                    // Only the default post type clears the avatar's check image. Innovation and
                    // poll posts leave it as it is.
                    ivAvatar?.setImageCheck(null)
                }
            }

            // Listeners are set again on every bind so a recycled view never calls back with the
            // previous post.
            lnHeader.setOnClickListener { onHeaderClick(this, postEntity, it) }
            ivAvatar.setOnClickListener { onAvatarClick(this, postEntity, it) }
            ivOption?.setOnClickListener { onOptionClick(this, postEntity, it) }
            ivOptionPostAuto?.setOnClickListener { onAutoOptionClick(this, postEntity, it) }
            // Visible only when the post allows the auto option and the user has the matching
            // permission: modifying others' posts when not the author, or modifying their own post
            // when they are the author.
            ivOptionPostAuto.isVisible =
                postEntity.isShowPostAutoOption && ((AMISApplication.mInstance.userNewFeedPermission.canModifiedOtherPost && user.userID != postEntity.authorID)
                        || (user.userID == postEntity.authorID && AMISApplication.mInstance.userNewFeedPermission.canModifiedSelfPost))

        } catch (ex: Exception) {
            // Any failure while binding is passed to handleException and not rethrown. The header
            // may then be left partly bound.
            MISACommon.handleException(ex)
        }

    }
}

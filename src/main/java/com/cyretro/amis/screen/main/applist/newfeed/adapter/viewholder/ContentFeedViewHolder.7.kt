package com.cyretro.amis.screen.main.applist.newfeed.adapter.viewholder

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.amis.data.entities.newsfeed.PollDetail
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.enums.EEndTimeType
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.main.applist.newfeed.HashtagWithStartIndex
import unnamed.CancelEditClickListener
import java.util.regex.Pattern

/**
 * View holder for feed posts whose content is a poll. Callbacks for detail, vote detail and image
 * taps are forwarded to listener.
 */
class ContentFeedViewHolder(val listener: NewsFeedAdapter.ItemListener) :
    BaseViewHolder<IBaseNewsFeedItem>() {

    /**
     * Binds the poll title, content, end time and options. position is the adapter position handed
     * to every listener callback. Both branches of each check set visibility because a recycled
     * holder keeps the state of its last bind.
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
            if (postEntity.title.isNullOrEmptyOrBlankValue()) {
                tvPollTitle.visibility = View.GONE
            } else {
                tvPollTitle.visibility = View.VISIBLE
                // fromHtml runs twice: the first pass turns escaped entities back into markup, the
                // second parses that markup. toString() keeps only the plain text.
                tvPollTitle.text = HtmlCompat.fromHtml(
                    HtmlCompat.fromHtml(postEntity.title ?: "", HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV).toString(),
                    HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV
                ).toString()
            }
            // Blank or null content hides the view and leaves its old text in place.
            if (!postEntity.content.isNullOrBlank()) {
                tvPollContent.visibility = View.VISIBLE
                val textFormat = HtmlCompat.fromHtml(
                    HtmlCompat.fromHtml(
                        postEntity.content ?: "",
                        HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV
                    ).toString(),
                    HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV
                ).toString()
                val spannableString = SpannableString(
                    textFormat
                )
                if (!postEntity.listHashTag.isNullOrEmpty()) {
                    // The hashtag markers are removed before parsing, so match offsets index the
                    // same text that is displayed.
                    val contentWithoutTag =
                        postEntity.content?.replace("{#nfhashtag#}", "")?.replace("{#endnfhashtag#}", "") ?: ""
                    val textWithoutTagFormat = HtmlCompat.fromHtml(
                        HtmlCompat.fromHtml(contentWithoutTag, HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV).toString(),
                        HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV
                    ).toString()
                    val spannable = SpannableString(textWithoutTagFormat)
                    //Matches the hash tags.
                    val pattern =
                        Pattern.compile("\\B(#([a-zA-Z\u1eae\u1eb0\u1eb2\u1eb4\u1eb6\u0102\u1ea4\u1ea6\u1ea8\u1eaa\u1eac\u00c2\u00c1\u00c0\u00c3\u1ea2\u1ea0\u0110\u1ebe\u1ec0\u1ec2\u1ec4\u1ec6\u00ca\u00c9\u00c8\u1eba\u1ebc\u1eb8\u00cd\u00cc\u1ec8\u0128\u1eca\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8\u00d4\u1eda\u1edc\u1ede\u1ee0\u1ee2\u01a0\u00d3\u00d2\u00d5\u1ece\u1ecc\u1ee8\u1eea\u1eec\u1eee\u1ef0\u01af\u00da\u00d9\u1ee6\u0168\u1ee4\u00dd\u1ef2\u1ef6\u1ef8\u1ef4\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7\u0103\u1ea5\u1ea7\u1ea9\u1eab\u1ead\u00e2\u00e1\u00e0\u00e3\u1ea3\u1ea1\u0111\u1ebf\u1ec1\u1ec3\u1ec5\u1ec7\u00ea\u00e9\u00e8\u1ebb\u1ebd\u1eb9\u00ed\u00ec\u1ec9\u0129\u1ecb\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9\u00f4\u1edb\u1edd\u1edf\u1ee1\u1ee3\u01a1\u00f3\u00f2\u00f5\u1ecf\u1ecd\u1ee9\u1eeb\u1eed\u1eef\u1ef1\u01b0\u00fa\u00f9\u1ee7\u0169\u1ee5\u00fd\u1ef3\u1ef7\u1ef9\u1ef50]{1,})([a-zA-Z\u1eae\u1eb0\u1eb2\u1eb4\u1eb6\u0102\u1ea4\u1ea6\u1ea8\u1eaa\u1eac\u00c2\u00c1\u00c0\u00c3\u1ea2\u1ea0\u0110\u1ebe\u1ec0\u1ec2\u1ec4\u1ec6\u00ca\u00c9\u00c8\u1eba\u1ebc\u1eb8\u00cd\u00cc\u1ec8\u0128\u1eca\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8\u00d4\u1eda\u1edc\u1ede\u1ee0\u1ee2\u01a0\u00d3\u00d2\u00d5\u1ece\u1ecc\u1ee8\u1eea\u1eec\u1eee\u1ef0\u01af\u00da\u00d9\u1ee6\u0168\u1ee4\u00dd\u1ef2\u1ef6\u1ef8\u1ef4\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7\u0103\u1ea5\u1ea7\u1ea9\u1eab\u1ead\u00e2\u00e1\u00e0\u00e3\u1ea3\u1ea1\u0111\u1ebf\u1ec1\u1ec3\u1ec5\u1ec7\u00ea\u00e9\u00e8\u1ebb\u1ebd\u1eb9\u00ed\u00ec\u1ec9\u0129\u1ecb\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9\u00f4\u1edb\u1edd\u1edf\u1ee1\u1ee3\u01a1\u00f3\u00f2\u00f5\u1ecf\u1ecd\u1ee9\u1eeb\u1eed\u1eef\u1ef1\u01b0\u00fa\u00f9\u1ee7\u0169\u1ee5\u00fd\u1ef3\u1ef7\u1ef9\u1ef50-9_]{0,})+\\b)(?!;)")

                    // Each start index is an offset into spannable. A match "#abc" at 10 gets a
                    // span over 10 to 14.
                    val matcher = pattern.toRegex().findAll(spannable).map {
                        HashtagWithStartIndex(
                            startIndex = it.range.start,
                            hashtagName = it.value
                        )
                    }.toList()

                    for (item in matcher) {
                        spannable.setSpan(
                            HashtagClickableSpan(
                                item,
                                this
                            ), item.startIndex,
                            item.startIndex + (item.hashtagName?.length ?: 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    // Only the stripped text is shown when hashtags exist, so the markers never
                    // reach the screen.
                    tvPollContent.text = spannable
                } else {
                    tvPollContent.text = textFormat
                }

            } else {
                tvPollContent.visibility = View.GONE
            }
            // Without LinkMovementMethod the hashtag spans get no taps. The transparent highlight
            // stops the tapped span from showing a selection tint.
            tvPollContent.movementMethod = LinkMovementMethod.getInstance()
            tvPollContent.highlightColor = Color.TRANSPARENT

            // Inactive future-vote polls with an unlimited end show the time-out text. Other
            // future-vote polls show a start-to-end date range. Active polls show the end time
            // with hour and minute.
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

            // Only an explicit false takes the text-option path. A null hasImage goes to the image
            // grid.
            if (postEntity.pollDetail?.hasImage == false) {
                rvImage.visibility = View.GONE
                rcvPollOption.visibility = View.VISIBLE
                // Only four options are counted as shown here. With 6 options the label reports 2
                // more.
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

                // This is true when youVoted reports a vote for any option. It decides whether the
                // options can still be selected and what the send button does.
                val youVoted: Boolean = postEntity.pollDetail?.listOption!!.firstOrNull {
                    youVoted(it.listVoted)
                } != null

                rcvPollOption.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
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
                if (youVoted) {
                    tvCancelEdit.visibility = View.GONE
                    tvSendPoll.text = context.getString(R.string.change_vote)
                    tvSendPoll.setTextColor(ContextCompat.getColor(context, R.color.textBlue))
                    tvSendPoll.setBackgroundResource(R.drawable.selector_button_light_blue)
                    // Tapping "change vote" clears the selection, shows the cancel button and
                    // removes its own listener. A second tap therefore does nothing until the next
                    // bind.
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
                    tvCancelEdit.visibility = View.GONE
                    tvSendPoll.setBackgroundResource(R.drawable.selector_button_gray)
                    tvSendPoll.setTextColor(ContextCompat.getColor(context, R.color.black))
                    // This no-op listener replaces whatever listener a recycled holder still
                    // carries from an earlier bind.
                    tvSendPoll.setOnClickListener { }
                    tvSendPoll.text = context.getString(R.string.send_vote)
                }

                // The cancel listener gets every view, both post entities and the option adapter,
                // so it can rebind this poll.
                tvCancelEdit.setOnClickListener(
                    CancelEditClickListener(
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
                        rlBottomButton, pollOptionAdapter
                    )
                )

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

                // Image polls hide the bottom buttons. Votes go through VoteOptionClickHandler
                // instead.
                rlBottomButton.visibility = View.GONE
                rvImage.visibility = View.VISIBLE
                rcvPollOption.visibility = View.GONE
                rvImage.layoutManager =
                    GridLayoutManager(context, 2)
                rvImage.addItemDecoration(PollImageDecorator(context))
                // This sorts the entity's own option list in place, highest selectedCount first.
                // Later binds therefore see the sorted order.
                if (postEntity.pollDetail?.autoSort == true) {
                    postEntity.pollDetail?.listOption?.let {
                        if (it.size > 1) postEntity.pollDetail?.listOption?.sortByDescending { vote ->
                            vote.selectedCount
                        }
                    }
                }
                rvImage.adapter = PollImageAdapter(
                    postEntity.pollDetail?.listOption!!.size,
                    postEntity.pollDetail ?: PollDetail(),
                    VoteOptionClickHandler(postEntity, this),
                    { listener.onPollImageClick(postEntity.pollDetail, it) }
                )
            }
        } catch (e: Exception) {
            // Any failure is caught here, including the NullPointerException from a null
            // listOption. Views already updated by then keep their new state.
            MISACommon.handleException(e)
        }
    }
}

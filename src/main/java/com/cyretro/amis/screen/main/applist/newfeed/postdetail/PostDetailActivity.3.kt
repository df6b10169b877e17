package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.ListOptionPoll
import com.cyretro.amis.data.entities.newsfeed.PollDetail
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.enums.EEndTimeType
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.main.applist.newfeed.HashtagWithStartIndex
import com.cyretro.amis.screen.main.applist.newfeed.adapter.viewholder.PollImageDecorator
import java.util.regex.Pattern

/**
 * Screen for a single post; its poll is bound by displayPollDetail, and the class also serves as
 * an Html.ImageGetter.
 */
class PostDetailActivity : BaseActivity<PostDetailPresenter>(), IPostDetailContract.IPostDetailView, Html.ImageGetter {
    private  var pollOptionAdapter: PollOptionAdapter? = null
    private var pollImageAdapter: PollImageAdapter? = null

    // Shows the poll: title, hashtag-aware content, voting period and either the option list or the image grid
    @SuppressLint("SetTextI18n")
    private fun displayPollDetail(postEntity: PostEntity) {
        try {
            findViewById<TextView>(R.id.tvInitiativeStatus).visibility = View.GONE
            val activity = this
            findViewById<TextView>(R.id.tvAddPollOption).setOnClickListener {
                onAddPollOptionClicked(activity,
                    postEntity, it)
            }

            // A missing or unparsable start time falls back to now, so the check below is false
            // and the poll counts as already started.
            val tmpDate = DateTimeUtil.getDateFromString(postEntity.pollDetail?.startTime, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")?.time ?: DateTimeUtil.getCurrentCalendar().time.time
            var isWaitingForVote = false
            // nếu ngày giờ bắt đầu lớn hơn hiện tại => chưa đến start time
            if (tmpDate > DateTimeUtil.getCurrentCalendar().time.time)
            {
                isWaitingForVote = true
                // This changes the entity itself. The when below and both adapters read inActive,
                // so a poll that hasn't started is shown as closed for voting.
                postEntity.inActive = true
            }
            // Hidden first; the option and image branches below show it again when there is
            // something to act on.
            findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.GONE

            if(postEntity.title.isNullOrEmptyOrBlankValue()) {
                findViewById<TextView>(R.id.tvPollTitle).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tvPollTitle).visibility = View.VISIBLE
                // Decoding twice: the first pass turns entities such as &lt;b&gt; into real tags,
                // and the second pass strips them, leaving plain text.
                findViewById<TextView>(R.id.tvPollTitle).text = HtmlCompat.fromHtml(
                    HtmlCompat.fromHtml(postEntity.title ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY).toString(),
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                ).toString()
            }

            if (postEntity.content.isNullOrBlank())
            {
                findViewById<TextView>(R.id.tvPollContent).visibility = View.GONE
            } else
            {
                findViewById<TextView>(R.id.tvPollContent).visibility = View.VISIBLE
                // Used only when there are no hashtags; the hashtag branch rebuilds the text from
                // the raw content.
                var content = HtmlCompat.fromHtml(
                    HtmlCompat.fromHtml(postEntity.content ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY).toString(),
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                ).toString()
                // regex for hashtag
                if(!postEntity.listHashTag.isNullOrEmpty()) {
                    // Make duplicate data for handle hashtag with html tag
                    var contentTmp = HtmlCompat.fromHtml(
                        HtmlCompat.fromHtml(
                            (postEntity.content?:"")
                                .replace("{#nfhashtag#}", "")
                                .replace("{#endnfhashtag#}", ""),
                            HtmlCompat.FROM_HTML_MODE_LEGACY
                        ).toString(),
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                    ).toString()
                    // The marker tokens are removed before decoding, so the match offsets line up
                    // with the text that is actually shown.
                    val spannableString = SpannableString(contentTmp)

                    // \B requires that no word character comes right before '#'. The first
                    // character must be a letter from this set or '0', and the rest may also be
                    // digits or '_'. A match followed directly by ';' is rejected.
                    val word: Pattern = Pattern.compile("\\B(#([a-zA-Z\u1eae\u1eb0\u1eb2\u1eb4\u1eb6\u0102\u1ea4\u1ea6\u1ea8\u1eaa\u1eac\u00c2\u00c1\u00c0\u00c3\u1ea2\u1ea0\u0110\u1ebe\u1ec0\u1ec2\u1ec4\u1ec6\u00ca\u00c9\u00c8\u1eba\u1ebc\u1eb8\u00cd\u00cc\u1ec8\u0128\u1eca\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8\u00d4\u1eda\u1edc\u1ede\u1ee0\u1ee2\u01a0\u00d3\u00d2\u00d5\u1ece\u1ecc\u1ee8\u1eea\u1eec\u1eee\u1ef0\u01af\u00da\u00d9\u1ee6\u0168\u1ee4\u00dd\u1ef2\u1ef6\u1ef8\u1ef4\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7\u0103\u1ea5\u1ea7\u1ea9\u1eab\u1ead\u00e2\u00e1\u00e0\u00e3\u1ea3\u1ea1\u0111\u1ebf\u1ec1\u1ec3\u1ec5\u1ec7\u00ea\u00e9\u00e8\u1ebb\u1ebd\u1eb9\u00ed\u00ec\u1ec9\u0129\u1ecb\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9\u00f4\u1edb\u1edd\u1edf\u1ee1\u1ee3\u01a1\u00f3\u00f2\u00f5\u1ecf\u1ecd\u1ee9\u1eeb\u1eed\u1eef\u1ef1\u01b0\u00fa\u00f9\u1ee7\u0169\u1ee5\u00fd\u1ef3\u1ef7\u1ef9\u1ef50]{1,})([a-zA-Z\u1eae\u1eb0\u1eb2\u1eb4\u1eb6\u0102\u1ea4\u1ea6\u1ea8\u1eaa\u1eac\u00c2\u00c1\u00c0\u00c3\u1ea2\u1ea0\u0110\u1ebe\u1ec0\u1ec2\u1ec4\u1ec6\u00ca\u00c9\u00c8\u1eba\u1ebc\u1eb8\u00cd\u00cc\u1ec8\u0128\u1eca\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8\u00d4\u1eda\u1edc\u1ede\u1ee0\u1ee2\u01a0\u00d3\u00d2\u00d5\u1ece\u1ecc\u1ee8\u1eea\u1eec\u1eee\u1ef0\u01af\u00da\u00d9\u1ee6\u0168\u1ee4\u00dd\u1ef2\u1ef6\u1ef8\u1ef4\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7\u0103\u1ea5\u1ea7\u1ea9\u1eab\u1ead\u00e2\u00e1\u00e0\u00e3\u1ea3\u1ea1\u0111\u1ebf\u1ec1\u1ec3\u1ec5\u1ec7\u00ea\u00e9\u00e8\u1ebb\u1ebd\u1eb9\u00ed\u00ec\u1ec9\u0129\u1ecb\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9\u00f4\u1edb\u1edd\u1edf\u1ee1\u1ee3\u01a1\u00f3\u00f2\u00f5\u1ecf\u1ecd\u1ee9\u1eeb\u1eed\u1eef\u1ef1\u01b0\u00fa\u00f9\u1ee7\u0169\u1ee5\u00fd\u1ef3\u1ef7\u1ef9\u1ef50-9_]{0,})+\\b)(?!;)"
                    )

                    // The offsets come from the same SpannableString that receives the spans, so
                    // they stay in range.
                    val listHashtagIndex = word.toRegex().findAll(spannableString).map { matchResult ->
                        HashtagWithStartIndex(hashtagName = matchResult.value, startIndex = matchResult.range.first)
                    }.toList()
                    listHashtagIndex.forEach {
                        val clickableSpan = object : ClickableSpan() {
                            override fun onClick(widget: View) {
                            }
                        }
                        // The end offset is start plus match length, for example a match at 5 of
                        // "#abc" spans 5..9. hashtagName is always the match value, so it is never
                        // null here.
                        spannableString.setSpan(clickableSpan, it.startIndex, it.startIndex + (it.hashtagName?.length?:0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }

                    findViewById<TextView>(R.id.tvPollContent).text = spannableString
                } else {
                    findViewById<TextView>(R.id.tvPollContent).text = content
                }
            }
            // ClickableSpan gets no touches without LinkMovementMethod.
            findViewById<TextView>(R.id.tvPollContent).movementMethod = LinkMovementMethod.getInstance()
            // Keeps the span's press highlight from tinting the text.
            findViewById<TextView>(R.id.tvPollContent).highlightColor = Color.TRANSPARENT

            when {
                postEntity.inActive == true -> {
                    // A poll that hasn't started and has a time limit shows its date range and
                    // keeps Send visible. Every other inactive case shows the timed-out text.
                    if (isWaitingForVote &&
                        (postEntity.pollDetail?.endTimeType != EEndTimeType.UNLIMITED)
                    ) {
                        findViewById<TextView>(R.id.tvEndTime).setTextColor(Color.parseColor("#000000"))
                        findViewById<TextView>(R.id.tvEndTime).text = "${getString(R.string.setting_vote_type_time)}: ${
                            String.format(getString(R.string.from_to), postEntity.pollDetail?.startTime?.let { time ->
                                DateTimeUtil.convertDateTime(time, "dd/MM/yyyy")
                            }
                                ?: "", postEntity.pollDetail?.endTime?.let{
                                DateTimeUtil.convertDateTime(it, "dd/MM/yyyy")
                            }?:"")
                        }"
                        findViewById<TextView>(R.id.tvSendPoll).visibility = View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.tvEndTime).setTextColor(Color.parseColor("#E1922A"))
                        findViewById<TextView>(R.id.tvEndTime).text = getString(R.string.vote_time_out)
                        findViewById<TextView>(R.id.tvSendPoll).visibility = View.GONE
                    }
                }
                else -> {
                    findViewById<TextView>(R.id.tvSendPoll).visibility = View.VISIBLE
                    if(postEntity.pollDetail?.canAddOption == true) {
                        findViewById<TextView>(R.id.tvAddPollOption).visibility = View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.tvAddPollOption).visibility = View.GONE
                    }
                    if(postEntity.pollDetail?.endTimeType == EEndTimeType.UNLIMITED) {
                        findViewById<TextView>(R.id.tvEndTime).setTextColor(Color.parseColor("#000000"))
                        findViewById<TextView>(R.id.tvEndTime).text = getString(R.string.vote_time_unlimited)
                    } else {
                        findViewById<TextView>(R.id.tvEndTime).setTextColor(Color.parseColor("#000000"))
                        findViewById<TextView>(R.id.tvEndTime).text = "${getString(R.string.setting_vote_type_time)}: ${postEntity.pollDetail?.endTime?.let{ DateTimeUtil.convertDateTime(it, "dd/MM/yyyy HH:mm")} ?: ""}"
                    }
                }
            }
            var youVoteOnThisPoll = false
            // A null option list throws here. The catch at the end swallows it, so the views stay
            // as already bound.
            for (option in postEntity.pollDetail?.listOption!!) {
                // Stops at the first option the current user voted for; one is enough to count as
                // voted.
                if(youVoted(option.listVoted)) {
                    youVoteOnThisPoll = true
                    break
                }
            }

            // Only an explicit false gives the list layout; a null hasImage falls through to the
            // image grid.
            if(postEntity.pollDetail?.hasImage == false) {
                findViewById<RecyclerView>(R.id.rcvImage).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rvPollOption).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.VISIBLE

                findViewById<RecyclerView>(R.id.rvPollOption).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                // The second flag is true only while the user hasn't voted. The third is true only
                // when selectionMode is exactly 1.
                pollOptionAdapter = PollOptionAdapter(
                    postEntity.inActive,
                    !youVoteOnThisPoll,
                    postEntity.pollDetail?.selectionMode == 1,
                    postEntity.pollDetail?.listOption?:arrayListOf(), postEntity,
                    { youVoteThisOption: Boolean, positionVote: Int ->
                        onVote(postEntity, positionVote, youVoteThisOption, { isEnable: Boolean ->
                            findViewById<TextView>(R.id.tvSendPoll).isEnabled = isEnable
                        })
                    },
                    { optionId, description ->
                        onShowVoteDetail(optionId, description)
                    }
                )
                findViewById<RecyclerView>(R.id.rvPollOption).adapter = pollOptionAdapter
                // A voted user sees the bottom bar only if the poll allows changing the vote.
                if(youVoteOnThisPoll) {
                    if(postEntity.pollDetail?.canChangeVote == true) {
                        findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.VISIBLE
                        showButtonChangeVoteWhenYouVoted(null, pollOptionAdapter, postEntity)
                    } else {
                        findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.GONE
                    }
                } else {
                    // Not voted yet: Cancel is hidden and Send is reset to its initial look and
                    // action.
                    findViewById<TextView>(R.id.tvCancel).visibility = View.GONE
                    findViewById<TextView>(R.id.tvSendPoll).setBackgroundResource(R.drawable.selector_button_gray)
                    findViewById<TextView>(R.id.tvSendPoll).setTextColor(resources.getColor(R.color.black))
                    findViewById<TextView>(R.id.tvSendPoll).setOnClickListener {
                        onSendVoteClicked(it)
                    }
                    findViewById<TextView>(R.id.tvSendPoll).text = getString(R.string.send_vote)
                }
                findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                    onCancelPollClicked(activity, it)
                }
            } else {
                // Only the image layout re-sorts.
                if(postEntity.pollDetail?.autoSort == true) {
                    postEntity.pollDetail?.listOption?.apply {
                        if(this.size > 1) {
                            // Sorts the entity's own list in place by vote count, highest first,
                            // with no votes counted as 0. The sort is stable, so tied options keep
                            // their order. The viewer below reads this same list, so image order
                            // matches the grid.
                            sortWith(compareByDescending<ListOptionPoll> { it.listVoted?.size ?: 0 })
                        }
                    }
                }

                findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rcvImage).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rvPollOption).visibility = View.GONE

                // Two columns per row.
                findViewById<RecyclerView>(R.id.rcvImage).layoutManager = GridLayoutManager(this, 2)
                findViewById<RecyclerView>(R.id.rcvImage).addItemDecoration(PollImageDecorator(this))
                pollImageAdapter = PollImageAdapter(
                    postEntity.inActive,
                    !youVoteOnThisPoll,
                    postEntity.pollDetail?.selectionMode == 1,
                    postEntity.pollDetail?:PollDetail(),
                    { youVoteThisOption: Boolean, positionVote: Int ->
                        onVote(postEntity, positionVote, youVoteThisOption, { isEnable: Boolean ->
                            findViewById<TextView>(R.id.tvSendPoll).isEnabled = isEnable
                        })
                    },
                    { optionId: String, description: String ->
                        onShowVoteDetail(optionId, description)
                    },
                    {
                        // The clicked position is passed plus one, so position 0 becomes 1. A null
                        // option list makes the cast throw, and the catch in the enclosing method
                        // does not cover it, because it runs later in the click callback.
                        MISACommon.viewImage(this, postEntity.pollDetail?.listOption?.map { option ->
                            MISACommon.getLinkImage(applicationContext, option.optionImage)
                        } as ArrayList<String>, it+1)
                    }
                )
                findViewById<RecyclerView>(R.id.rcvImage).adapter = pollImageAdapter
                if(youVoteOnThisPoll) {
                    if(postEntity.pollDetail?.canChangeVote == true) {
                        findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.VISIBLE
                        // The image adapter goes in the first argument and the list adapter in the
                        // second, the reverse of the call in the list branch.
                        showButtonChangeVoteWhenYouVoted(pollImageAdapter, null, postEntity)
                    } else {
                        findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.GONE
                    }
                } else {
                    findViewById<TextView>(R.id.tvCancel).visibility = View.GONE
                    findViewById<TextView>(R.id.tvSendPoll).setBackgroundResource(R.drawable.selector_button_gray)
                    findViewById<TextView>(R.id.tvSendPoll).setTextColor(resources.getColor(R.color.black))
                    findViewById<TextView>(R.id.tvSendPoll).setOnClickListener {
                        onSendImageVoteClicked(it)
                    }
                    findViewById<TextView>(R.id.tvSendPoll).text = getString(R.string.send_vote)
                }
                findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                    onCancelImagePollClicked(activity, it)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    companion object

}

package com.cyretro.amis.screen.main.applist.newfeed.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.insertpost.FileAttachment
import com.cyretro.amis.data.entities.login.User
import com.cyretro.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.amis.data.entities.newsfeed.ListVoted
import com.cyretro.amis.data.entities.newsfeed.PollDetail
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.applist.newfeed.adapter.NewsFeedAdapter
import java.util.Locale

// Binds a feed post, including its pinned state and the image options of its poll.
class ContentFeedViewHolder(
    itemView: View,
    private val listener: NewsFeedAdapter.ItemListener,
    private val isOnGroup: Boolean,
    private val fileAttachmentClickConsumer: (FileAttachment) -> Unit,
) :
    BaseViewHolder<IBaseNewsFeedItem>(itemView) {
    private val user: User = AppPreferences.cacheUser
    /**
     * Items that are not PostEntity fail the cast, which is handled below, so nothing is bound for
     * them.
     */
    override fun bindData(entity: IBaseNewsFeedItem, position: Int) {
        try {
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
                // are set and the two date checks come out true and false. In every other case its
                // visibility is left unchanged.
                if (postEntity.pinFromDate == null && postEntity.pinToDate == null) {
                    itemView.findViewById<AppCompatImageView>(R.id.ivPinPost).visibility = View.GONE
                } else if (postEntity.pinFromDate != null && postEntity.pinToDate != null) {
                    if (isFromDate == true && isToDate == false) {
                        itemView.findViewById<AppCompatImageView>(R.id.ivPinPost).visibility =
                            View.VISIBLE
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Shows up to four image options of a poll, with each option's vote count and percentage.
     */
    class PollImageAdapter(
        var optionCount: Int,
        val pollDetail: PollDetail,
        private val voteDetailConsumer: (String, String) -> Unit,
        private val imageClickConsumer: (Int) -> Unit
    ) : RecyclerView.Adapter<PollImageAdapter.ViewHolder>() {

        /**
         * Running sum of the percentages shown by rows other than the final row. It is only ever
         * added to here.
         */
        var totalPercent = 0.0

        private fun getImageChoiceResource(
            listVoted: ArrayList<ListVoted>?,
            isSingleChooseMode: Boolean,
        ): Int {
            try {
                // Single-choice polls use the selected/unselect drawables, and other polls use the
                // checked/uncheck ones.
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
            // Reached only if the lookup above throws.
            return R.drawable.ic_binhchon_uncheck
        }

        private fun youVoted(listVoted: ArrayList<ListVoted>?): Boolean {
            var vote: ListVoted? = null
            try {
                vote = listVoted?.firstOrNull {
                    // A vote counts as the current user's when its userID matches the cached user.
                    it.userID == AppPreferences.cacheUser.userID
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
                return false
            }
            return vote != null

        }

        override fun getItemCount(): Int {
            // At most four options are shown, and a null option list gives no rows.
            return if (pollDetail.listOption?.size ?: 0 > 4) 4 else pollDetail.listOption?.size ?: 0
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            var total = 0
            pollDetail.listOption!!.forEach {
                // Null vote lists on the shared poll are replaced by empty lists, so the later
                // counts and reads see a list.
                if (it.listVoted == null) it.listVoted = ArrayList()

                total += it.listVoted?.size ?: 0
            }
            val poll = pollDetail.listOption?.get(position)
            val listVoted = pollDetail.listOption!![position].listVoted
            val numVoted = listVoted?.size ?: 0
            // The share is rounded to one decimal. For example, 1 vote of 3 gives 33.333 × 10 =
            // 333.33, which rounds to 333 and becomes 33.3.
            val votePercent: Double =
                if (total > 0) Math.round(numVoted.toDouble() / total.toDouble() * 100 * 10) / 10.0 else 0.0
            holder.itemView.run {
                // Allows a five-minute timeout and skips the disk cache for option images.
                Glide.with(context)
                    .asBitmap()
                    .load(MISACommon.getLinkImage(context, poll?.optionImage))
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
                // The bar uses the unrounded share of the total votes.
                findViewById<RoundCornerProgressBar>(R.id.progressBarImg).progress =
                    (listVoted?.size?.toFloat()
                        ?: 0f) / total.toFloat() * 100
                findViewById<ImageView>(R.id.imgChoiceImage).setImageResource(
                    getImageChoiceResource(
                        listVoted,
                        pollDetail.selectionMode != null && pollDetail.selectionMode == 1
                    )
                )
                // The choice icon gets its drawable but is then hidden, so it never shows in this
                // row.
                findViewById<ImageView>(R.id.imgChoiceImage).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.ctDetail).setOnClickListener {
                    // A missing option is reported as empty id and description.
                    voteDetailConsumer(
                        poll?.optionID ?: "",
                        poll?.description ?: "",
                    )
                }
                // On the last row shown, when it has votes and there are at most four options, the
                // percentage is 100 minus the percentages summed by earlier binds, so the rows add
                // up to 100%. This relies on the earlier rows having been bound first in this
                // adapter.
                if (holder.adapterPosition == itemCount - 1 && listVoted?.size ?: 0 > 0 && optionCount <= 4) {
                    holder.itemView.findViewById<TextView>(R.id.tvImgVotePercent).text =
                        "${Math.round((100 - totalPercent) * 10) / 10.0}%"
                } else {
                    // A whole value such as 50.0 is shown as "50%", and any other value keeps its
                    // single decimal.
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


}

package com.cyretro.amis.screen.main.applist.newfeed.adapter.viewholder

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.amis.data.entities.newsfeed.ListOptionPoll
import com.cyretro.amis.data.entities.newsfeed.ListVoted
import com.cyretro.amis.data.entities.newsfeed.PollDetail
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.storage.sharef.AppPreferences
import kotlin.math.roundToInt

class ContentFeedViewHolder() : BaseViewHolder<IBaseNewsFeedItem>() {
    class PollOptionAdapter(var optionCount: Int, var inactive: Boolean?, var isEdit: Boolean = false, private val isSingleChooseMode: Boolean = true,
                            private var listPollOption: ArrayList<ListOptionPoll>,
                            private var postEntity: PostEntity, private var onVoteOptionClick: () -> Unit, private val onVoteConsumer: (Boolean, Int) -> Unit,
                            private val showVoteDetailConsumer: (optionID: String, description: String) -> Unit)
        : RecyclerView.Adapter<PollOptionAdapter.ViewHolder>() {
        /**
         * Running sum of the percentages already shown by earlier rows. The last row uses it to
         * take the remainder.
         */
        var totalPercent = 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_poll_option, parent, false))

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        /**
         * Returns false when the current user has no vote in the list, when the list is null, or
         * when the lookup throws (the exception is logged).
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
         * Single-choice polls use the selected/unselect icons and multi-choice polls use the
         * checked/uncheck icons. If anything fails, the unchecked icon is kept.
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
                // A missing pollDetail falls back to a fresh PollDetail. If listOption is null,
                // the throw is caught below and nothing is bound.
                val pollDetail = postEntity.pollDetail ?: PollDetail()
                // The total counts votes across every option in the poll, not only the four shown.
                // Null vote lists are replaced with empty ones so they count as zero.
                pollDetail.listOption!!.forEach { option ->
                    if (option.listVoted == null) option.listVoted = ArrayList()
                    allPollVoteFromAllOption += option.listVoted?.size ?: 0
                }

                val listVoted = listPollOption[position].listVoted
                val pollVoted = listVoted?.firstOrNull { it.userID == AppPreferences.cacheUser.userID }
                // Moves the current user's vote to the front of the shared list, so their avatar
                // fills the first avatar slot.
                if (pollVoted != null) {
                    listVoted?.remove(pollVoted)
                    listVoted?.add(0, pollVoted)
                }

                val voteCount = listVoted?.size ?: 0
                // Share of all votes, rounded. For example, 1 vote out of 3 gives 33.3, shown as
                // 33. With no votes at all it is 0.
                val percent = if (allPollVoteFromAllOption > 0) (voteCount / allPollVoteFromAllOption.toFloat() * 100).roundToInt() else 0

                //Cộng dồn phần trăm (do có làm tròn)
                if (holder.adapterPosition == itemCount - 1 && (listVoted?.size ?: 0) > 0 && optionCount <= 4) { //Lấy phần còn dư ra
                    // The last shown row gets 100 minus the earlier rows, so the shown figures add
                    // up to 100 despite rounding. For example, 1, 1 and 1 votes show 33, 33 and
                    // 34. This applies only when that row has votes and optionCount is at most
                    // four.
                    holder.itemView.findViewById<TextView>(R.id.tvPercent).text = "${100 - totalPercent}%"
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tvPercent).text = "$percent%"
                    totalPercent += percent
                }

                // Vote details are shown only if the poll lets people see voters, or if the
                // current user is the author.
                holder.itemView.findViewById<FrameLayout>(R.id.frVoteCount).visibility = if (pollDetail.canViewUserVoted == true || postEntity.authorID == AppPreferences.cacheUser.userID) VISIBLE else GONE
                holder.itemView.findViewById<TextView>(R.id.tvChoice).text = listPollOption[position].description
                holder.itemView.findViewById<RoundCornerProgressBar>(R.id.progressBar).progress = (listVoted?.size ?: 0) / allPollVoteFromAllOption.toFloat() * 100
                holder.itemView.findViewById<ImageView>(R.id.imgChoice).setImageResource(getImageChoiceResource(listVoted, isSingleChooseMode))

                if (voteCount > 0) {
                    holder.itemView.findViewById<TextView>(R.id.tvVoteCount).text = "$voteCount ${holder.itemView.context.getString(R.string.vote).toLowerCase()}"
                    holder.itemView.findViewById<AvatarView>(R.id.avaSecond).setAvatarFromId(listVoted?.get(0)?.userID)

                    //Nếu số người vote >1
                    if (voteCount > 1) {
                        holder.itemView.findViewById<AvatarView>(R.id.avaFirst).visibility = VISIBLE
                        holder.itemView.findViewById<AvatarView>(R.id.avaFirst).setAvatarFromId(listVoted?.get(1)?.userID)

                        //Nếu số người vote >2 thì hiển thị +=
                        if (voteCount > 2) {
                            holder.itemView.findViewById<TextView>(R.id.tvCount).visibility = VISIBLE
                            // Counts the voters beyond the two avatars. For example, 5 votes shows
                            // "+3".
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
                    // The permission is checked again on click because the listener is attached
                    // regardless of visibility.
                    if (pollDetail.canViewUserVoted == true || postEntity.authorID == AppPreferences.cacheUser.userID)
                        showVoteDetailConsumer.invoke(listPollOption[position].optionID ?: "", listPollOption[position].description ?: "")
                }

                holder.itemView.setOnClickListener {
                    onVoteOptionClick.invoke()
                }
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }

        override fun getItemCount(): Int {
            // At most four options are shown.
            return if (listPollOption.size <= 4) listPollOption.size else 4
        }
    }
}

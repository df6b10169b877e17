/*
 * Binds each poll option to a row showing its text, vote percentage, a progress bar, up to two
 * voter avatars with a "+n" overflow count and a choice icon. Vote totals come from the post's
 * pollDetail, each row's voters come from listPollOption, and the current user is matched through
 * AppPreferences.cacheUser. In edit mode, tapping a row of an active poll toggles the user's vote
 * in that option's list, reports it through onVoteConsumer and rebinds every row so percentages
 * are recomputed. Tapping the vote-count area passes the option's ID and text to
 * showVoteDetailConsumer when the poll lets voters be seen or the user wrote the post.
 */
package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.newsfeed.ListOptionPoll
import com.cyretro.amis.data.entities.newsfeed.ListVoted
import com.cyretro.amis.data.entities.newsfeed.PollDetail
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.login.UserLogin
import com.cyretro.amis.data.storage.sharef.AppPreferences

import kotlin.math.roundToInt

/**
 * A null inactive blocks row taps just as true does, because taps go through only when it equals
 * false. onVoteConsumer gets true when a vote is being added and false when removed, plus the row
 * position.
 */
class PollOptionAdapter(
    inactive:Boolean?,
    isEdit:Boolean=false,
    private val isSingleChooseMode: Boolean = true,
    private var listPollOption: ArrayList<ListOptionPoll>,
    private var postEntity: PostEntity,
    private val onVoteConsumer: (Boolean, Int) -> Unit,
    private val showVoteDetailConsumer: (String, String) -> Unit
) : RecyclerView.Adapter<PollOptionAdapter.ViewHolder>() {
    var mUserLogin: UserLogin? = null

    /**
     * Holds no cached views, so onBindViewHolder looks up every child with findViewById on each
     * bind.
     */
    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_poll_option, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * The icon depends on whether the current user is in listVoted, with a radio style in
     * single-choice mode and a checkbox style otherwise. The parameter hides the property of the
     * same name.
     */
    private fun getImageChoiceResource(
        listVoted: ArrayList<ListVoted>?,
        isSingleChooseMode: Boolean
    ): Int {
        try {
            return if (youVoted(listVoted)) {
                if (isSingleChooseMode)
                    R.drawable.ic_binhchon_selected
                else
                    R.drawable.ic_binhchon_checked
            } else {
                if (isSingleChooseMode)
                    R.drawable.ic_binhchon_unselect
                else
                    R.drawable.ic_binhchon_uncheck
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        // Reached only after an exception, which falls back to the unchecked icon.
        return R.drawable.ic_binhchon_uncheck
    }

    /**
     * A null list counts as not voted. Only userID is compared with the cached user's ID.
     */
    private fun youVoted(listVoted: ArrayList<ListVoted>?): Boolean {
        return try {
            (listVoted?.find { it.userID == AppPreferences.cacheUser.userID }) != null
        } catch (e: Exception) {
            MISACommon.handleException(e)
            false
        }
    }

    /**
     * These public flags replace the constructor values and are read when rows are bound and
     * tapped. A change to isEdit shows or hides the choice icon only after a rebind.
     */
    var inactive=inactive
    var isEdit = isEdit

    override fun getItemCount(): Int {
        return listPollOption.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // A missing pollDetail falls back to an empty one. If listOption is null, the !!
            // throws and the outer catch swallows it, leaving the row with views from its previous
            // binding.
            val pollDetail = postEntity.pollDetail ?: PollDetail()
            var totalVote = 0
            pollDetail.listOption!!.forEach {
                // Null voter lists are replaced with empty ones in pollDetail itself, so later
                // reads of its lists do not see null.
                if (it.listVoted == null) it.listVoted = arrayListOf()
                totalVote += (it.listVoted?.size ?: 0)
            }
            val listVote = listPollOption[position].listVoted
            //mới nhất vote nên cho lên đầu dòng
            listVote?.find { it.userID == AppPreferences.cacheUser.userID }?.let {
                listVote.remove(it)
                listVote.add(0, it)
            }
            // The share of all votes is rounded to a whole percent. For example, 2 of 3 votes
            // gives 66.67, shown as 67. With no votes at all it stays 0 rather than dividing by
            // zero.
            val votePercent =
                if (totalVote > 0) ((listVote?.size?.toFloat() ?: 0f) / totalVote * 100).roundToInt() else 0
            // The last row shows 100 minus the percentages of the rows bound before it, so the
            // column sums to 100 despite rounding. For example, three options with 1 of 3 votes
            // each show 33%, 33% and 34%. The earlier rows' percentages are recomputed here, so
            // the order of binding does not matter.
            val isLastVote = holder.adapterPosition == itemCount - 1
            if (isLastVote && (listVote?.size ?: 0) > 0) {
                val shownPercent = listPollOption.take(itemCount - 1).fold(0) { acc, option ->
                    acc + ((option.listVoted?.size?.toFloat() ?: 0f) / totalVote * 100).roundToInt()
                }
                holder.itemView.findViewById<TextView>(R.id.tvPercent).text =
                    "${(100 - shownPercent)}%"
            } else {
                holder.itemView.findViewById<TextView>(R.id.tvPercent).text = "$votePercent%"
            }


            // The voter summary is shown only if the poll allows viewing voters or the cached user
            // is the post's author. The tap handler below applies the same test.
            holder.itemView.findViewById<FrameLayout>(R.id.frVoteCount).visibility=
            if(pollDetail.canViewUserVoted == true || postEntity.authorID == AppPreferences.cacheUser.userID)
                View.VISIBLE
            else View.GONE

            holder.itemView.findViewById<ImageView>(R.id.imgChoice).visibility =
                if (isEdit) View.VISIBLE else View.GONE

            holder.itemView.findViewById<TextView>(R.id.tvChoice).text =
                listPollOption[position].description
            // The bar uses the unrounded share, e.g. 66.67 for 2 of 3, not the rounded label.
            holder.itemView.findViewById<RoundCornerProgressBar>(R.id.progressBar)
                .setProgress((listVote?.size?.toFloat() ?: 0f) / totalVote * 100F)
            holder.itemView.findViewById<ImageView>(R.id.imgChoice)
                .setImageResource(getImageChoiceResource(listVote, isSingleChooseMode))
            // avaSecond shows the voter at index 0, which is the current user once moved to the
            // front, and avaFirst shows index 1. Every view is set in each branch because rows are
            // reused.
            if ((listVote?.size ?: 0) > 0) {
                holder.itemView.findViewById<TextView>(R.id.tvVoteCount).text =
                    "${listVote?.size} ${holder.itemView.context.getString(R.string.vote).toLowerCase()}"
                holder.itemView.findViewById<AvatarView>(R.id.avaSecond).visibility = View.VISIBLE
                holder.itemView.findViewById<AvatarView>(R.id.avaSecond)
                    .setAvatarFromId(listVote?.get(0)?.userID)
                if ((listVote?.size ?: 0) > 1) {
                    holder.itemView.findViewById<AvatarView>(R.id.avaFirst).visibility = View.VISIBLE
                    holder.itemView.findViewById<AvatarView>(R.id.avaFirst)
                        .setAvatarFromId(listVote?.get(1)?.userID)
                    if ((listVote?.size ?: 0) > 2) {
                        holder.itemView.findViewById<TextView>(R.id.tvCount).visibility =
                            View.VISIBLE
                        // Counts the voters beyond the two avatars, so 5 voters shows "+3".
                        holder.itemView.findViewById<TextView>(R.id.tvCount).text =
                            String.format("+%s", (listVote?.size ?: 0) - 2)
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.tvCount).visibility = View.GONE
                    }
                } else {
                    holder.itemView.findViewById<AvatarView>(R.id.avaFirst).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.tvCount).visibility = View.GONE
                }
            } else {
                holder.itemView.findViewById<AvatarView>(R.id.avaFirst).visibility = View.GONE
                holder.itemView.findViewById<AvatarView>(R.id.avaSecond).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tvCount).visibility = View.GONE
            }
            // Null IDs and descriptions are sent as empty strings.
            holder.itemView.findViewById<RelativeLayout>(R.id.rlVoteCount).setOnClickListener {
                if(pollDetail.canViewUserVoted == true || postEntity.authorID == AppPreferences.cacheUser.userID){
                    showVoteDetailConsumer(
                        listPollOption[position].optionID ?: "",
                        listPollOption[position].description ?: ""
                    )
                }
            }
            // The handler captures position and listVote from this binding. notifyDataSetChanged
            // rebinds them after each toggle.
            holder.itemView.setOnClickListener {
                if(inactive==false) {
                    if (isEdit) {
                        if (isSingleChooseMode) {
                            // Only the first entry with the user's ID is removed, and the loop
                            // breaks at once so the list is not modified again during iteration.
                            if (youVoted(listVote)) {
                                for (voted in listVote!!) {
                                    if (voted.userID == AppPreferences.cacheUser.userID) {
                                        listVote.remove(voted)
                                        break
                                    }
                                }
                                onVoteConsumer(false, position)
                            } else {
                                // The callback runs before the new entry is added, while in the
                                // removal branch it runs after the entry is gone. The new entry
                                // goes to index 0 so the user's avatar comes first.
                                onVoteConsumer(true, position)
                                listVote?.add(0, ListVoted().apply {
                                    userID = AppPreferences.cacheUser.userID
                                    fullName = AppPreferences.cacheUser.fullName
                                })
                            }
                            // Rebinds every row because one vote changes the total and with it the
                            // percentage of each option.
                            notifyDataSetChanged()
                        } else {
                            if (youVoted(listVote)) {
                                for (voted in listVote!!) {
                                    if (voted.userID == AppPreferences.cacheUser.userID) {
                                        listVote.remove(voted)
                                        break
                                    }
                                }
                                onVoteConsumer(false, position)
                            } else {
                                onVoteConsumer(true, position)
                                listVote?.add(0, ListVoted().apply {
                                    userID = AppPreferences.cacheUser.userID
                                    fullName = AppPreferences.cacheUser.fullName
                                })
                            }
                            notifyDataSetChanged()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure during binding or within this method is handed to handleException
            // instead of reaching RecyclerView.
            MISACommon.handleException(e)
        }
    }
}

/*
 * Drives the news feed RecyclerView from one list, data, of IBaseNewsFeedItem. getItemViewType
 * picks a row kind from the item's class, and onCreateViewHolder inflates the matching layout and
 * holder. onBindViewHolder then hands each holder its item and position through bindData. The
 * create-post and content holders get listener, and content rows also get isOnGroup and
 * fileAttachmentClickConsumer. setData replaces the whole list and redraws every row.
 */
package com.cyretro.amis.screen.main.applist.newfeed.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.data.entities.PostByHashtagNoPermission
import com.cyretro.amis.data.entities.hashtag.NewfeedHashtag
import com.cyretro.amis.data.entities.insertpost.FileAttachment
import com.cyretro.amis.data.entities.newsfeed.BirthdayNewFeedItemEntity
import com.cyretro.amis.data.entities.newsfeed.CreatePostNewsFeedItemEntity
import com.cyretro.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.amis.data.entities.newsfeed.PollDetail
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.amis.screen.main.applist.newfeed.adapter.viewholder.BirthdayListViewHolder
import com.cyretro.amis.screen.main.applist.newfeed.adapter.viewholder.ContentFeedViewHolder
import com.cyretro.amis.screen.main.applist.newfeed.adapter.viewholder.CreatePostViewHolder
import com.cyretro.amis.screen.main.applist.newfeed.adapter.viewholder.NoPermissionPostByHashtagViewHolder
import com.cyretro.amis.screen.main.applist.newfeed.notification.HappyBirthdayDialog

/**
 * The news feed list: the create-post box, today's birthdays, the posts, and the count of posts the user may not see.
 * Rows report taps through the listener; a tapped attachment goes to fileAttachmentClickConsumer.
 */
class NewsFeedAdapter(
    val context: Context,
    val listener: ItemListener,
    private val isOnGroup: Boolean = false,
    private val fileAttachmentClickConsumer: (FileAttachment) -> Unit
) : RecyclerView.Adapter<BaseViewHolder<IBaseNewsFeedItem>>() {
    /**
     * The rows in display order, read by position in getItemViewType and onBindViewHolder. Change
     * it only together with a notify call, as setData does, or positions and row kinds fall out of
     * step.
     */
    val data: ArrayList<IBaseNewsFeedItem> = arrayListOf()

    /**
     * The row kinds returned by getItemViewType and matched in onCreateViewHolder. Any view type
     * other than the first three (0, 2, 3) creates a post row.
     */
    companion object {
        const val TYPE_CREATE_POST = 0
        const val TYPE_POST = 1
        const val TYPE_NO_PERMISSION = 2
        const val TYPE_BIRTHDAY = 3
    }

    /**
     * What a feed row reports to its screen. The last three are taken only by some screens; the others
     * leave them without effect.
     */
    interface ItemListener {
        fun onPostScopeClick(listOrg: List<String>?)
        fun onClickComment(postItem: PostEntity, position: Int, isShowKeyBroad: Boolean = false, isScrollToBottom: Boolean = false)
        fun onClickViewDetail(postItem: PostEntity, position: Int)
        fun onLikeOrDislike(postLikeEntity: PostLikeEntity, position: Int, isLikeClick: Boolean, isDislike: Boolean)
        fun sendVote(pollDetail: PollDetail, adapterPosition: Int)
        fun onClickReactionList(postLikes: ArrayList<PostLikeEntity>?)
        fun onViewCountClick(viewCount: Int?, totalCount: Int)
        fun onClickCreatePost()
        fun onHashtagClick(newfeedHashtag: NewfeedHashtag)
        fun onPollImageClick(pollDetail: PollDetail?, imagePosition: Int)
        fun onShowVoteDetail(optionId: String, description: String) {}
        fun onClickPostOption(postItem: PostEntity, position: Int) {}
        fun onClickViewUserInfo(postItem: PostEntity) {}
    }

    /** Shows the given items in place of the current ones. */
    fun setData(list: ArrayList<IBaseNewsFeedItem>) {
        // The items are copied into data, so adding or removing items in the caller's list later
        // does not reach the adapter until setData is called again.
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = data.size

    /**
     * The class checks run in this order. Any item that is none of the three special kinds becomes
     * a post row.
     */
    override fun getItemViewType(position: Int): Int = when (data[position]) {
        is CreatePostNewsFeedItemEntity -> TYPE_CREATE_POST
        is PostByHashtagNoPermission -> TYPE_NO_PERMISSION
        is BirthdayNewFeedItemEntity -> TYPE_BIRTHDAY
        else -> TYPE_POST
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<IBaseNewsFeedItem> {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // Of the special rows only the create-post holder gets listener; the no-permission and
            // birthday holders are built without it.
            TYPE_CREATE_POST -> CreatePostViewHolder(inflater.inflate(R.layout.item_create_post, parent, false), listener)
            TYPE_NO_PERMISSION -> NoPermissionPostByHashtagViewHolder(inflater.inflate(R.layout.item_no_permission_post, parent, false))
            // The nested birthday adapter is built with a null list and SMS mode off, so it shows
            // no one until its items are set. A tapped person opens HappyBirthdayDialog only when
            // context is a FragmentActivity; otherwise the tap does nothing.
            TYPE_BIRTHDAY -> BirthdayListViewHolder(inflater.inflate(R.layout.item_birthday_list, parent, false).apply {
                // a person of the row opens the greetings (SMS, card) for them
                findViewById<RecyclerView>(R.id.rvBirthdayList).adapter = NewFeedBirthdayAdapter(context, null, false) {
                    (context as? FragmentActivity)?.let { activity -> HappyBirthdayDialog(it).show(activity.supportFragmentManager) }
                }
            })
            else -> ContentFeedViewHolder(
                inflater.inflate(R.layout.item_content_feed, parent, false), listener, isOnGroup, fileAttachmentClickConsumer
            )
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<IBaseNewsFeedItem>, position: Int) {
        holder.bindData(data[position], position)
    }
}

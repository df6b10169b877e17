/*
 * Declares what a hashtag detail screen asks of its presenter: the tag's details, its newsfeed
 * posts with load-more paging, and post actions such as liking, deleting, unsaving, permission
 * checks, closing polls and voting. Results come back through callbacks rather than return values.
 */
package com.cyretro.amis.screen.main.applist.newfeed.hashtag

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.data.entities.hashtag.NewfeedHashtag
import com.cyretro.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.amis.data.entities.newsfeed.PollDetail
import com.cyretro.amis.data.entities.newsfeed.PostLikeEntity

interface IHashtagDetailPresenter : IBasePresenter {
    fun getDetailTag(hashtag: NewfeedHashtag, consumer: (Int) -> Unit)
    fun getListNewfeed(
        hashtag: String,
        isLoadMore: Boolean,
        consumer: (ArrayList<IBaseNewsFeedItem>) -> Unit
    )

    fun insertPostLike(body: PostLikeEntity)

    fun deletePost(postID: Int?, consumer: () -> Unit)

    fun checkActionWithAdminGroupPost(
        groupID: Int?,
        postID: Int?,
        consumer: (canDelete: Int?) -> Unit
    )

    fun unSavePost(postId: Int)

    /**
     * The consumer receives two separate flags, isCreate and isEdit, for the given post.
     */
    fun checkActionWithPost(
        postID: Int?,
        authorID: String?,
        postType: Int,
        isEditPost: Boolean,
        consumer: (isCreate: Boolean, isEdit: Boolean) -> Unit
    )

    fun closePoll(postID: Int?)

    fun sendVote(pollDetail: PollDetail, adapterPosition: Int, consumer: () -> Unit)
}

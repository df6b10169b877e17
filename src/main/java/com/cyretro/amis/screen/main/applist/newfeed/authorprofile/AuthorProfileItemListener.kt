/*
 * Turns taps on news feed items in the author profile screen into actions on
 * AuthorProfileActivity: opening post detail, post creation and hashtag screens, showing bottom
 * sheets, and passing likes and votes to the activity's presenter. It keeps only the activity
 * reference and reads that activity's adapter, navigator, presenter and fragment manager on each
 * call, so it works only while that activity is alive. A like first changes the post held by the
 * adapter and redraws that row, then goes to the presenter. Several handlers catch exceptions and
 * pass them to MISACommon.handleException.
 */
package com.cyretro.amis.screen.main.applist.newfeed.authorprofile

import android.content.Intent
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.hashtag.NewfeedHashtag
import com.cyretro.amis.data.entities.newsfeed.PollDetail
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.amis.screen.main.applist.newfeed.OrganizationScopeListBottomSheet
import com.cyretro.amis.screen.main.applist.newfeed.adapter.NewsFeedAdapter
import com.cyretro.amis.screen.main.applist.newfeed.createpost.CreatePostActivity
import com.cyretro.amis.screen.main.applist.newfeed.events.EScreenPushEvent
import com.cyretro.amis.screen.main.applist.newfeed.hashtag.HashtagDetailFragment
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import com.cyretro.amis.screen.main.applist.newfeed.reactionbottomsheet.ReactionBottomSheet
import com.cyretro.amis.screen.main.applist.newfeed.viewcount.ViewCountDetailBottomSheet

class AuthorProfileItemListener(private val activity: AuthorProfileActivity) :
    NewsFeedAdapter.ItemListener {

    override fun onPostScopeClick(listOrg: List<String>?) {
        try {
            // A null or empty scope list shows nothing.
            if (!listOrg.isNullOrEmpty()) {
                OrganizationScopeListBottomSheet(listOrg as ArrayList<String>).apply {
                    show(this@AuthorProfileItemListener.activity.supportFragmentManager)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onClickComment(
        postItem: PostEntity,
        position: Int,
        isShowKeyBroad: Boolean,
        isScrollToBottom: Boolean
    ) {
        // Checking with == true treats a null lock flag as unlocked; a locked post only shows a
        // message and opens nothing.
        if (postItem.isLockComment == true)
            activity.showMessage(activity.getString(R.string.lock_comment))
        else {
            val intent = Intent(activity, PostDetailActivity::class.java)
            // The extra keys are plain strings, so any rename here must be matched wherever they
            // are read; NAVIGATE_FROM marks the author profile as the source screen.
            intent.putExtra("IS_SHOW_KEY_BROAD", isShowKeyBroad)
            intent.putExtra("POST_ITEM", postItem)
            intent.putExtra("POSITION", position)
            intent.putExtra("NAVIGATE_FROM", EScreenPushEvent.AUTHOR_PROFILE_ACTIVITY.code)
            intent.putExtra("NEED_SCROLL_BOTTOM", isScrollToBottom)
            activity.navigator.startActivity(intent)
        }
    }

    override fun onClickViewDetail(postItem: PostEntity, position: Int) {
        // Same extras as onClickComment but with the keyboard off, no lock check and no
        // NEED_SCROLL_BOTTOM extra.
        val intent = Intent(activity, PostDetailActivity::class.java)
        intent.putExtra("IS_SHOW_KEY_BROAD", false)
        intent.putExtra("POST_ITEM", postItem)
        intent.putExtra("POSITION", position)
        intent.putExtra("NAVIGATE_FROM", EScreenPushEvent.AUTHOR_PROFILE_ACTIVITY.code)
        activity.navigator.startActivity(intent)
    }

    override fun onLikeOrDislike(
        postLikeEntity: PostLikeEntity,
        position: Int,
        isLikeClick: Boolean,
        isDislike: Boolean
    ) {
        try {
            // entity is null when the adapter or its data is missing or the row is not a
            // PostEntity; the local update is then skipped but the presenter call below still
            // runs. A position outside the data throws and is caught below.
            val entity =
                if (activity.adapter != null && activity.adapter?.data != null) activity.adapter?.data!![position] as? PostEntity else null
            // Only when isLikeClick is false is the cached post changed here; otherwise only the
            // presenter is told.
            if (!isLikeClick) {
                // If this user already has an entry, its likeType is copied and isLike is set to
                // true in place; if not, the entry is appended. For example, likes from users A
                // and B plus a new one from B updates B's entry and keeps two entries. A null or
                // empty list is replaced by a new list holding only this entry.
                if (entity?.postLikes?.isNullOrEmpty() == false) {
                    var addNew = true
                    for (postLikeItem in entity?.postLikes ?: arrayListOf()) {
                        if (postLikeItem.userID == postLikeEntity.userID) {
                            postLikeItem.likeType = postLikeEntity.likeType
                            postLikeItem.isLike = true
                            addNew = false
                            break
                        }
                    }
                    if (addNew) entity?.postLikes?.add(postLikeEntity)
                } else {
                    entity?.postLikes = arrayListOf()
                    entity?.postLikes?.add(postLikeEntity)
                }
                // Redraws just this row so the new reaction shows without reloading the feed.
                activity.adapter?.notifyItemChanged(position)
            }
            // Runs for both like and dislike clicks, after any local change.
            activity.mPresenter.insertPostLike(postLikeEntity)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onShowVoteDetail(optionId: String, description: String) {
        try {
            activity.mPresenter.getPollAnswerByOptionID(optionId, description)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun sendVote(pollDetail: PollDetail, adapterPosition: Int) {
        try {
            activity.mPresenter.sendVote(pollDetail, adapterPosition)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onClickReactionList(postLikes: ArrayList<PostLikeEntity>?) {
        ReactionBottomSheet(postLikes).apply {
            show(this@AuthorProfileItemListener.activity.supportFragmentManager)
        }
    }

    override fun onViewCountClick(viewCount: Int?, totalCount: Int) {
        // A total of zero shows nothing; a null viewCount is shown as 0.
        if (totalCount > 0) {
            ViewCountDetailBottomSheet.newInstance(viewCount ?: 0, totalCount)
                .show(activity.supportFragmentManager)
        }
    }

    override fun onClickCreatePost() {
        // Any one of the three insert permissions is enough to open the create screen.
        if (AMISApplication.mInstance.userNewFeedPermission.canInsertInnovation
            || AMISApplication.mInstance.userNewFeedPermission.canInsertStatus
            || AMISApplication.mInstance.userNewFeedPermission.canInsertPoll
        )
            activity.navigator.startActivity(Intent(activity, CreatePostActivity::class.java))
        else
            activity.showMessage(activity.getString(R.string.not_permission))
    }

    /**
     * Pushes the hashtag detail onto the screen's container through the navigator instead of
     * starting a new activity.
     */
    override fun onHashtagClick(newfeedHashtag: NewfeedHashtag) {
        // The container id lives in the app module's resources
        activity.navigator.addFragment(
            vn.com.cyretro.ml.amis.R.id.container,
            HashtagDetailFragment(newfeedHashtag)
        )
    }

    override fun onPollImageClick(pollDetail: PollDetail?, imagePosition: Int) {}
}

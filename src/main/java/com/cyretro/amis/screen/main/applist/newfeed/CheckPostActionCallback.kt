/*
 * Receives a group admin role and asks the presenter for the current user's actions on the post,
 * handing the answer to a PostOptionsCallback built with the same post, position and role.
 */
package com.cyretro.amis.screen.main.applist.newfeed

import com.cyretro.amis.data.entities.newsfeed.PostEntity

/**
 * Check post action callback
 */
class CheckPostActionCallback(
    private val fragment: NewsFeedFragment,
    private val entity: PostEntity,
    private val position: Int
) : (Int?) -> Unit {
    /**
     * Hàm check role trong post
     */
    private fun checkPostAction(role: Int?) {
        // A null postType is sent as 0.
        fragment.mPresenter.checkActionWithPost(
            entity.postID,
            entity.authorID,
            entity.postType ?: 0,
            true,
            PostOptionsCallback(
                fragment,
                entity,
                position,
                role
            )
        )
    }

    override fun invoke(role: Int?) {
        checkPostAction(role)
    }
}

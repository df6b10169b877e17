/*
 * Passes the two flags from a post-action check to the fragment's post option sheet for one post
 * and position.
 */
package com.cyretro.amis.screen.main.applist.newfeed

import com.cyretro.amis.data.entities.newsfeed.PostEntity

/**
 * Callback hiện actionsheet option của post
 */
class ShowPostOptionsCallback(
    private val fragment: NewsFeedFragment,
    private val entity: PostEntity,
    private val position: Int
) : (Boolean, Boolean) -> Unit {

    /**
     * Hàm hiện dialog
     */
    private fun showPostOptions(isUserPost: Boolean, isPostSaved: Boolean) {
        // Unlike PostOptionsCallback, this passes false as the first flag, puts isUserPost in the
        // slot that class fills with canEdit, and always passes true last.
        fragment.showPostOption(
            false,
            isUserPost,
            entity,
            position,
            isPostSaved,
            true
        )
    }

    override fun invoke(isUserPost: Boolean, isPostSaved: Boolean) {
        showPostOptions(isUserPost, isPostSaved)
    }
}

package com.cyretro.amis.screen.main.applist.newfeed

import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.storage.sharef.AppPreferences

/**
 * Check post để hiện option
 * @param role role trong list admin của group
 */
class PostOptionsCallback(
    private val fragment: NewsFeedFragment,
    private val entity: PostEntity,
    private val position: Int,
    private val role: Int?
) : (Boolean, Boolean) -> Unit {
    /**
     * Hiện box option post
     * @param isAdmin có phải là admin k
     * @param isPostSaved đã lưu hay chưa
     */
    private fun showOptions(isAdmin: Boolean, isPostSaved: Boolean) {
        // Editing is allowed for the author, or when the first flag is true.
        val canEdit = (entity.authorID == AppPreferences.cacheUser.userID) || (isAdmin == true)
        // The author can always delete. Anyone else can delete only with role 2, and a null role
        // cannot delete.
        val canDelete = if (entity.authorID == AppPreferences.cacheUser.userID) {
            true
        } else role == 2
        // The first argument is true here, while ShowPostOptionsCallback passes false.
        fragment.showPostOption(
            true,
            canEdit,
            entity,
            position,
            isPostSaved,
            canDelete
        )
    }
    /**
     * The first flag, named isUserPost, is used as isAdmin.
     */
    override fun invoke(isUserPost: Boolean, isPostSaved: Boolean) {
        showOptions(isUserPost, isPostSaved)
    }
}

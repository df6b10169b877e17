package com.cyretro.amis.screen.main.applist.newfeed.postdetail

/**
 * Values of the NEW_POSITION extra that a screen opened from the post detail returns, telling
 * what happened to the post.
 */
object EPostActionKey {
    const val DELETE_POST = "DELETE_POST"
    const val EDIT_POST = "EDIT_POST"
    const val POST_CATEGORY_CHANGED = "POST_CATEGORY_CHANGED"
    const val POST_SHARE = "POST_SHARE"
}

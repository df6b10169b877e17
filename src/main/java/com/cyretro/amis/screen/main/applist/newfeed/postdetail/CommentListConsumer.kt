/*
 * Acts as a callback that takes a list of image strings and passes it to onCommentsLoaded.
 */
package com.cyretro.amis.screen.main.applist.newfeed.postdetail

object CommentListConsumer : (ArrayList<String>) -> Unit {
    override fun invoke(images: ArrayList<String>) = onCommentsLoaded(images)

    private fun onCommentsLoaded(images: ArrayList<String>) {
    }
}

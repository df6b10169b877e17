/*
 * Turns a chosen report reason into a ReportPostEntity built from the post's ID and author
 * details, and hands it to the presenter to save.
 */
package com.cyretro.amis.screen.main.applist.newfeed

import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.newsfeed.report.ReportPostEntity

/**
 * Xác nhận lý do report bài viết
 */
class ReportReasonCallback(
    private val postEntity: PostEntity,
    private val fragment: NewsFeedFragment
) :
    (String) -> Unit {

    /**
     * Hàm report bài viết
     */
    private fun reportPost(reason: String) {
        // The post fields are read when the reason arrives, not when the callback is built, so
        // later changes to postEntity are included.
        val postID = postEntity.postID
        val authorID = postEntity.authorID
        val authorName = postEntity.authorName
        val authorEmail = postEntity.authorEmail
        val entity = ReportPostEntity(
            0, authorEmail, authorID, authorName,
            postID, reason, 1
        )
        fragment.mPresenter.saveReportNewsfeedPost(entity)
    }

    override fun invoke(reason: String) {
        reportPost(reason)
    }
}

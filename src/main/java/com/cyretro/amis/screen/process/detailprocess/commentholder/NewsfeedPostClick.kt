/*
 * Click handler for InsertNewsfeed comments that opens the post detail screen. It acts only when
 * details holds exactly one entry. It builds a PostEntity carrying just that entry's postID and
 * passes it under the "POST_ITEM" extra.
 */
package com.cyretro.amis.screen.process.detailprocess.commentholder

import android.content.Intent
import android.view.View
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.process.ProcessComment
import com.cyretro.amis.data.entities.process.detailprocess.Detail
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import com.cyretro.amis.screen.process.enum_.CommentTypeEnum

class NewsfeedPostClick(
    private val comment: ProcessComment,
    private val details: List<Detail>?,
    private val view: View
) : (View) -> Unit {
    override fun invoke(it: View) {
        if (comment.commentType == CommentTypeEnum.InsertNewsfeed) {
            // A null list, an empty list, or two or more details all skip navigation. postID can
            // still be null if the single entry has no data.
            if (details?.size == 1) {
                val postItem = PostEntity().apply {
                    postID = details?.firstOrNull()?.data?.postID
                }
                view.context.apply {
                    startActivity(
                        Intent(
                            view.context,
                            PostDetailActivity::class.java
                        ).putExtra("POST_ITEM", postItem)
                    )
                }
            }
        }
    }
}

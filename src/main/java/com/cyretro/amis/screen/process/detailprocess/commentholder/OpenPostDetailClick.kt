/*
 * Click handler that opens the post detail screen for a fixed post id, wrapped in an otherwise
 * empty PostEntity sent as the "POST_ITEM" extra. The clicked view is unused, and the Context
 * given at construction starts the activity.
 */
package com.cyretro.amis.screen.process.detailprocess.commentholder

import android.content.Context
import android.content.Intent
import android.view.View
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity

class OpenPostDetailClick(private val postId: Int, private val context: Context) :
    (View) -> Unit {
    override fun invoke(it: View) {
        val post = PostEntity().apply {
            postID = postId

        }
        context.startActivity(
            Intent(
                context,
                PostDetailActivity::class.java
            ).putExtra("POST_ITEM", post)
        )
    }
}

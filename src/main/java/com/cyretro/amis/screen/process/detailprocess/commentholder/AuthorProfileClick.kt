/*
 * Click handler that opens the author profile screen for a process comment, used as a (View) ->
 * Unit callback. It does nothing for AutoProcess comments. For other comments it first checks the
 * user id and full name, then serializes a UserInfoNewFeed built from the comment to JSON with
 * Gson and passes it as an extra.
 */
package com.cyretro.amis.screen.process.detailprocess.commentholder

import android.content.Intent
import android.view.View
import com.google.gson.Gson
import com.cyretro.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.amis.data.entities.process.ProcessComment
import com.cyretro.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity
import com.cyretro.amis.screen.process.enum_.CommentTypeEnum

class AuthorProfileClick(
    private val comment: ProcessComment,
    private val view: View
) : (View) -> Unit {
    override fun invoke(it: View) {
        if (comment.commentType != CommentTypeEnum.AutoProcess) {
            // A null or empty id or name skips navigation. Email is not checked, so it may still
            // be null in the JSON.
            if (!comment.userID.isNullOrEmpty() && !comment.fullName.isNullOrEmpty()) {
                view.context.startActivity(
                    Intent(
                        view.context,
                        AuthorProfileActivity::class.java
                    ).putExtra(
                        AuthorProfileActivity.USER_OBJECT, Gson().toJson(
                            UserInfoNewFeed(
                                comment.userID,
                                fullName = comment.fullName,
                                email = comment.email
                            )
                        )
                    )
                )
            }
        }
    }
}

/*
 * Span for a mentioned user's name. Tapping it opens AuthorProfileActivity with a JSON
 * UserInfoNewFeed built from comment[0] and the matching mention's userID. The name is drawn in
 * the given color resource, without underline, and bold when isBold is set.
 */
package com.cyretro.amis.common

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cyretro.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity

import java.util.ArrayList

class MentionClickableSpan(
    private val textView: TextView,
    private val comment: Array<String>,
    private val listMentionsTemps: ArrayList<MentionUser>,
    private val context: Context,
    private val color: Int,
    private val isBold: Boolean
) : ClickableSpan() {

    override fun onClick(widget: View) {
        try {
            val intent =
                Intent(textView.context, AuthorProfileActivity::class.java)
            intent.putExtra(
                AuthorProfileActivity.USER_OBJECT,
                MISACommon.convertObjectToJson(UserInfoNewFeed(fullName = comment[0],
                    userID = listMentionsTemps.first {
                        it.fullName == comment[0]
                    }.userID))
            )
            textView.context.startActivity(intent)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    @SuppressLint("ResourceAsColor")
    override fun updateDrawState(ds: TextPaint) {
        // color is a color resource ID that is resolved here, not a packed ARGB value.
        ds.color = ContextCompat.getColor(context, color)
        ds.isUnderlineText = false
        if (isBold) ds.typeface = Typeface.DEFAULT_BOLD
        else ds.typeface = Typeface.DEFAULT
    }

}

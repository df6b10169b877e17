/*
 * Makes a hashtag in post text tappable. A tap wraps the tag's name in a new NewfeedHashtag and
 * sends it to the owning holder's listener. Drawing colours the span blue_primary and removes the
 * underline.
 */
package com.cyretro.amis.screen.main.applist.newfeed.adapter.viewholder

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import androidx.core.content.ContextCompat

import com.cyretro.amis.R
import com.cyretro.amis.data.entities.hashtag.NewfeedHashtag
import com.cyretro.amis.screen.main.applist.newfeed.HashtagWithStartIndex

class HashtagClickableSpan(
    private val tag: HashtagWithStartIndex,
    private val holder: ContentFeedViewHolder
) : ClickableSpan() {
    override fun onClick(widget: View) {
        val newfeedHashtag = NewfeedHashtag()
        newfeedHashtag.hashTagName = tag.hashtagName
        holder.listener.onHashtagClick(newfeedHashtag)
    }

    override fun updateDrawState(ds: TextPaint) {
        // The base call applies the default link style first, and the lines below then override
        // its colour and underline.
        super.updateDrawState(ds)

        ds.color = ContextCompat.getColor(holder.itemView.context, R.color.blue_primary)
        ds.isUnderlineText = false    // this remove the underline
    }
}

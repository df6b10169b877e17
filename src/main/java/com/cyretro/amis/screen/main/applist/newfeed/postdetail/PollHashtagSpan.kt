/*
 * Makes a hashtag in poll text clickable and styles it blue with no underline. A tap opens
 * HashtagDetailFragment for that tag in the activity's frameRoot container.
 */
package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.hashtag.NewfeedHashtag
import com.cyretro.amis.screen.main.applist.newfeed.HashtagWithStartIndex
import com.cyretro.amis.screen.main.applist.newfeed.hashtag.HashtagDetailFragment

class PollHashtagSpan(private val tag: HashtagWithStartIndex, private val activity: PostDetailActivity) : ClickableSpan() {
    override fun onClick(widget: View) {

        // The fragment receives a new NewfeedHashtag holding only the tag name and is added
        // through the activity's navigator.
        activity.navigator.addFragment(
                R.id.frameRoot, HashtagDetailFragment(
                NewfeedHashtag().apply {
                    this.hashTagName = tag.hashtagName
                }
        )

        )
    }

    override fun updateDrawState(ds: TextPaint) {
        // Default span styling is applied first, and the blue colour and the underline removal
        // then override it.
        super.updateDrawState(ds)
        ds.color = activity.resources.getColor(R.color.blue_primary)
        ds.isUnderlineText = false
    }
}

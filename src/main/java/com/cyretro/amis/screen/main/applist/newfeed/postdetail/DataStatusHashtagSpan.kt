/*
 * Makes a hashtag inside post text clickable and draws it in blue without an underline. Tapping it
 * opens HashtagDetailFragment for that tag's name in the activity's frameRoot container.
 */
package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.hashtag.NewfeedHashtag
import com.cyretro.amis.screen.main.applist.newfeed.HashtagWithStartIndex
import com.cyretro.amis.screen.main.applist.newfeed.hashtag.HashtagDetailFragment

class DataStatusHashtagSpan(private val tag: HashtagWithStartIndex,
                            private val activity: PostDetailActivity)
    : ClickableSpan() {
    /**
     * Builds a new NewfeedHashtag that carries only the tag's name, then adds the detail fragment
     * through the activity's navigator into R.id.frameRoot.
     */
    override fun onClick(widget: View) =
            activity.navigator.addFragment(R.id.frameRoot, HashtagDetailFragment(NewfeedHashtag().apply {
                hashTagName = tag.hashtagName
            }))

    override fun updateDrawState(ds: TextPaint) {
        // The super call applies the default link styling first, so the colour and underline
        // settings below override it.
        super.updateDrawState(ds)
        ds.color = activity.resources.getColor(R.color.blue_primary)
        ds.isUnderlineText = false
    }
}

package com.cyretro.amis.customview

import android.content.Context
import android.util.AttributeSet
import com.cyretro.amis.data.entities.login.User
import com.cyretro.amis.data.entities.newsfeed.PostLikeEntity

/**
 * Reaction summary under a comment (icons and count). The comment row lays out a hint copy
 * (isHint) to measure where the shown one goes.
 */
class ReactionDisplayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ReactionNewsFeedView(context, attrs) {

    fun setViews(user: User?, likes: List<PostLikeEntity?>, isHint: Boolean = false) {
        setData(likes)
        visibility = if (likes.any { it?.isLike != false }) VISIBLE else GONE
    }
}

/*
 * Shows a row of reaction icons followed by a total. setData clears the row and keeps every like
 * whose isLike is not false. It then adds one icon for each of the three most frequent likeType
 * values, followed by a count of the kept likes.
 */
package com.cyretro.amis.customview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cyretro.amis.customview.reaction.Emotion
import com.cyretro.amis.data.entities.newsfeed.PostLikeEntity

/**
 * Reaction summary of a post or comment: the icons of its three most used reactions and the number
 * of reactions.
 */
open class ReactionNewsFeedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    fun setData(likes: List<PostLikeEntity?>) {
        removeAllViews()
        // Null entries, and entries whose isLike is null, pass the check `it?.isLike != false`;
        // only an explicit false is dropped.
        val active = likes.filter { it?.isLike != false }
        // Converts 16 dp to pixels: a density of 3 gives 48 px icons and 12 px of padding before
        // the count.
        val size = (resources.displayMetrics.density * 16).toInt()
        // Counts likes per likeType and keeps the three largest groups; likes of types
        // 4,4,4,1,1,2,3 give 4 then 1 then 2, because the stable sort keeps the first-seen order
        // among ties. A null likeType forms its own group.
        active.groupingBy { it?.likeType }.eachCount().entries
            .sortedByDescending { it.value }.take(3)
            .forEach { entry ->
                addView(ImageView(context).apply {
                    setImageResource(Emotion.of(entry.key).icon)
                    layoutParams = LayoutParams(size, size)
                })
            }
        // An empty or all-removed list leaves the row with no children at all.
        if (active.isNotEmpty()) {
            addView(TextView(context).apply {
                text = active.size.toString()
                setPadding(size / 4, 0, 0, 0)
            })
        }
    }
}

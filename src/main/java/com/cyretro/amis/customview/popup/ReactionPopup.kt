package com.cyretro.amis.customview.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.cyretro.amis.R
import com.cyretro.amis.customview.reaction.Emotion
import com.cyretro.amis.data.entities.newsfeed.PostLikeEntity

/**
 * Row of reaction icons shown over a like button; tapping one closes the popup and hands the
 * reaction to the consumer. The current likes are what the post or comment already has.
 */
class ReactionPopup(
    context: Context,
    private val currentLikes: List<PostLikeEntity?>?,
    private val consumer: (Emotion?) -> Unit
) : PopupWindow(context) {

    init {
        val row = LayoutInflater.from(context).inflate(R.layout.popup_reaction, null) as LinearLayout
        Emotion.ALL.forEach { emotion ->
            val icon = LayoutInflater.from(context).inflate(R.layout.item_reaction_popup, row, false) as ImageView
            icon.setImageResource(emotion.icon)
            icon.contentDescription = context.getString(emotion.title)
            icon.setOnClickListener {
                dismiss()
                consumer(emotion)
            }
            row.addView(icon)
        }
        contentView = row
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        height = row.measuredHeight
        isOutsideTouchable = true
        isFocusable = true
        setBackgroundDrawable(null)
    }

    /** Lets the popup take the touches while it shows, so a reaction can be picked at once. */
    fun touch() {
        isTouchable = true
        update()
    }
}

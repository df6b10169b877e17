/*
 * Builds post text as a spannable that render rebuilds from content, textMaxLength, isExpanded and
 * listHashTag on every call. Each occurrence of each hashtag becomes a link, and text longer than
 * the limit gets a toggle link that flips isExpanded and renders again. setContent resets to
 * collapsed and setTextMaxLength re-renders at once. The labels, colour, hashtags and listener
 * take effect only at the next render, so they belong before setContent.
 */
package com.cyretro.amis.customview

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.hashtag.NewfeedHashtag
import com.cyretro.amis.screen.main.applist.newfeed.adapter.NewsFeedAdapter

/**
 * Post text that shows its first textMaxLength characters with a "see more" link, and the whole
 * text with a "see less" link once expanded. The post's hashtags are links that open the hashtag
 * through the feed listener.
 */
class ShowMoreTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private var content: String = ""
    /**
     * With Int.MAX_VALUE no text counts as long, so nothing is cut until a limit is set.
     */
    private var textMaxLength = Int.MAX_VALUE
    private var seeMoreText = ""
    private var seeLessText = ""
    private var seeMoreTextColor = R.color.blue_primary
    private var listHashTag: ArrayList<String> = ArrayList()
    private var listener: NewsFeedAdapter.ItemListener? = null
    private var isExpanded = false

    fun setSeeMoreText(seeMore: String, seeLess: String) {
        seeMoreText = seeMore
        seeLessText = seeLess
    }

    fun setSeeMoreTextColor(colorRes: Int) {
        seeMoreTextColor = colorRes
    }

    fun setTextMaxLength(maxLength: Int) {
        textMaxLength = maxLength
        render()
    }

    fun setListener(listener: NewsFeedAdapter.ItemListener?) {
        this.listener = listener
    }

    fun setListHashTag(listHashTag: ArrayList<String>) {
        this.listHashTag = listHashTag
    }

    fun setContent(content: String) {
        this.content = content
        isExpanded = false
        render()
    }

    private fun render() {
        val isLong = content.length > textMaxLength
        // With 300 characters and a limit of 200, the collapsed text is the first 200 characters
        // plus "… ". Expanded, it is the whole text, and the toggle below adds a space before
        // seeLessText.
        val builder = SpannableStringBuilder(if (isLong && !isExpanded) content.substring(0, textMaxLength) + "… " else content)
        listHashTag.forEach { tag ->
            var start = builder.indexOf(tag)
            while (start >= 0) {
                builder.setSpan(linkSpan(R.color.blue_primary) { listener?.onHashtagClick(NewfeedHashtag(hashTagName = tag)) }, start, start + tag.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                start = builder.indexOf(tag, start + tag.length)
            }
        }
        if (isLong) {
            val toggle = if (isExpanded) " $seeLessText" else seeMoreText
            val start = builder.length
            builder.append(toggle)
            // The toggle's click flips isExpanded and rebuilds the whole text, hashtag spans
            // included.
            builder.setSpan(linkSpan(seeMoreTextColor) { isExpanded = !isExpanded; render() }, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        text = builder
        // ClickableSpan taps only fire when the text view has a LinkMovementMethod.
        movementMethod = LinkMovementMethod.getInstance()
    }

    private fun linkSpan(colorRes: Int, onClick: () -> Unit) = object : ClickableSpan() {
        override fun onClick(widget: View) = onClick()

        override fun updateDrawState(ds: TextPaint) {
            // The colour resource is resolved each time the span is drawn, so it follows the
            // current theme resources.
            ds.color = ContextCompat.getColor(context, colorRes)
            ds.isUnderlineText = false
        }
    }
}

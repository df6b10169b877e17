package com.cyretro.amis.customview

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.cyretro.amis.R

/**
 * Writes a mentioned name into a comment being typed, in the mention colour.
 */
object TagEditTextSpan {
    /** Inserts text at start of the builder and colours it as a mention. */
    fun addText(context: Context, builder: SpannableStringBuilder, start: Int, text: String) {
        builder.insert(start, text)
        builder.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue_primary)),
            start,
            start + text.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
}

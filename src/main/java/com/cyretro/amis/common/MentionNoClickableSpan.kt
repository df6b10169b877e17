/*
 * Span styled like a mention, drawn in the given color resource without underline and either bold
 * or regular, whose clicks have no effect.
 */
package com.cyretro.amis.common

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import androidx.core.content.ContextCompat

class MentionNoClickableSpan(
    private val context: Context,
    private val color: Int,
    private val isBold: Boolean
) : ClickableSpan() {

    override fun onClick(widget: View) {
        // Không cho phép onClick
    }

    @SuppressLint("ResourceAsColor")
    override fun updateDrawState(ds: TextPaint) {
        // color is a resource ID that ContextCompat resolves against the stored context.
        ds.color = ContextCompat.getColor(context, color)
        ds.isUnderlineText = false
        if (isBold) ds.typeface = Typeface.DEFAULT_BOLD
        else ds.typeface = Typeface.DEFAULT
    }

}

/*
 * Span for the expand label: a click runs the supplied callback, and the label is drawn blue with
 * no underline.
 */
package com.cyretro.amis.common

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import com.cyretro.amis.R

class EllipsisExpandSpan(
    private val expandTextClickConsumer: () -> Unit,
    private val tv: TextView
) : ClickableSpan() {
    override fun onClick(widget: View) {
        expandTextClickConsumer()
    }

    override fun updateDrawState(ds: TextPaint) {
        // Runs first so the default link styling is applied and then overridden by the two lines
        // below.
        super.updateDrawState(ds)
        ds.color = tv.context.resources.getColor(R.color.blue)
        ds.isUnderlineText = false
    }
}

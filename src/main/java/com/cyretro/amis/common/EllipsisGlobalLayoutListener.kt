/*
 * Shortens a TextView once, after layout, when it has more than maxLine lines, or always when
 * maxLine is zero or negative, which keeps only the first line. A space and expandText are
 * appended, and LinkMovementMethod lets taps on the label reach expandTextClickConsumer.
 */
package com.cyretro.amis.common

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.ViewTreeObserver
import android.widget.TextView

class EllipsisGlobalLayoutListener(
    private val tv: TextView,
    private val maxLine: Int,
    private val expandText: String,
    private val expandTextClickConsumer: () -> Unit
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removed first so the listener runs once, because setting the text below triggers another
        // layout.
        tv.viewTreeObserver.removeGlobalOnLayoutListener(this)
        if (maxLine <= 0 || tv.lineCount > maxLine) {
            tv.movementMethod = LinkMovementMethod.getInstance()
            val lineEndIndex: Int = when {
                maxLine <= 0 -> tv.layout.getLineEnd(0)
                else -> tv.layout.getLineEnd(maxLine - 1)
            }
            val newValue = tv.text.subSequence(
                0,
                (lineEndIndex - expandText.length + 1 - 4).coerceAtLeast(0)
            ).toString() + " " + expandText
            val spannableString = SpannableString(newValue)
            // The span covers the first occurrence of expandText in newValue.
            spannableString.setSpan(
                EllipsisExpandSpan(expandTextClickConsumer, tv),
                newValue.indexOf(expandText),
                newValue.indexOf(expandText) + expandText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tv.text = spannableString
        }
    }
}

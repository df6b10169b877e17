/*
 * Replaces each emoticon code found in a Spannable with an 18dp drawable through ImageSpans, and
 * returns whether any span was added.
 */
package com.cyretro.amis.common

import android.content.Context
import android.text.Spannable
import android.text.style.ImageSpan
import androidx.core.content.ContextCompat
import com.cyretro.amis.R

/**
 * Shows emoticon codes in comment text as images. The comment screens write "<3" as "(l)".
 */
object ViewUtils {
    private val smiles = mapOf("(l)" to R.drawable.ic_smile_heart)

    fun addSmiles(context: Context?, spannable: Spannable): Boolean {
        if (context == null) return false
        var changed = false
        val text = spannable.toString()
        // 18dp in pixels: at density 2.0 this is 36.
        val size = (context.resources.displayMetrics.density * 18).toInt()
        for ((code, icon) in smiles) {
            var start = text.indexOf(code)
            while (start >= 0) {
                val end = start + code.length
                // Skips a range already covered by an ImageSpan, so running this again on the same
                // text adds no duplicates.
                if (spannable.getSpans(start, end, ImageSpan::class.java).isEmpty()) {
                    ContextCompat.getDrawable(context, icon)?.let {
                        it.setBounds(0, 0, size, size)
                        spannable.setSpan(ImageSpan(it), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        changed = true
                    }
                }
                // The search resumes after the match: "(l)(l)" finds 0, then 3.
                start = text.indexOf(code, end)
            }
        }
        return changed
    }
}

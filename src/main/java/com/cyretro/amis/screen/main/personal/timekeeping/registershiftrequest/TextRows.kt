/*
 * Builds the plain text rows shared by the shift registration lists: a full-width TextView with
 * fixed padding, dark text and 15sp size.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** A plain text row of the shift registration lists. */
class TextRowHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

internal fun textRow(context: Context): TextRowHolder {
    val tv = TextView(context)
    tv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    /**
     * setPadding takes raw pixels, so the padding does not scale with screen density.
     */
    tv.setPadding(32, 24, 32, 24)
    tv.setTextColor(Color.parseColor("#212121"))
    tv.textSize = 15f
    return TextRowHolder(tv)
}

package com.cyretro.amis.customview.recycleviews

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Space between the items of a horizontal list (file chips): a gap before every item but the first.
 */
class HorizSpaceLayoutDecorationForFileList(context: Context) : RecyclerView.ItemDecoration() {
    private val space = (context.resources.displayMetrics.density * 8).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) outRect.left = space
    }
}

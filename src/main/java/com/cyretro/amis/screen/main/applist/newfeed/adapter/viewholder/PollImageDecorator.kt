package com.cyretro.amis.screen.main.applist.newfeed.adapter.viewholder

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Space around the options of an image poll, laid out two to a row: a gap between the two
 * columns and between the rows.
 */
class PollImageDecorator(context: Context) : RecyclerView.ItemDecoration() {
    private val space = (context.resources.displayMetrics.density * 8).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position % 2 == 1) outRect.left = space / 2 else outRect.right = space / 2
        if (position >= 2) outRect.top = space
    }
}

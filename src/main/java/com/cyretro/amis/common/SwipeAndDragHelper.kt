/*
 * Turns touch gestures on list rows into listener calls. Vertical drag and horizontal swipe are
 * enabled as configured, and each move or swipe is passed on as adapter positions.
 */
package com.cyretro.amis.common

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Touch callback of a list that can be swiped (left or right) and/or reordered by dragging (up or
 * down); the listener moves or removes the rows.
 */
class SwipeAndDragHelper(
    private val listener: IActionListener,
    private val isSwipeEnabled: Boolean,
    private val isDragEnabled: Boolean
) : ItemTouchHelper.Callback() {

    interface IActionListener {
        fun onViewMoved(oldPosition: Int, newPosition: Int)

        fun onViewSwiped(position: Int)
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val dragFlags = if (isDragEnabled) ItemTouchHelper.UP or ItemTouchHelper.DOWN else 0
        val swipeFlags = if (isSwipeEnabled) ItemTouchHelper.START or ItemTouchHelper.END else 0
        return makeMovementFlags(dragFlags, swipeFlags)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // Returning true tells ItemTouchHelper that the move happened, so the listener has to move
        // the row in the adapter's data as well.
        listener.onViewMoved(viewHolder.adapterPosition, target.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        listener.onViewSwiped(viewHolder.adapterPosition)
    }

    /**
     * A long press never starts a drag; only a call to ItemTouchHelper.startDrag does.
     */
    override fun isLongPressDragEnabled(): Boolean = false

    override fun isItemViewSwipeEnabled(): Boolean = isSwipeEnabled
}

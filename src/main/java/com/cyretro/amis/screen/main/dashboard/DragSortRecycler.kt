/*
 * Drag-to-reorder for a RecyclerView, active once added as its OnItemTouchListener. A touch-down
 * inside the handle view claims the gesture, later moves shift that row vertically with the
 * finger, and lifting reports the start and drop adapter positions. dragView, dragFrom and startY
 * carry the drag between events and are cleared on up or cancel.
 */
package com.cyretro.amis.screen.main.dashboard

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Kéo thả để đổi thứ tự dòng: chạm vào view tay cầm (viewHandleId) của một dòng bắt đầu kéo, dòng
 * đi theo ngón tay, thả ra thì báo vị trí cũ và vị trí mới cho listener
 */
class DragSortRecycler : RecyclerView.ItemDecoration(), RecyclerView.OnItemTouchListener {
    private var viewHandleId = View.NO_ID
    private var onItemMoved: ((from: Int, to: Int) -> Unit)? = null
    private var dragView: View? = null
    private var dragFrom = RecyclerView.NO_POSITION
    private var startY = 0f
    private var offsetY = 0f

    val scrollListener = object : RecyclerView.OnScrollListener() {}

    fun setViewHandleId(id: Int) {
        viewHandleId = id
    }

    fun setOnItemMovedListener(listener: (from: Int, to: Int) -> Unit) {
        onItemMoved = listener
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, 0)
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        // Once a drag has started every event is intercepted; without one only a down can start
        // it.
        if (e.actionMasked != MotionEvent.ACTION_DOWN) return dragView != null
        val child = rv.findChildViewUnder(e.x, e.y) ?: return false
        val handle = child.findViewById<View>(viewHandleId) ?: return false
        val r = Rect()
        handle.getHitRect(r)
        // The handle's hit rect is in the row's coordinates, so the touch is shifted by the row's
        // left and top first.
        val x = (e.x - child.left).toInt()
        val y = (e.y - child.top).toInt()
        if (!r.contains(x, y)) return false
        dragView = child
        dragFrom = rv.getChildAdapterPosition(child)
        startY = e.y
        return true
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        val view = dragView ?: return
        when (e.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // Measured from the first touch, so a down at y 100 and a move to 160 shifts the
                // row by 60.
                offsetY = e.y - startY
                view.translationY = offsetY
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                view.translationY = 0f
                val target = rv.findChildViewUnder(e.x, e.y)
                val to = if (target != null) rv.getChildAdapterPosition(target) else RecyclerView.NO_POSITION
                val from = dragFrom
                dragView = null
                dragFrom = RecyclerView.NO_POSITION
                // Only a lift over a different row reports a move; a cancel, a drop outside any
                // row or a drop onto the start row reports nothing.
                if (e.actionMasked == MotionEvent.ACTION_UP && from != RecyclerView.NO_POSITION
                    && to != RecyclerView.NO_POSITION && from != to) {
                    onItemMoved?.invoke(from, to)
                }
            }
        }
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}

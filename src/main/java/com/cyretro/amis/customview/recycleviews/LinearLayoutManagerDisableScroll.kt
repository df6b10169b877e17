package com.cyretro.amis.customview.recycleviews

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Vertical list layout whose scrolling can be turned off, for a list shown inside another list.
 */
class LinearLayoutManagerDisableScroll(context: Context) : LinearLayoutManager(context) {
    private var isScrollEnabled = true

    fun setScrollEnabled(isEnabled: Boolean) {
        isScrollEnabled = isEnabled
    }

    override fun canScrollVertically(): Boolean = isScrollEnabled && super.canScrollVertically()
}

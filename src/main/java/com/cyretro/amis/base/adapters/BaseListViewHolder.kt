package com.cyretro.amis.base.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * ViewHolder ánh xạ layout một lần khi tạo (findViewByID) rồi hiển thị phần tử qua binData
 */
abstract class BaseListViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    init {
        findViewByID(itemView)
    }

    abstract fun findViewByID(itemView: View)

    abstract fun binData(entity: T, position: Int)
}

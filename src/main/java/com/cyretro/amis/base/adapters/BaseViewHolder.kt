package com.cyretro.amis.base.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * ViewHolder hiển thị một phần tử kiểu T qua bindData
 */
abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bindData(entity: T, position: Int)
}

package com.cyretro.amis.base.adapters

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter có danh sách dữ liệu mData (cũng qua data, getData/setData), hiển thị bằng các BaseViewHolder<T>
 */
abstract class BaseRecyclerViewAdapter<T>(val context: Context) :
    RecyclerView.Adapter<BaseViewHolder<T>>() {

    var mData: ArrayList<T> = arrayListOf()

    var data: ArrayList<T>
        @JvmName("readData") get() = mData
        @JvmName("writeData") set(value) {
            mData = value
            notifyDataSetChanged()
        }

    fun getData(): ArrayList<T> = mData

    fun setData(list: List<T>?) {
        mData = ArrayList(list ?: arrayListOf())
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = mData.size

    /** Binds the row's item; adapters that do more call this first. */
    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) {
        holder.bindData(mData[position], position)
    }
}

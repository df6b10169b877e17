/*
 * Shows a single-select list of ObjectPopup options on top of BaseListAdapter. Binding a row
 * highlights it when its position equals mItemSelected. Tapping a row records its position, passes
 * the option to consumer and redraws every row.
 */
package com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseListAdapter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.ObjectPopup

/**
 * Dãy lựa chọn ngang (chọn một): mItemSelected là vị trí đang chọn; chạm một lựa chọn thì chọn nó
 * và báo cho consumer
 */
class FilterOptionAdapter(context: Context, private val consumer: (ObjectPopup) -> Unit) :
    BaseListAdapter<ObjectPopup, FilterOptionAdapter.ViewHolder>(context) {

    /**
     * Null means no row is highlighted.
     */
    var mItemSelected: Int? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val item = mData[position]
            val selected = position == mItemSelected
            holder.itemView.findViewById<TextView>(R.id.tvContentTabDetail).apply {
                text = item.display
                setBackgroundResource(if (selected) R.drawable.selector_filter_option_selected else R.drawable.selector_white_v2)
                setTextColor(ContextCompat.getColor(context, if (selected) R.color.white else R.color.textBlack))
            }
            holder.itemView.setOnClickListener {
                // Reads the holder's current position at tap time, not the position it was bound
                // with.
                mItemSelected = holder.adapterPosition
                consumer(item)
                // Rebinds every row so the previous selection loses its highlight.
                notifyDataSetChanged()
            }
        } catch (e: Exception) {
            // Any bind failure, such as a position outside mData, is reported here, and the row
            // keeps its old look.
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_filter_option, parent, false))

    /**
     * Returning null means the list offers no filtering.
     */
    override fun getFilter(): Filter? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

/*
 * Shows each string of a nullable list as one row and renders it as HTML into the row's `tv` text
 * view.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.chinalwb.are.android.inner.Html
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon

import kotlinx.android.synthetic.main.item_invalid_working_shift.view.*

class InvalidWorkingShiftAdapter (val list: List<String>?) : RecyclerView.Adapter<InvalidWorkingShiftAdapter.ViewHolder>(){
    override fun getItemCount(): Int {
        // A null list counts as zero rows, so the RecyclerView draws nothing.
        return list?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val tv = holder.itemView.tv
            // A null list at this point yields an empty string. A recycled row then gets its text
            // replaced rather than keeping the previous content.
            val str = list?.get(position) ?: ""
            tv.text = Html.fromHtml(str)
        } catch (ex : Exception){
            // A failure while parsing or binding goes to handleException. When that happens, the
            // row keeps whatever text it showed before.
            MISACommon.handleException(ex)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_invalid_working_shift, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

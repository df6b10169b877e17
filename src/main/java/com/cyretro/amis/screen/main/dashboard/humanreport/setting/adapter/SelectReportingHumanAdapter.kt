/*
 * Renders ObjectPopup options as filter items with a single selected position. onBindViewHolder
 * picks each item's background and text colour from mItemSelected. A click stores the new
 * position, reports the option's code to consumer and rebinds every item, so the previously
 * selected item loses its highlight.
 */
package com.cyretro.amis.screen.main.dashboard.humanreport.setting.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.ObjectPopup
import kotlinx.android.synthetic.main.item_filter_option.view.*

class SelectReportingHumanAdapter(
    val context: Context,
    val listFilter: ArrayList<ObjectPopup>,
    var mItemSelected: Int? = 0,
    val consumer: (value: Int) -> Unit,
) : RecyclerView.Adapter<SelectReportingHumanAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}

    override fun getItemCount(): Int = listFilter.size

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        try {
            holder.itemView.tvContentTabDetail.text = listFilter[position].display

            // Edge items get rounded left/right backgrounds, the selected item a highlighted one
            holder.itemView.tvContentTabDetail.setBackgroundResource(
                if (mItemSelected != position) {
                    // Position 0 is checked before the last position, so a one-item list gets the
                    // left-edge drawable.
                    when (position) {
                        0 -> R.drawable.selector_white_left
                        listFilter.size - 1 -> R.drawable.selector_white_right
                        else -> R.drawable.selector_white_v2
                    }
                } else {
                    when (position) {
                        0 -> R.drawable.selector_filter_option_selected_left
                        listFilter.size - 1 -> R.drawable.selector_filter_option_selected_right
                        else -> R.drawable.selector_filter_option_selected
                    }
                }
            )
            // Text colour uses the same selected test as the background: black when unselected,
            // white when selected.
            holder.itemView.tvContentTabDetail.setTextColor(
                ContextCompat.getColor(
                    holder.itemView.context,
                    if (mItemSelected != position) R.color.textBlack else R.color.white
                )
            )
            holder.itemView.setOnClickListener {
                mItemSelected = position
                // A null code is reported to the consumer as 0.
                consumer.invoke(listFilter[position].code ?: 0)
                // A full rebind is needed because both the old and the new selected item change
                // their drawable and colour.
                notifyDataSetChanged()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }


    }
    // attachToRoot is false because RecyclerView attaches the item view itself.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.item_filter_option, parent, false)

        return ViewHolder(view)
    }
}

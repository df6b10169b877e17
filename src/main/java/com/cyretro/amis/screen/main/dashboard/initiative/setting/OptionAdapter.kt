/*
 * Shows a row of filter options, one inflated item per ObjectPopup in the shared list, and lets
 * the user pick exactly one. Selection lives in the items' isSelected flags, not in the adapter: a
 * tap clears every flag, sets the tapped one, reports it through the optional consumer and redraws
 * all rows. Binding then turns each flag into a background and a text color, with separate left
 * and right variants for the first and last positions.
 */
package com.cyretro.amis.screen.main.dashboard.initiative.setting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.ObjectPopup

import kotlinx.android.synthetic.main.item_filter_option.view.*

import java.util.ArrayList

class OptionAdapter constructor(
    val list: ArrayList<ObjectPopup>,
    val consumer: ((ObjectPopup) -> Unit)? = null
) :
    RecyclerView.Adapter<OptionAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            with(holder.itemView) {
                val item = list[position]
                tvContentTabDetail.text = item.display
                // First and last options get rounded-edge backgrounds
                tvContentTabDetail.setBackgroundResource(
                    if (item.isSelected) {
                        // Position 0 is checked first, so a one-item list gets only the left
                        // variant; with three items, positions 0, 1 and 2 get left, middle and
                        // right.
                        if (position == 0) {
                            R.drawable.selector_filter_option_selected_left
                        } else if (position == list.size - 1) {
                            R.drawable.selector_filter_option_selected_right
                        } else {
                            R.drawable.selector_filter_option_selected
                        }
                    } else {
                        if (position == 0) {
                            R.drawable.selector_white_left
                        } else if (position == list.size - 1) {
                            R.drawable.selector_white_right
                        } else {
                            R.drawable.selector_white_v2
                        }
                    }
                )
                tvContentTabDetail.setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (item.isSelected) R.color.white else R.color.textBlack
                    )
                )
                // The listener is set again on every bind, so it always captures the item at the
                // position being bound now.
                setOnClickListener {
                    MISACommon.disableView(it)
                    // After a tap exactly one option is selected, even if several flags were set
                    // beforehand.
                    for (option in list) {
                        option.isSelected = false
                    }
                    item.isSelected = true
                    // The consumer runs before the redraw and sees the item already marked
                    // selected.
                    consumer?.invoke(item)
                    // A full refresh is needed because the previously selected row, anywhere in
                    // the list, must go back to its white background and black text.
                    notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_filter_option, parent, false)
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

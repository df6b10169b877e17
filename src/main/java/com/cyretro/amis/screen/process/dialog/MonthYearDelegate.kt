/*
 * Binds one month cell in the month grid: the cell shows the month's label, and the month equal to
 * selectMonthYear is drawn in white on a blue border. Tapping any cell passes its month to
 * consumer.
 */
package com.cyretro.amis.screen.process.dialog

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.extensions.onClick

class MonthYearDelegate(val consumer: (EMonthYear) -> Unit) :
    ItemViewBinder<EMonthYear, MonthYearDelegate.Holder>() {
    /**
     * Set by the dialog before the list is shown; changing it later does not redraw the cells by
     * itself.
     */
    var selectMonthYear: EMonthYear? = null
    override fun onBindViewHolder(holder: Holder, item: EMonthYear) {
        try {
            // Background and text colour are reset first so a recycled cell that was highlighted
            // goes back to plain dark text.
            holder.itemView.findViewById<FrameLayout>(R.id.frmMonth).setBackgroundResource(0)
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvMonth).setTextColor(Color.parseColor("#212121"))
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvMonth).text =
                holder.itemView.context.getString(item.string)
            if (selectMonthYear == item) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.tvMonth).setTextColor(Color.parseColor("#ffffff"))
                holder.itemView.findViewById<FrameLayout>(R.id.frmMonth)
                    .setBackgroundResource(R.drawable.border_blue_process)
            }
            holder.itemView.onClick {
                consumer.invoke(item)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * attachToRoot is false because the RecyclerView attaches the cell itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return Holder(
            inflater.inflate(
                R.layout.item_month_year_process, parent, false
            )
        )
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

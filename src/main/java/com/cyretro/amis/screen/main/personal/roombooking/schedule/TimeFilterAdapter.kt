/*
 * Shows the five fixed time-filter choices as a single-select list, with a check icon and blue
 * text on the chosen row. The list is built once from the constructor's current value, so the
 * matching entry starts selected. A tap clears every entry's flag, marks the tapped entry, and
 * reports its enum to onclickConsumer. The tap handler calls no notify method, so rows keep their
 * old look until they are bound again; TimeFilterBottomSheet dismisses itself right after the tap.
 */
package com.cyretro.amis.screen.main.personal.roombooking.schedule

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.common.TimeFilterEnum

/**
 * The default list reads currentTimeFilterEnum only at construction; for THIS_WEEK the flags are
 * false, false, true, false, false, and changing the var later does not move the selection.
 */
class TimeFilterAdapter(var currentTimeFilterEnum : TimeFilterEnum = TimeFilterEnum.TODAY, val onclickConsumer: (TimeFilterEnum) -> Unit,
                        val list: ArrayList<TimeFilterObject> = arrayListOf(
                            TimeFilterObject(currentTimeFilterEnum == TimeFilterEnum.TODAY,TimeFilterEnum.TODAY),
                            TimeFilterObject(currentTimeFilterEnum == TimeFilterEnum.TOMORROW,TimeFilterEnum.TOMORROW),
                            TimeFilterObject(currentTimeFilterEnum == TimeFilterEnum.THIS_WEEK,TimeFilterEnum.THIS_WEEK),
                            TimeFilterObject(currentTimeFilterEnum == TimeFilterEnum.THIS_MONTH,TimeFilterEnum.THIS_MONTH),
                            TimeFilterObject(currentTimeFilterEnum == TimeFilterEnum.NEXT_MONTH,TimeFilterEnum.NEXT_MONTH)

                            )) :
    RecyclerView.Adapter<TimeFilterAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_time_filter, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        with(list[position]) {
            holder.itemView.run {
                // Inside run, this is the item view, so the row's data is reached through
                // this@with.
                this.findViewById<ImageView>(R.id.ivCheck).visibility = if (this@with.isSelect) View.VISIBLE else View.GONE
                this.findViewById<TextView>(R.id.tv).setTextColor(context.getColor(if(this@with.isSelect) R.color.blue else R.color.black))
                this.findViewById<TextView>(R.id.tv).text = when(this@with.timeFilterEnum){
                    TimeFilterEnum.TODAY-> context.getString(R.string.today)
                    TimeFilterEnum.TOMORROW-> context.getString(R.string.tomorrow)
                    TimeFilterEnum.THIS_WEEK-> context.getString(R.string.this_week)
                    TimeFilterEnum.THIS_MONTH-> context.getString(R.string.this_month)
                    TimeFilterEnum.NEXT_MONTH-> context.getString(R.string.next_month)
                    else -> ""
                }
                setOnClickListener {
                    // Clearing every flag before setting the tapped one keeps at most one entry
                    // selected.
                    list.forEach { x-> x.isSelect = false }
                    this@with.isSelect = true

                    // An entry with a null enum reports TODAY.
                    onclickConsumer.invoke(this@with.timeFilterEnum?: TimeFilterEnum.TODAY)
                }
            }
        }

    }


}

/*
 * Binds working-shift entries into list rows for a MultiType adapter, showing each shift's name
 * and its employee count. onCreateViewHolder inflates the row layout into a Holder, and
 * onBindViewHolder passes each item to Holder.bindData, which fills the two text views.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timeattendance.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.timesheet.EmployeeInWorkingShiftResponse
import kotlinx.android.synthetic.main.item_working_shift.view.*

class WorkingShiftHolder : ItemViewBinder<EmployeeInWorkingShiftResponse, WorkingShiftHolder.Holder>() {
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(entity: EmployeeInWorkingShiftResponse) {
            try {
                itemView.apply {
                    tvTilteKip.text = entity.workingShiftName
                    // totalEmployee is converted with toString, so a count of 12 is shown as the
                    // text "12".
                    tvKipMorning.text = entity.totalEmployee.toString()
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    override fun onBindViewHolder(holder: Holder, item: EmployeeInWorkingShiftResponse) {
        try {
            // A second try wraps the call, so an exception while binding reaches
            // MISACommon.handleException instead of propagating out of the adapter.
            holder.bindData(item)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve.
        return Holder(inflater.inflate(R.layout.item_working_shift, parent, false))
    }

}

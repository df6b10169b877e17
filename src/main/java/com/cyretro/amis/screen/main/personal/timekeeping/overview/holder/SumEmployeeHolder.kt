/*
 * Binds each TimeAttendanceRemoteEntity to an item_employee_timeattendance row in a multitype
 * RecyclerView list, showing the name, unit, avatar and check-in time. onCreateViewHolder inflates
 * a row and wraps it in a Holder, and onBindViewHolder passes the binder's own listener into every
 * bindData call, so a tap on a row reports the bound entity through ItemListener.onClickItem.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.timeattendancemanager.TimeAttendanceRemoteEntity
import kotlinx.android.synthetic.main.item_employee_timeattendance.view.*

class SumEmployeeHolder(var listener: SumEmployeeHolder.ItemListener) : ItemViewBinder<TimeAttendanceRemoteEntity, SumEmployeeHolder.Holder>() {

    // Any exception escaping bindData goes to MISACommon.handleException instead of propagating
    // into the RecyclerView layout pass.
    override fun onBindViewHolder(holder: Holder, item: TimeAttendanceRemoteEntity) {
        try {
            holder.bindData(item, listener)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed so
    // the row's layout params are resolved against it.
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view = inflater.inflate(R.layout.item_employee_timeattendance, parent, false)
        return Holder(view, listener)
    }

    interface ItemListener {
        fun onClickItem(entity: TimeAttendanceRemoteEntity)
    }

    class Holder(itemView: View, listener: ItemListener) : RecyclerView.ViewHolder(itemView) {

        fun bindData(entity: TimeAttendanceRemoteEntity, listener: SumEmployeeHolder.ItemListener) {
            try {
                itemView.apply {
                    tvFullName.text = entity.fullName
                    tvUnitName.text = entity.organizationUnitName
                    av.setAvatarCAndBFromId(entity.employeeID)

                    // A non-null timekeeping value whose string form is non-empty is parsed with
                    // convertStringToDate and reformatted with the HH:mm pattern, so a parsed time
                    // of a quarter past eight shows as 08:15, next to the filled check icon.
                    if (entity.timekeeping !=null && entity.timekeeping.toString().isNotEmpty()){
                        val dateString = entity.timekeeping.toString()
                        val dateFormat = DateTimeUtil.convertDateToString(DateTimeUtil.convertStringToDate(dateString), "HH:mm")
                        tvTime.text = dateFormat
                        ivSelected.setImageResource(R.drawable.ic_check_oval)
                    }else{
                        // Both branches set the text and the icon because rows are recycled;
                        // leaving either one unset would keep the previous item's time or check
                        // mark.
                        tvTime.text = "--:--"
                        ivSelected.setImageResource(R.drawable.ic_check_oval_invisible)
                    }
                    // Each bind replaces the click listener, so the lambda always captures the
                    // entity this row currently shows.
                    setOnClickListener {
                        listener.onClickItem(entity)
                    }
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }
}

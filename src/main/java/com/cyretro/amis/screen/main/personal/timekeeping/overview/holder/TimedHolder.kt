/*
 * Binds TimeAttendanceRemoteEntity rows into the same item_employee_timeattendance layout as the
 * summary list and adds a no-work-shift label driven by IsWorkingShift. onCreateViewHolder
 * inflates a Holder for each row, and every bindData call receives the binder's listener, so
 * tapping a row sends the bound entity to ItemListener.onClickItem.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.timeattendancemanager.TimeAttendanceRemoteEntity
import kotlinx.android.synthetic.main.item_employee_timeattendance.view.*

class TimedHolder(var listener: TimedHolder.ItemListener) : ItemViewBinder<TimeAttendanceRemoteEntity, TimedHolder.Holder>() {

    // Exceptions from bindData are routed to MISACommon.handleException instead of reaching
    // RecyclerView.
    override fun onBindViewHolder(holder: Holder, item: TimeAttendanceRemoteEntity) {
        try {
            holder.bindData(item, listener)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // attachToRoot is false because RecyclerView attaches the inflated row itself.
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view = inflater.inflate(R.layout.item_employee_timeattendance, parent, false)
        return Holder(view, listener)
    }

    interface ItemListener {
        fun onClickItem(entity: TimeAttendanceRemoteEntity)
    }

    class Holder(itemView: View, listener: ItemListener) : RecyclerView.ViewHolder(itemView) {

        fun bindData(entity: TimeAttendanceRemoteEntity, listener: ItemListener) {
            try {
                itemView.apply {
                    tvFullName.text = entity.fullName
                    tvUnitName.text = entity.organizationUnitName
                    av.setAvatarCAndBFromId(entity.employeeID)

                    // When timekeeping is non-null and its string form is non-empty, the string is
                    // parsed with convertStringToDate and shown as HH:mm with the filled check
                    // icon. Otherwise the row shows --:-- with the invisible check icon.
                    if (entity.timekeeping !=null && entity.timekeeping.toString().isNotEmpty()){
                        val dateString = entity.timekeeping.toString()
                        val dateFormat = DateTimeUtil.convertDateToString(DateTimeUtil.convertStringToDate(dateString), "HH:mm")
                        tvTime.text = dateFormat
                        ivSelected.setImageResource(R.drawable.ic_check_oval)
                    }else{
                        tvTime.text = "--:--"
                        ivSelected.setImageResource(R.drawable.ic_check_oval_invisible)
                    }
                    // The label is shown when IsWorkingShift is false and hidden otherwise. Both
                    // branches set visibility, so a recycled row never keeps the previous item's
                    // label.
                    if (!entity.IsWorkingShift){
                        tvNoWorkShift.isVisible = true
                    }else{
                        tvNoWorkShift.isVisible = false
                    }
                    // Setting the listener on every bind replaces the old one, so a tap always
                    // reports the entity currently bound to this row.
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

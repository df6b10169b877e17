/*
 * Binds each DetailKipEntity of a session to the employee row layout: the avatar from the employee
 * id, then the name and unit. The time and the check mark show only when timed is true. A tap
 * passes the entity and the row's current position to ItemListener, and that listener decides what
 * marking does.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timeattendance.detailtimeattendance.sessiontimeattendance.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.timesheet.DetailKipEntity
import kotlinx.android.synthetic.main.item_employee_timeattendance.view.*

/** An employee of the session: name, unit, and the time marked (or none yet); a tap marks a time. */
class SessionTimeAttendanceHolder(private val listener: ItemListener) :
    ItemViewBinder<DetailKipEntity, SessionTimeAttendanceHolder.Holder>() {

    interface ItemListener {
        fun onClickItem(entity: DetailKipEntity?, postion: Int)
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        Holder(inflater.inflate(R.layout.item_employee_timeattendance, parent, false))

    override fun onBindViewHolder(holder: Holder, item: DetailKipEntity) {
        try {
            with(holder.itemView) {
                av.setAvatarCAndBFromId(item.employeeID)
                tvFullName.text = item.employeeName
                tvUnitName.text = item.organizationUnitName
                tvTime.text = if (item.timed == true) item.time else ""
                // INVISIBLE keeps the mark's space, so marked and unmarked rows line up.
                ivSelected.visibility = if (item.timed == true) View.VISIBLE else View.INVISIBLE
                // adapterPosition is read when the row is tapped, not when it is bound. It is
                // NO_POSITION (-1) if the row is no longer in the adapter.
                setOnClickListener { listener.onClickItem(item, holder.adapterPosition) }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}

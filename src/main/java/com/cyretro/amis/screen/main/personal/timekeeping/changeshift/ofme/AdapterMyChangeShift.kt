/*
 * Binds each request to an application row through the shared bindApplicationRow, passing my
 * shift's name with the request's dates, reason, approver and status. A tap on the row goes to
 * onClick. Both option callbacks of the row go to onOption with the tapped view, so owner and
 * approver menus are handled in one place.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.ofme

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.screen.main.personal.timekeeping.overview.holder.bindApplicationRow

/** My shift change requests: a tap opens one, its option button the owner's actions. */
class AdapterMyChangeShift(
    private val list: ArrayList<ChangeShiftAppEmployeeModel>,
    private val onClick: (ChangeShiftAppEmployeeModel) -> Unit,
    private val onOption: (View, ChangeShiftAppEmployeeModel) -> Unit
) : RecyclerView.Adapter<AdapterMyChangeShift.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_leave_application, parent, false))

    /**
     * The list is read at bind time, so changes to it show only after the adapter is notified.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        bindApplicationRow(
            holder.itemView, true, item.employeeID, item.employeeName, item.organizationUnitName,
            item.workingShiftNameFrom, item.fromDate, item.toDate, item.reason, item.approvalName,
            ELeaveApplicationStatus.enumOf(item.status),
            onClick = { onClick(item) },
            onOwnerOption = { onOption(it, item) },
            onUserApproveOption = { onOption(it, item) }
        )
    }

    override fun getItemCount() = list.size
}

/*
 * Adapts OverTime records to the shared item_leave_application row. onBindViewHolder passes the
 * record's fields and three lambdas to bindApplicationRow, and each lambda captures the bound
 * item, so the ItemListener always gets the record that a recycled row now shows.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.entities.overtime.OverTime

/** Binds OverTime rows of the approval lists; one listener serves every row. */
class OvertimeHolder(val itemListener: ItemListener) :
    ItemViewBinder<OverTime, OvertimeHolder.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder =
        Holder(inflater.inflate(R.layout.item_leave_application, parent, false))

    override fun onBindViewHolder(holder: Holder, item: OverTime) {
        try {
            // overtimeTypeName fills the type slot, employeeName falls back to fullName, and the
            // status goes through enumOf. The row's owner-option slot calls onShowOptionPopup,
            // while its approve-option slot calls onOwnerOption.
            bindApplicationRow(
                holder.itemView, item.isTypeOfMe, item.employeeID, item.employeeName ?: item.fullName, item.organizationUnitName, item.overtimeTypeName, item.fromDate, item.toDate, item.reason, item.approvalName, ELeaveApplicationStatus.enumOf(item.status),
                onClick = { itemListener.onClickItem(item) },
                onOwnerOption = { itemListener.onShowOptionPopup(it, item) },
                onUserApproveOption = { itemListener.onOwnerOption(it, item) }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    interface ItemListener {
        fun onClickItem(item: OverTime)
        fun onOwnerOption(it: View, item: OverTime)
        fun onShowOptionPopup(it: View, item: OverTime)
    }
}

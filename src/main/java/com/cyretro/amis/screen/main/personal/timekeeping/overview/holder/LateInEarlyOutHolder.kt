/*
 * Adapts LateInEarlyOut records to the shared application-row layout for a multitype list.
 * onCreateViewHolder inflates item_leave_application, and onBindViewHolder passes the record's
 * fields and three click lambdas to bindApplicationRow, which fills the view. Each lambda captures
 * the item of that bind, so a recycled row always reports the record it currently shows to the
 * single ItemListener.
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
import com.cyretro.amis.data.entities.registerlateinearlyout.LateInEarlyOut

/** Binds LateInEarlyOut rows of the approval lists; one listener serves every row. */
class LateInEarlyOutHolder(val itemListener: ItemListener) :
    ItemViewBinder<LateInEarlyOut, LateInEarlyOutHolder.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder =
        Holder(inflater.inflate(R.layout.item_leave_application, parent, false))

    override fun onBindViewHolder(holder: Holder, item: LateInEarlyOut) {
        try {
            // The name falls back to fullName when employeeName is null, and the raw status is
            // turned into an ELeaveApplicationStatus with enumOf before binding.
            bindApplicationRow(
                holder.itemView, item.isTypeOfMe, item.employeeID, item.employeeName ?: item.fullName, item.organizationUnitName, item.workingShiftNames, item.fromDate, item.toDate, item.reason, item.approvalName, ELeaveApplicationStatus.enumOf(item.status),
                onClick = { itemListener.onClickItem(item) },
                onOwnerOption = { itemListener.onOwnerOption(it, item) },
                onUserApproveOption = { itemListener.onUserApproveOption(it, item) }
            )
        } catch (e: Exception) {
            // Catching here keeps a failing row from propagating out of the bind.
            MISACommon.handleException(e)
        }
    }

    interface ItemListener {
        fun onClickItem(item: LateInEarlyOut)
        fun onOwnerOption(it: View, item: LateInEarlyOut)
        fun onUserApproveOption(it: View, item: LateInEarlyOut)
    }
}

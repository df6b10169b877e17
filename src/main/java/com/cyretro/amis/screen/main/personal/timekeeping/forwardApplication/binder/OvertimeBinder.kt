/*
 * Binds one forwarded overtime request into the shared application row layout of a MultiType list.
 * overtimeTypeName takes the place the other binders give to a shift name, and fullName stands in
 * when employeeName is null. The option handlers are empty and the icon is hidden, so a tap on the
 * row is the only action.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.forwardApplication.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.screen.main.personal.timekeeping.overview.holder.bindApplicationRow
import com.cyretro.amis.data.entities.overtime.OverTime

/** A forwarded OverTime row (read only); a tap opens it. */
class OvertimeBinder(val onClickConsumer: (OverTime) -> Unit) : ItemViewBinder<OverTime, OvertimeBinder.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /** The list shows applications of every status: each row shows its status (set before each load). */
    var filterAll: Boolean = false

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        ViewHolder(inflater.inflate(R.layout.item_leave_application, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: OverTime) {
        try {
            bindApplicationRow(
                holder.itemView, false, item.employeeID, item.employeeName ?: item.fullName, item.organizationUnitName, item.overtimeTypeName, item.fromDate, item.toDate, item.reason, item.approvalName,
                ELeaveApplicationStatus.enumOf(item.status),
                onClick = { onClickConsumer(item) },
                onOwnerOption = { },
                onUserApproveOption = { }
            )
            // Hidden after binding, which overrides anything bindApplicationRow did to the icon.
            holder.itemView.findViewById<View>(R.id.ivOption).visibility = View.GONE
            // Status shows only for isMisa tenants while filterAll is set; it is set both ways
            // because rows are recycled.
            holder.itemView.findViewById<View>(R.id.lnStatus).visibility = if (MISACommon.isMisa() && filterAll) View.VISIBLE else View.GONE
        } catch (e: Exception) {
            // A row that fails partway stays as it was at the failure, and the list goes on.
            MISACommon.handleException(e)
        }
    }
}

/*
 * Adapts LeaveApplicationEntity records to the same item_leave_application row the other holders
 * use. onBindViewHolder hands the record's fields to bindApplicationRow with three lambdas, each
 * capturing the item being bound, so clicks on a recycled row reach the ItemListener with the
 * record now shown. Exceptions thrown while binding are caught and passed to
 * MISACommon.handleException.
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
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity

/** Binds LeaveApplicationEntity rows of the approval lists; one listener serves every row. */
class LeaveApplicationHolder(val itemListener: ItemListener, val listAllAttendanceType: List<Any?> = arrayListOf()) :
    ItemViewBinder<LeaveApplicationEntity, LeaveApplicationHolder.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder =
        Holder(inflater.inflate(R.layout.item_leave_application, parent, false))

    override fun onBindViewHolder(holder: Holder, item: LeaveApplicationEntity) {
        try {
            // Unlike the other holders, this one passes attendanceTypeName as the row's type text,
            // formats fromDate and toDate as 'yyyy-MM-dd'T'HH:mm:ss' text, and passes status as it
            // is without enumOf.
            bindApplicationRow(
                holder.itemView, item.isTypeOfMe, item.employeeID, item.fullName, item.organizationUnitName, item.attendanceTypeName, DateTimeUtil.convertDateToString(item.fromDate, "yyyy-MM-dd'T'HH:mm:ss"), DateTimeUtil.convertDateToString(item.toDate, "yyyy-MM-dd'T'HH:mm:ss"), item.reason, item.approvalName, item.status,
                onClick = { itemListener.onClickItem(item) },
                onOwnerOption = { itemListener.onOwnerOption(it, item) },
                onUserApproveOption = { itemListener.onUserApproveOption(it, item) }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Each method receives the entity of the row that was tapped.
     */
    interface ItemListener {
        fun onClickItem(item: LeaveApplicationEntity)
        fun onOwnerOption(it: View, item: LeaveApplicationEntity)
        fun onUserApproveOption(it: View, item: LeaveApplicationEntity)
    }
}

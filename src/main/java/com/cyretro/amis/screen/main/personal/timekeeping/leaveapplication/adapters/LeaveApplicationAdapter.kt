/*
 * Binds leave-application entities into list rows showing a status chip, the remaining balance,
 * the leave type with its amount, the date range, the reason and a selection checkbox.
 * onBindViewHolder does all of the binding directly on the inflated item_leave_application views.
 * It reads shared adapter state: filterStatus, ofMe, isSelectAble and listAllAttendanceType. ofMe
 * switches between a layout for other people's applications (avatar, position and balance) and one
 * for the user's own applications (approver and an owner option menu). User actions leave the
 * adapter through ItemListener, and a long click puts the whole adapter into selection mode by
 * setting isSelectAble.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseListAdapter
import com.cyretro.amis.base.adapters.BaseListViewHolder
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISACommon.disableView
import com.cyretro.amis.common.MISACommon.handleException
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import kotlinx.android.synthetic.main.item_leave_application.view.*

class LeaveApplicationAdapter(
    var filterStatus: Int,
    context: Context,
    var ofMe: Boolean,
    var isSelectAble: Boolean,
    val listener: ItemListener,
) : BaseListAdapter<LeaveApplicationEntity, LeaveApplicationAdapter.ViewHolder>(context) {

    // Attendance types looked up by attendanceTypeID during binding; while it is empty, no lookup
    // matches, so every row shows its amount in days and hides lnLeavedApprove.
    var listAllAttendanceType = arrayListOf<AttendanceType>()
    override fun getFilter(): Filter {
        TODO("not implemented")
    }

    // Counts the rows straight from mData, so delete and any change to mData decide how many rows
    // exist.
    override fun getItemCount(): Int {
        return mData.size
    }

    /** Takes the application at index out of the list (after it was approved, rejected or deleted). */
    fun delete(index: Int) {
        // An out-of-range index does nothing. Click handlers capture the entity rather than its
        // position, so rows after the removed one do not act on the wrong item.
        if (index !in mData.indices) return
        mData.removeAt(index)
        notifyItemRemoved(index)
    }

    // Suppresses the lint check that compares format arguments with the string resources used in
    // the getString calls below.
    @SuppressLint("StringFormatMatches")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val entity = mData[position]
            holder.itemView.apply {
                // The status chip appears only when MISACommon.isMisa() is true and the list is
                // filtered to ALL; under a single-status filter every row would show the same
                // chip.
                lnStatus.visibility =
                    if (MISACommon.isMisa() && filterStatus == ELeaveApplicationStatus.ALL.code) View.VISIBLE else View.GONE

                // Matches on the numeric Status code; a code outside these four falls to else and
                // leaves tvStatus as it is.
                when (entity.Status) {
                    ELeaveApplicationStatus.WAITING_APPROVE.code -> {
                        tvStatus.text = context.getString(R.string.waiting_approve)
                        tvStatus.background =
                            ResourcesCompat.getDrawable(
                                context.resources,
                                R.drawable.waiting_approve_background,
                                null
                            )
                        tvStatus.setTextColor(Color.parseColor("#185AE9"))
                    }
                    ELeaveApplicationStatus.APPROVED.code -> {
                        tvStatus.text = context.getString(R.string.approved)
                        tvStatus.background =
                            ResourcesCompat.getDrawable(
                                context.resources,
                                R.drawable.approve_background,
                                null
                            )
                        tvStatus.setTextColor(Color.parseColor("#15AC7C"))
                    }
                    ELeaveApplicationStatus.REJECTED.code -> {
                        tvStatus.text = context.getString(R.string.rejected)
                        tvStatus.background =
                            ResourcesCompat.getDrawable(
                                context.resources,
                                R.drawable.reject_background,
                                null
                            )
                        tvStatus.setTextColor(Color.parseColor("#EF2F35"))
                    }
                    ELeaveApplicationStatus.NOT_SEND.code -> {
                        tvStatus.text = context.getString(R.string.not_send)
                        tvStatus.background =
                            ResourcesCompat.getDrawable(
                                context.resources,
                                R.drawable.not_send_background,
                                null
                            )
                        tvStatus.setTextColor(Color.parseColor("#333434"))
                    }
                    else -> {}
                }

                // The balance row needs someone else's application, isMisa and a non-null
                // numRemain. When numRemain is null the row is hidden, so the "null" text that
                // toString gives is never visible.
                lnRemain.visibility =
                    if (!ofMe && MISACommon.isMisa() && entity.attendance?.numRemain != null) View.VISIBLE else View.GONE
                // dictionary key 8: leave counted in hours
                tvRemain.text =
                    if (entity.attendance?.dictionaryKey != 8) context.getString(
                        R.string.attendance_ramain_days
                    ) else context.getString(R.string.attendance_remain_hours)
                tvRemainValue.text = entity.attendance?.numRemain.toString()
                tvApproveBy.text = entity.approvalName ?: ""

                // Other people's rows get the margin view and a blue description; the user's own
                // rows get black text.
                viewMargin.visibility = if (!ofMe) View.VISIBLE else View.GONE
                tvLeaveApplicationDesc.setTextColor(
                    if (!ofMe) context.resources.getColor(R.color.blue) else context.resources.getColor(
                        R.color.black
                    )
                )

                // Branch for applications belonging to other people: avatar, position and unit,
                // and the leave summary block.
                if (!ofMe) {
                    //người khác
                    val desc = String.format(
                        "%s - %s", entity.jobPositionName ?: "", entity.organizationUnitName ?: ""
                    )
                    holder.itemView.apply {
                        clAvatar.visibility = View.VISIBLE
                        ivOptionLeaveApplication.visibility = View.INVISIBLE
                        lnApproveBy.visibility = View.GONE

                        tvUserName.text = entity.fullName?.trim()
                        tvDesc.text = desc
                        ivAvatar.setTextAvatar(
                            entity.fullName,
                            ContextCompat.getColor(context, R.color.default_color_avatar)
                        ).setAvatarCAndBFromId(entity.employeeID)

                        // Strips the separator when a part is missing: an empty position gives " -
                        // Sales", which becomes "Sales"; an empty unit gives "Dev - ", which
                        // becomes "Dev"; both empty give "".
                        if (entity.jobPositionName.isNullOrEmpty()) {
                            tvDesc.text = desc.replace(" - ", "")
                        }

                        if (!entity.jobPositionName.isNullOrEmpty() && entity.organizationUnitName.isNullOrEmpty()) {
                            tvDesc.text = desc.replace(" - ", "")
                        }
                        val attendance = entity.attendance
                        // True only when a matching attendance type exists and its dictionaryKey
                        // is 1. The second lookup repeats the first, and when no type matches, the
                        // result falls back to false.
                        val isExistsType =
                            listAllAttendanceType.firstOrNull { it.attendanceTypeID == entity.attendance?.attendanceTypeID }
                                ?.let {
                                    listAllAttendanceType.firstOrNull { lit -> lit.attendanceTypeID == entity.attendance?.attendanceTypeID }
                                        ?.dictionaryKey == 1
                                }
                                ?: false
                        if ((isExistsType)) {
                            val listemployeeAttendance =
                                attendance?.employeeAttendance ?: arrayListOf()
                            // Requires exactly one employeeAttendance entry, and that entry's
                            // employee must not be the approvalToID.
                            if ((listemployeeAttendance.isNotEmpty() && listemployeeAttendance.size <= 1
                                        && listemployeeAttendance[0].employeeID != attendance?.approvalToID)
                            ) {
                                lnLeavedApprove.visibility = View.VISIBLE
                                // Missing totals are shown as "0.0" instead of blank.
                                tvTotalLeave.text =
                                    if (attendance?.numLeave != null) "${attendance.numLeave}" else "0.0"
                                tvOffLeaved.text =
                                    if (attendance?.totalLeaved != null) "${attendance.totalLeaved}" else "0.0"
                            } else {
                                holder.itemView.lnLeavedApprove.visibility = View.GONE
                            }
                        } else {
                            holder.itemView.lnLeavedApprove.visibility = View.GONE
                        }
                    }
                } else {
                    // Branch for the user's own applications: no avatar, with the approver line
                    // shown.
                    holder.itemView.clAvatar.visibility = View.GONE
                    holder.itemView.lnApproveBy.visibility = View.VISIBLE

                    // When isMisa, the option icon shows if the status is not APPROVED or
                    // processInformation has content. Otherwise it needs either a non-APPROVED
                    // status or an IsProcess equal to true, 1 or 1.0, and the attendance's
                    // employeeID must also equal the cached user's. contains compares with equals,
                    // so only those three boxed types match.
                    holder.itemView.ivOptionLeaveApplication.visibility =
                        if (if (MISACommon.isMisa()) entity.status != ELeaveApplicationStatus.APPROVED || !entity.attendance?.processInformation.isNullOrEmptyOrBlankValue() else (entity.status != ELeaveApplicationStatus.APPROVED || arrayListOf(
                                true,
                                1,
                                1.0
                            ).contains(
                                entity.attendance?.IsProcess
                            )) && entity.attendance?.employeeID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID
                        ) View.VISIBLE else View.INVISIBLE

                    // Own rows never show the leave summary block.
                    holder.itemView.lnLeavedApprove.visibility = View.GONE
                }

                // An attendance type whose dictionaryKey is 8 formats numberOfHourLeave with the
                // hours label; every other case, including a missing type, uses leaveDay with the
                // day label. For example, a 4-hour leave passes the type name, "4.0" and the hours
                // string to leave_date.
                tvLeaveApplicationDesc.text = if (listAllAttendanceType.firstOrNull {
                        it.attendanceTypeID == entity.attendance?.attendanceTypeID
                    }?.let { dictionaryType -> dictionaryType.dictionaryKey == 8 } == true
                ) {
                    this@LeaveApplicationAdapter.context.getString(
                        R.string.leave_date,
                        if (MISACommon.cacheLanguage == "en" && !MISACommon.isMisa()) entity.attendance?.attendanceTypeName_EN
                            ?: entity.attendanceTypeName
                            ?: "" else entity.attendanceTypeName
                            ?: "",
                        (entity.attendance?.numberOfHourLeave ?: 0.0).toString(),
                        this@LeaveApplicationAdapter.context.getString(R.string.hours)
                    )
                } else {
                    this@LeaveApplicationAdapter.context.getString(
                        R.string.leave_date,
                        if (MISACommon.cacheLanguage == "en" && !MISACommon.isMisa()) entity.attendance?.attendanceTypeName_EN
                            ?: entity.attendanceTypeName
                            ?: "" else entity.attendanceTypeName
                            ?: "",
                        (entity.leaveDay ?: 0.0).toString(),
                        this@LeaveApplicationAdapter.context.getString(R.string.day)
                    )
                }

                // Start and end are shown with time, the request date with date only; a null date
                // leaves the field empty.
                tvFromDate.text =
                    entity.fromDate?.let { DateTimeUtil.convertDateToString(it, "dd/MM/yyyy HH:mm") } ?: ""
                tvToDate.text =
                    entity.toDate?.let { DateTimeUtil.convertDateToString(it, "dd/MM/yyyy HH:mm") } ?: ""
                tvApplyDate.text =
                    entity.requestDate?.let { DateTimeUtil.convertDateTime(it, "dd/MM/yyyy") } ?: ""

                tvReason.text = Html.fromHtml(
                    String.format(
                        this@LeaveApplicationAdapter.context.getString(R.string.tv_reason_leave),
                        entity.reason ?: ""
                    )
                )

                // Applies the checkbox state for the current mode every time a row is bound, so
                // recycled rows do not keep another item's check.
                holder.setSelectedItem(entity, isSelectAble)
                // In selection mode a tap toggles the item's isSelected and redraws the checkbox.
                // onClickItem is called in both modes, so the listener sees each tap.
                holder.itemView.setOnClickListener {
                    MISACommon.disableView(it)
                    if (this@LeaveApplicationAdapter.isSelectAble) {
                        entity.isSelected = !entity.isSelected
                        holder.setSelectedItem(entity, this@LeaveApplicationAdapter.isSelectAble)
                    }
                    listener.onClickItem(entity)
                }

                // Tapping the checkbox itself behaves the same as tapping the row.
                holder.itemView.ivSelected.setOnClickListener {
                    MISACommon.disableView(it)
                    if (this@LeaveApplicationAdapter.isSelectAble) {
                        entity.isSelected = !entity.isSelected
                        holder.setSelectedItem(entity, this@LeaveApplicationAdapter.isSelectAble)
                    }
                    listener.onClickItem(entity)
                }

                // Outside selection mode a long click selects this item and switches the adapter
                // into selection mode. The handler only redraws this row; the other rows show
                // checkboxes once they are rebound.
                if (!this@LeaveApplicationAdapter.isSelectAble) {
                    holder.itemView.setOnLongClickListener {
                        MISACommon.disableView(it)
                        entity.isSelected = true
                        this@LeaveApplicationAdapter.isSelectAble = true
                        holder.setSelectedItem(entity, true)
                        listener.onLongClickItem(entity)
                        true
                    }
                } else {
                    // Returning false leaves the long click unconsumed while in selection mode.
                    holder.itemView.setOnLongClickListener {
                        false
                    }
                }

                // The approve option menu reacts only outside selection mode.
                holder.itemView.ivOption.setOnClickListener {
                    if (!this@LeaveApplicationAdapter.isSelectAble) {
                        MISACommon.disableView(it)
                        listener.onUserApproveOption(it, entity)
                    }
                }
                holder.itemView.ivOptionLeaveApplication.setOnClickListener {
                    MISACommon.disableView(it)
                    listener.onOwnerOption(it, entity)
                }
            }
        } catch (e: Exception) {
            // Any failure while binding is passed to handleException, which can leave the row
            // partly bound.
            handleException(e)
        }
    }

    // Inflates with the parent so the layout params resolve, but attachToRoot is false because the
    // RecyclerView attaches the row itself.
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.item_leave_application, viewGroup, false)
        return ViewHolder(itemView)
    }

    // Only onClickItem must be implemented; the long-click and option callbacks default to doing
    // nothing.
    interface ItemListener {
        fun onClickItem(entity: LeaveApplicationEntity)
        fun onLongClickItem(entity: LeaveApplicationEntity) {}
        fun onOwnerOption(optionView: View, entity: LeaveApplicationEntity) {}
        fun onUserApproveOption(optionView: View, entity: LeaveApplicationEntity) {}

    }

    // Holds the row view only; findViewByID and binData are left empty because the adapter binds
    // through the synthetic view references.
    class ViewHolder(itemView: View) :
        BaseListViewHolder<LeaveApplicationEntity>(itemView) {

        override fun findViewByID(itemView: View) {

        }

        override fun binData(entity: LeaveApplicationEntity, position: Int) {

        }

        /**
         * Hides the checkbox outside selection mode; inside it, the icon follows
         * entity.isSelected.
         */
        fun setSelectedItem(entity: LeaveApplicationEntity, isSelectAble: Boolean) {
            try {
                itemView.apply {
                    if (!isSelectAble) {
                        ivSelected.visibility = View.GONE
                    } else {
                        ivSelected.visibility = View.VISIBLE
                        if (entity.isSelected) {
                            ivSelected.setImageResource(R.drawable.ic_checked)
                        } else {
                            ivSelected.setImageResource(R.drawable.ic_uncheck)
                        }
                    }
                }
            } catch (e: Exception) {
                handleException(e)
            }
        }
    }
}

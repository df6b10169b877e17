/*
 * Binds one attendance request to a row of the item_leave_application layout inside a MultiType
 * RecyclerView adapter. The adapter calls onCreateViewHolder to inflate a row, then
 * onBindViewHolder for each position, and that call resets every view on each bind. Three mutable
 * fields (filterAll, isTypeOfMe, listAllAttendanceType) are read during binding, so changing them
 * affects only rows bound afterwards. Row taps and option taps are passed back through the two
 * constructor callbacks with the bound Attendance.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.forwardApplication.binder

import android.graphics.Color
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.CacheLanguage
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import kotlinx.android.synthetic.main.item_leave_application.view.*

class AttendanceBinder(
        val onOptionClick: (view: View, attendance: Attendance) -> Unit,
        val onClickConsumer: (attendance: Attendance) -> Unit
) : ItemViewBinder<Attendance, AttendanceBinder.ViewHolder>() {

    // Holds no fields of its own; the bind code reaches child views through the synthetic
    // properties on itemView.
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    // Read on every bind to decide whether lnStatus is shown, and only together with
    // MISACommon.isMisa().
    var filterAll: Boolean = false
    var isTypeOfMe = false
        private set

    // Looked up by attendanceTypeID on each bind; with an empty list or no match the type's
    // dictionaryKey is null, so the leave totals are hidden and the description uses the day
    // count.
    var listAllAttendanceType = arrayListOf<AttendanceType>()


    // Sets every view on each call, because the row may be a recycled view still showing another
    // item.
    override fun onBindViewHolder(holder: ViewHolder, item: Attendance) {
        holder.itemView.findViewById<LinearLayout>(R.id.lnStatus).visibility = if (MISACommon.isMisa() && filterAll) View.VISIBLE else View.GONE


        val status = item.status
        // The nested scopes let the synthetic view names such as tvStatus resolve against this
        // row's itemView.
        with(holder) {
            with(itemView) {
                tvStatus.apply {
                    // There is no else branch, so a status code outside these four leaves the
                    // text, background and color from whatever the view showed before.
                    when (status) {
                        ELeaveApplicationStatus.WAITING_APPROVE.code -> {
                            text = context.getString(R.string.waiting_approve)
                            background = ResourcesCompat.getDrawable(resources, R.drawable.waiting_approve_background, null)
                            setTextColor(Color.parseColor("#185AE9"))
                        }
                        ELeaveApplicationStatus.APPROVED.code -> {
                            text = context.getString(R.string.approved)
                            background = ResourcesCompat.getDrawable(resources, R.drawable.approve_background, null)
                            setTextColor(Color.parseColor("#15AC7C"))
                        }
                        ELeaveApplicationStatus.REJECTED.code -> {
                            text = context.getString(R.string.rejected)
                            background = ResourcesCompat.getDrawable(resources, R.drawable.reject_background, null)
                            setTextColor(Color.parseColor("#EF2F35"))
                        }
                        ELeaveApplicationStatus.NOT_SEND.code -> {
                            text = context.getString(R.string.not_send)
                            background = ResourcesCompat.getDrawable(resources, R.drawable.not_send_background, null)
                            setTextColor(Color.parseColor("#333434"))

                        }
                    }
                }


                // The listener is replaced on every bind, so a recycled row reports the item it
                // currently shows.
                itemView.setOnClickListener {
                    onClickConsumer.invoke(item)
                }
                // The remaining-balance block is hidden when isTypeOfMe is true or isMisa() is
                // false.
                findViewById<LinearLayout>(R.id.lnRemain).visibility = if (isTypeOfMe || !MISACommon.isMisa()) View.GONE else View.VISIBLE

                // This uses the item's own dictionaryKey: 8 picks the hours label and any other
                // value or null picks the days label.
                tvRemain.text = context.getString(if (item.dictionaryKey == 8) R.string.attendance_remain_hours else R.string.attendance_ramain_days)
                tvRemainValue.text = "${item.numRemain}"

                tvApproveBy.text = item.approvalName ?: ""

                viewMargin.visibility = if (isTypeOfMe) View.GONE else View.VISIBLE
                tvLeaveApplicationDesc.setTextColor(ContextCompat.getColor(context, if (isTypeOfMe) R.color.black else R.color.blue))

                //region setOption
                clAvatar.visibility = View.VISIBLE
                ivOptionLeaveApplication.visibility = View.INVISIBLE
                ivOption.apply {
                    // INVISIBLE rather than GONE keeps the icon's space, so rows with and without
                    // process information line up.
                    visibility = if (item.processInformation.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
                    setOnClickListener {
                        // The same check is repeated inside the listener, so a tap does nothing
                        // when there is no process information.
                        if (!item.processInformation.isNullOrEmpty()) {
                            onOptionClick.invoke(it, item)
                        }
                    }
                }

                lnApproveBy.visibility = View.GONE
                //endregion

                //region Ten va don vi
                tvUserName.text = item.employeeName?.trim() ?: item.fullName?.trim()

                val jobName = item.jobPositionName
                val unitName: String? = item.organizationUnitName
                val desc = String.format("%s - %s", jobName ?: "", unitName ?: "")
                tvDesc.apply {
                    text = desc
                    when {
                        // Removes the separator when one side is missing. For example, job "Dev"
                        // with a null unit formats to "Dev - " and shows "Dev". A null job with
                        // unit "HR" gives " - HR" and shows "HR". Both null gives an empty text.
                        jobName.isNullOrEmpty() -> text = desc.replace(" - ", "")
                        unitName.isNullOrEmpty() -> text = desc.replace(" - ", "")
                    }
                }

                ivAvatar.apply {
                    // The avatar text uses the same name fallback as tvUserName, and its colors
                    // come from employeeID.
                    setTextAvatar(item.employeeName ?: item.fullName, ContextCompat.getColor(context, R.color.default_color_avatar))
                            .setAvatarCAndBFromId(item.employeeID)
                }

                //endregion

                //region totalLeaved
                val typeDictionaryKey = listAllAttendanceType.find { it.attendanceTypeID == item.attendanceTypeID }?.dictionaryKey
                // Only a type whose dictionaryKey is 1 shows the leave totals block.
                if (typeDictionaryKey == 1) {
                    findViewById<LinearLayout>(R.id.lnLeavedApprove).visibility = View.VISIBLE
                    item.numLeave?.let {
                        tvTotalLeave.text = item.numLeave.toString()
                    } ?: tvTotalLeave.apply { text = 0.0.toString() }
                    item.totalLeaved?.let {
                        tvOffLeaved.text = item.totalLeaved.toString()
                    } ?: tvOffLeaved.apply { text = 0.0.toString() }
                } else {
                    findViewById<LinearLayout>(R.id.lnLeavedApprove).visibility = View.GONE
                }
                //endregion totalLeaved
                tvLeaveApplicationDesc.text = listAllAttendanceType.find { it.attendanceTypeID == item.attendanceTypeID }?.dictionaryKey.let {
                    // An item without an English name shows its own name. A null cached language
                    // selects the non-English name.
                    if (it == 8) {
                        // Key 8 shows numberOfHourLeave with the hours unit, and a null count
                        // prints as "0.0".
                        context.getString(
                                R.string.leave_date,
                                if (CacheLanguage.getString(MISAConstant.CACHE_LANGUAGE)?.contains("en") == true) item.attendanceTypeName_EN ?: item.attendanceTypeName ?: "" else item.attendanceTypeName
                                        ?: "",
                                (item.numberOfHourLeave ?: 0.0).toString(),
                                itemView.context.getString(R.string.hours)
                        )
                    } else {
                        // Every other key, including null, shows leaveDay with the day unit.
                        context.getString(
                                R.string.leave_date,
                                if (CacheLanguage.getString(MISAConstant.CACHE_LANGUAGE)?.contains("en") == true) item.attendanceTypeName_EN ?: item.attendanceTypeName ?: "" else item.attendanceTypeName
                                        ?: "",
                                (item.leaveDay ?: 0.0).toString(),
                                itemView.context.getString(R.string.day)
                        )
                    }
                }

                // The from and to times show date and time, the request date only the date, and a
                // null date leaves the field empty.
                tvFromDate.text = item.fromDate?.let { DateTimeUtil.convertDateTime(it, "dd/MM/yyyy HH:mm") } ?: ""
                tvToDate.text = item.toDate?.let { DateTimeUtil.convertDateTime(it, "dd/MM/yyyy HH:mm") } ?: ""
                tvApplyDate.text = item.requestDate?.let { DateTimeUtil.convertDateTime(it, "dd/MM/yyyy") } ?: ""

                // The reason is inserted into the tv_reason_leave template and the result is
                // parsed as HTML, so markup in the template renders as styled text.
                tvReason.text = Html.fromHtml(String.format(itemView.context.getString(R.string.tv_reason_leave), item.reason))
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val view = inflater.inflate(R.layout.item_leave_application, parent, false)
        return ViewHolder(view)
    }
}

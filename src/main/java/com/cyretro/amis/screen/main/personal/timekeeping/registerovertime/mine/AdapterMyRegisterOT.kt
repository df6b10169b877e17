/*
 * Shows a user's overtime registrations as RecyclerView rows, filling each row's status badge,
 * reason, apply date, approver, time range and title from one OverTime item. The row layout
 * changes with MISACommon.isMisa(): in that mode the title uses the item's own totalHour and may
 * show a break line, and otherwise the duration is worked out from the from and to timestamps by
 * getTime. Row taps and option-icon taps are passed to the two callbacks given to the constructor.
 * filterStatus and list are public vars read on every bind, so the caller changes them and then
 * asks the adapter to refresh.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.mine

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.overtime.OverTime
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.storage.sharef.AppPreferences
import kotlinx.android.synthetic.main.item_my_ot.view.*
import java.util.concurrent.TimeUnit

class AdapterMyRegisterOT(
    var filterStatus: Int,
    var list: ArrayList<OverTime>,
    private val onItemClickConsumer: (overTime: OverTime) -> Unit,
    private val showOptionPopupConsumer: (overTime: OverTime, view: View) -> Unit
) :
    RecyclerView.Adapter<AdapterMyRegisterOT.ViewHolder>() {
    /**
     * Builds a localized duration label from two timestamps in the yyyy-MM-dd'T'HH:mm:ss.SSS
     * pattern. A null input becomes an empty string, and a date that fails to convert counts as 0
     * ms. For example, 150 minutes gives hour 2 and minute 30, so the label is the hours plural
     * plus the minutes plural. 120 minutes gives the hours plural only, and 45 minutes gives the
     * minutes plural only. Any exception goes to handleException and the result is an empty
     * string.
     */
    private fun getTime(fromTime: String?, toTime: String?, context: Context): String {
        val from = fromTime ?: ""
        val to = toTime ?: ""
        try {
            val fromTimes = DateTimeUtil.convertStringToDate(from, format = "yyyy-MM-dd'T'HH:mm:ss.SSS")
            val toTimes = DateTimeUtil.convertStringToDate(to, format = "yyyy-MM-dd'T'HH:mm:ss.SSS")
            val diff: Long = (toTimes?.time ?: 0) - (fromTimes?.time ?: 0)
            val minutes: Long = TimeUnit.MILLISECONDS.toMinutes(diff)
            // A negative difference, when toTime is earlier than fromTime, also lands in this
            // minutes-only branch.
            if (minutes < 60) {
                return context.resources.getQuantityString(R.plurals.tk_ot_minutes, minutes.toInt(), minutes)
            }
            val hour = (minutes / 60).toInt()
            val minute = (minutes.minus(hour * 60))
            return if (minute != 0L) {

                context.resources.getQuantityString(R.plurals.tk_ot_hours, hour, hour) + " " +
                    context.resources.getQuantityString(R.plurals.tk_ot_minutes, minute.toInt(), minute)
            } else {
                context.resources.getQuantityString(R.plurals.tk_ot_hours, hour, hour)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
        return ""
    }

    override fun getItemCount(): Int = list.size

    /**
     * Views are recycled, so every field that can differ between items is set again here. The
     * click listeners are also attached again so that they capture this position's item.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val overTime = list[position]
            holder.itemView.apply {
                // The status badge shows only in isMisa mode while the list is filtered to ALL
                // statuses.
                lnStatus.isVisible =
                    MISACommon.isMisa() && filterStatus == ELeaveApplicationStatus.ALL.code
                // Each of the four known status codes sets its own text, background drawable and
                // text colour. Any other code leaves the badge as it was.
                when (overTime.status) {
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
                }
                tvReason.text =
                    Html.fromHtml(
                        context.getString(R.string.ot_reason) + ": <b>${overTime.reason}</b>"
                    )
                // The plain label goes in first, so a recycled row does not keep the previous
                // item's date. It is replaced by the bold formatted date only when the item has
                // been sent and has an applyDate.
                tvApplyDate.text = context.getString(R.string.apply_date)
                if (overTime.status != ELeaveApplicationStatus.NOT_SEND.code) {
                    overTime.applyDate?.let { applyDate ->
                        tvApplyDate.text =
                            Html.fromHtml(
                                context.getString(R.string.apply_date_) + ": <b>${
                                    DateTimeUtil.convertDateTime(
                                        applyDate,
                                        "dd/MM/yyyy"
                                    )
                                }</b>"
                            )
                    }
                }
                tvApprover.text =
                    Html.fromHtml(
                        context.getString(R.string.authenticator) + ": <b>${overTime.approvalName}</b>"
                    )
                tvFromTo.text = Html.fromHtml(
                    context.getString(R.string.from) + ": <b>${
                        DateTimeUtil.convertDateTime(
                            overTime.fromDate ?: "",
                            "dd/MM/yyyy HH:mm"
                        )
                    }</b> " + context.getString(R.string.to)
                        .toLowerCase() + " <b>${
                        DateTimeUtil.convertDateTime(
                            overTime.toDate ?: "",
                            "dd/MM/yyyy HH:mm"
                        )
                    }</b>"
                )
                if (MISACommon.isMisa()) {
                    // The title shows the base label alone when totalHour is null. Otherwise
                    // totalHour is appended with one decimal, for example 2.5 becomes "2.5",
                    // followed by the hour unit.
                    if (overTime.totalHour == null) {
                        tvTitle.text = Html.fromHtml(
                            context.getString(R.string.time_sheet_over_time_v2)
                        )
                    } else {
                        tvTitle.text = Html.fromHtml(
                            context.getString(R.string.time_sheet_over_time_v2) + "  - " + String.format(
                                "%.1f",
                                overTime.totalHour
                            ) + " " + context.getString(R.string.hour_room_booking)
                        )
                    }
                    // The break line shows when hasBreak equals Int 1, Double 1.0 or Boolean true.
                    if (arrayListOf(1, 1.0, true).contains(overTime.hasBreak)) {
                        tvBreakTimeSheet.isVisible = true
                        tvBreakTimeSheet.text =
                            Html.fromHtml(
                                context.getString(R.string.tv_break_time_sheet) + ": <b>${overTime.breakHour}</b>"
                            )
                    } else {
                        tvBreakTimeSheet.isVisible = false
                    }
                } else {
                    tvTitle.text = Html.fromHtml(
                        context.getString(R.string.time_sheet_over_time_v2) + " - " + getTime(
                            overTime.fromDate,
                            overTime.toDate, context
                        )
                    )
                    tvBreakTimeSheet.isVisible = false
                }
                ivOption.setOnClickListener {
                    showOptionPopupConsumer(overTime, it)
                }
                this.setOnClickListener {
                    onItemClickConsumer(overTime)
                }
                // The option icon is set to invisible, which keeps its space in the layout, for
                // approved items and for items whose employeeID differs from the cached user's.
                ivOption.isInvisible =
                    overTime.status == ELeaveApplicationStatus.APPROVED.code || overTime.employeeID != AppPreferences.cacheUserCAndB?.userInfo?.employeeID
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Inflates item_my_ot without attaching it, since RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context).inflate(R.layout.item_my_ot, parent, false)
        return ViewHolder(inflater)
    }
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

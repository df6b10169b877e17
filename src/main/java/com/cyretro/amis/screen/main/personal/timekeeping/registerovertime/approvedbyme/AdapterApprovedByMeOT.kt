/*
 * Binds one overtime request per row of the approver's list, filling labels with bold HTML values
 * and dates reformatted for display. The `selectable` flag switches each row between a check icon
 * and an option icon. Taps, long presses and option taps go to `ItemListener`; in selectable mode
 * the adapter first flips the row's `isSelected` flag in the shared `list` and redraws that row.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.overtime.OverTime
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import kotlinx.android.synthetic.main.item_my_ot.view.*

/**
 * Overtime requests waiting for my approval. In selectable mode a tap ticks or unticks the row
 * (isSelected) instead of opening it; the option icon opens the approver's options.
 */
class AdapterApprovedByMeOT(
    var filterStatus: Int,
    var list: ArrayList<OverTime>,
    var selectable: Boolean,
    private val listener: ItemListener
) : RecyclerView.Adapter<AdapterApprovedByMeOT.ViewHolder>() {

    interface ItemListener {
        fun onClickItem(ot: OverTime)
        fun onLongClickItem(ot: OverTime)
        fun onOwnerOption(optionView: View, ot: OverTime)
        fun onUserApproveOption(optionView: View, ot: OverTime)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val overTime = list[position]
            holder.itemView.apply {
                // The status row appears only when the screen's filter is the ALL code; under any
                // other filter it stays hidden.
                lnStatus.isVisible = filterStatus == ELeaveApplicationStatus.ALL.code
                tvStatus.text = context.getString(ELeaveApplicationStatus.enumOf(overTime.status).title)
                // Falls back from fullName to employeeName, then to an empty string.
                tvTitle.text = overTime.fullName ?: overTime.employeeName ?: ""
                tvReason.text = Html.fromHtml(context.getString(R.string.ot_reason) + ": <b>${overTime.reason ?: ""}</b>")
                tvApprover.text = Html.fromHtml(
                    context.getString(R.string.authenticator) + ": <b>${overTime.approvalName ?: ""}</b>"
                )
                // Produces "From: <b>date</b> to <b>date</b>" with the "to" label lowercased, both
                // dates as dd/MM/yyyy HH:mm.
                tvFromTo.text = Html.fromHtml(
                    context.getString(R.string.from) + ": <b>${
                        DateTimeUtil.convertDateTime(overTime.fromDate ?: "", "dd/MM/yyyy HH:mm")
                    }</b> " + context.getString(R.string.to).toLowerCase() + " <b>${
                        DateTimeUtil.convertDateTime(overTime.toDate ?: "", "dd/MM/yyyy HH:mm")
                    }</b>"
                )
                tvApplyDate.text = Html.fromHtml(
                    context.getString(R.string.apply_date_) + ": <b>${DateTimeUtil.convertDateTime(overTime.applyDate ?: "", "dd/MM/yyyy")}</b>"
                )
                // This list always hides the break timesheet line.
                tvBreakTimeSheet.isVisible = false
                // The check icon and the option icon are never both visible, because `selectable`
                // decides which one shows.
                ivSelected.isVisible = selectable
                ivSelected.setImageResource(if (overTime.isSelected) R.drawable.ic_checked else R.drawable.ic_uncheck)
                ivOption.isVisible = !selectable
                // Listeners are set again on every bind, so a recycled row always reports the
                // request it now shows.
                ivOption.setOnClickListener { listener.onOwnerOption(it, overTime) }
                setOnClickListener {
                    if (selectable) {
                        overTime.isSelected = !overTime.isSelected
                        // adapterPosition gives the row's current slot, and the rebind redraws the
                        // check icon from the flipped model flag.
                        notifyItemChanged(holder.adapterPosition)
                    }
                    // This is called in both modes, after the toggle, so the listener sees the new
                    // isSelected value.
                    listener.onClickItem(overTime)
                }
                setOnLongClickListener {
                    listener.onLongClickItem(overTime)
                    // Returning true consumes the long press.
                    true
                }
            }
        } catch (ex: Exception) {
            // A bind failure is passed to handleException and not rethrown, so the row can keep
            // values from the request it showed before.
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_my_ot, parent, false))

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

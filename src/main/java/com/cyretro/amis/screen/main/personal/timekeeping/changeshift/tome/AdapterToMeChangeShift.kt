/*
 * Lists shift change requests in the shared application row layout and runs a multi-select mode.
 * The ticks live on the items themselves (isSelected), not in the adapter. The host owns the list
 * and all three callbacks. The adapter only flips ticks and redraws the touched row, then passes
 * every tap, long tap and option tap back to the host.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.tome

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.screen.main.personal.timekeeping.overview.holder.bindApplicationRow

/**
 * Colleagues' shift changes waiting for me. A long tap starts choosing several; while choosing, a
 * tap ticks a row (isSelected), else it opens the request; the option button offers approve,
 * reject and detail.
 */
class AdapterToMeChangeShift(
    choosingMode: Boolean,
    val list: ArrayList<ChangeShiftAppEmployeeModel>,
    private val onLongClick: (ChangeShiftAppEmployeeModel?) -> Unit,
    private val onClick: (ChangeShiftAppEmployeeModel?) -> Unit,
    private val onOption: (View, ChangeShiftAppEmployeeModel?) -> Unit
) : RecyclerView.Adapter<AdapterToMeChangeShift.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Read-only from outside; set it through setChoosingMode so that ticks are cleared when
     * choosing ends.
     */
    var choosingMode = choosingMode
        private set

    fun setChoosingMode(choosing: Boolean) {
        choosingMode = choosing
        // Entering choosing mode keeps any existing ticks, and leaving it drops them all. Nothing
        // is notified here, so rows keep their activated look until the host rebinds them.
        if (!choosing) list.forEach { it.isSelected = false }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_leave_application, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        // Both option handlers go to the same onOption with the tapped view, so the host picks the
        // menu. The tap callback runs in either mode; when choosing, it runs after the tick has
        // flipped.
        bindApplicationRow(
            holder.itemView, false, item.employeeID, item.employeeName, item.organizationUnitName,
            item.workingShiftNameFrom, item.fromDate, item.toDate, item.reason, item.approvalName,
            ELeaveApplicationStatus.enumOf(item.status),
            onClick = {
                if (choosingMode) {
                    // isSelected may be null: null and false both become true, and true becomes
                    // false.
                    item.isSelected = item.isSelected != true
                    // Uses the holder's current position rather than the one captured at bind
                    // time; the rebind recomputes isActivated below.
                    notifyItemChanged(holder.adapterPosition)
                }
                onClick(item)
            },
            onOwnerOption = { onOption(it, item) },
            onUserApproveOption = { onOption(it, item) }
        )
        // Outside choosing mode no row looks ticked, even if an item still carries isSelected.
        holder.itemView.isActivated = choosingMode && item.isSelected == true
        holder.itemView.setOnLongClickListener {
            onLongClick(item)
            // Returning true consumes the long press, so it does not also fire the tap.
            true
        }
    }

    override fun getItemCount() = list.size
}

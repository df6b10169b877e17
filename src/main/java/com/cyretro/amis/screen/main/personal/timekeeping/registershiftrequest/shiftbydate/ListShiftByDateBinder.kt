/*
 * Binds each of a day's shifts as a text row: a check box sign, the name, the hours cut to five
 * characters and the number of employees. A tap flips isSelected and calls onChanged, but only
 * when the period's acceptRegister is 1. A long tap hands the shift to showMembers.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.shiftbydate

import android.view.LayoutInflater
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.data.entities.shift.RegisterShift
import com.cyretro.amis.data.entities.shift.WorkingShift
import com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.TextRowHolder
import com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.textRow

/**
 * A shift of the day: a tap picks or drops it while the period is open for registering; a long
 * tap shows who registered for it.
 */
class ListShiftByDateBinder(
    private val registerShift: RegisterShift,
    private val onChanged: () -> Unit,
    private val showMembers: (WorkingShift) -> Unit
) : ItemViewBinder<WorkingShift, TextRowHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) = textRow(parent.context)

    override fun onBindViewHolder(holder: TextRowHolder, item: WorkingShift) {
        holder.textView.text = String.format(
            "%s %s (%s - %s) · %d",
            if (item.isSelected == true) "☑" else "☐",
            item.workingShiftName.orEmpty(),
            item.startTime?.take(5).orEmpty(),
            item.endTime?.take(5).orEmpty(),
            item.employees.size
        )
        holder.textView.setOnClickListener {
            if (registerShift.acceptRegister == 1) {
                // A null isSelected counts as not picked, so the first tap sets it to true; the
                // row is not rebound here, so the check box sign does not change until the row is
                // bound again.
                item.isSelected = item.isSelected != true
                onChanged()
            }
        }
        holder.textView.setOnLongClickListener {
            showMembers(item)
            // Returning true consumes the long press, so the click listener does not also run.
            true
        }
    }
}

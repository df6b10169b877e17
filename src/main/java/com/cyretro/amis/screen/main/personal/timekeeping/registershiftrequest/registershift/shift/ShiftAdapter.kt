/*
 * Lists, as text rows, the shifts picked for one day. Each row shows the shift name with its start
 * and end times cut to their first five characters, so "08:00:00" shows as "08:00" and a missing
 * time shows as empty text.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.registershift.shift

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.data.entities.shift.WorkingShift
import com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.TextRowHolder
import com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.textRow

/** The shifts picked on one day of the list tab; a tap opens the day. */
class ShiftAdapter(
    private val listWorkingShift: ArrayList<WorkingShift>,
    private val selectShift: () -> Unit
) : RecyclerView.Adapter<TextRowHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = textRow(parent.context)

    override fun onBindViewHolder(holder: TextRowHolder, position: Int) {
        val shift = listWorkingShift[position]
        holder.textView.text = String.format(
            "%s (%s - %s)", shift.workingShiftName.orEmpty(),
            shift.startTime?.take(5).orEmpty(), shift.endTime?.take(5).orEmpty()
        )
        // Every row calls the same selectShift with no shift or position, so a tap on any row
        // opens the whole day.
        holder.textView.setOnClickListener { selectShift() }
    }

    override fun getItemCount() = listWorkingShift.size
}

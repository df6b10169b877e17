/*
 * Lists the shift registration periods as plain text rows built by `textRow`. Each row holds two
 * lines: the period's date range, then whether registration is open. A tap hands the period to the
 * `onClick` callback.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.data.entities.shift.RegisterShift

/** The shift registration periods: their dates and whether registering is open; a tap opens one. */
class AdapterRegisterShiftRequest(
    private val items: ArrayList<RegisterShift>,
    private val onClick: (RegisterShift) -> Unit
) : RecyclerView.Adapter<TextRowHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = textRow(parent.context)

    override fun onBindViewHolder(holder: TextRowHolder, position: Int) {
        val item = items[position]
        val context = holder.textView.context
        // Registration shows as open only when acceptRegister is exactly 1. Any other value, null
        // included, shows as closed, for example "01/03/2024 - 31/03/2024" over the closed label.
        holder.textView.text = String.format(
            "%s - %s\n%s",
            DateTimeUtil.convertDateTime(item.fromDate ?: "", "dd/MM/yyyy"),
            DateTimeUtil.convertDateTime(item.toDate ?: "", "dd/MM/yyyy"),
            context.getString(if (item.acceptRegister == 1) R.string.register_shift_open else R.string.register_shift_closed)
        )
        holder.textView.setOnClickListener { onClick(item) }
    }

    override fun getItemCount() = items.size
}

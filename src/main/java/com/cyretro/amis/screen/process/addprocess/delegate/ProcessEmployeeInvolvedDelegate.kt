/*
 * Binds one ProcessEmployee into a row of a MultiType list, showing the full name or, without one,
 * the first e-mail present, and a job line built from position and unit. The remove icon's
 * visibility is read from isClick at bind time, so a change to isClick shows only on rows bound
 * after it.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

/**
 * A person involved in a request: name (or e-mail), job and unit, and, while the list may be
 * changed ([isClick]), a remove button that hands the person to [removeConsumer].
 */
class ProcessEmployeeInvolvedDelegate(val removeConsumer: (ProcessEmployee) -> Unit) :
    ItemViewBinder<ProcessEmployee, ProcessEmployeeInvolvedDelegate.Holder>() {
    var isClick = false

    override fun onBindViewHolder(holder: Holder, item: ProcessEmployee) {
        // The office e-mail wins, then the contact e-mail, then Email; if all three and fullName
        // are null, the name view gets null text.
        val email = item.officeEmail ?: item.contactEmail ?: item.Email
        holder.itemView.findViewById<TextView>(R.id.tvFullName).text = item.fullName ?: email
        // Example: position "Accountant" with unit "" gives "Accountant" with no dash; both null
        // or empty give "" and the line below is hidden.
        val job = listOfNotNull(item.jobPositionName, item.organizationUnitName).filter { it.isNotEmpty() }.joinToString(" - ")
        holder.itemView.findViewById<TextView>(R.id.tvJob).apply {
            text = job
            visibility = if (job.isEmpty()) View.GONE else View.VISIBLE
        }
        holder.itemView.findViewById<View>(R.id.ivRemove).apply {
            visibility = if (isClick) View.VISIBLE else View.GONE
            // The listener is set again on each bind, so a recycled row removes the item it was
            // last bound to.
            onClick { removeConsumer(item) }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder =
        Holder(inflater.inflate(R.layout.item_process_people_involved, parent, false))

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

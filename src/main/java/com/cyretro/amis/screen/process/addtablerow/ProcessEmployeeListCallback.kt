/*
 * Marks each picked employee as new with state and status cleared, hands the list to the
 * fragment's processEmployee, then rebinds the fragment's rows.
 */
package com.cyretro.amis.screen.process.addtablerow

import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

internal class ProcessEmployeeListCallback(
    private val fragment: AddTableRowFragment,
    private val config: InputConfig,
) : (ArrayList<ProcessEmployee>) -> Unit {
    override fun invoke(list: ArrayList<ProcessEmployee>) {
        // Fields are reset before the hand-off, so processEmployee sees them cleared.
        list.forEach { it.state = null }
        list.forEach { it.status = null }
        list.forEach { it.isNew = true }
        fragment.processEmployee(config, list)
        fragment.adapter?.notifyDataSetChanged()
    }
}

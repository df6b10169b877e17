/*
 * Removes a tapped employee from the shared employee list, if the row allows removal. The config's
 * input data is then pointed at that list, the adapter is redrawn and the holder is signalled.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import kotlin.jvm.internal.Ref

class RemoveEmployeeAction(
    private val canRemove: Boolean,
    private val employees: ArrayList<ProcessEmployee>,
    private val config: InputConfig,
    private val adapter: MultiTypeAdapter,
    private val holder: ProcessItemListHolder,
) : (ProcessEmployee) -> Unit {
    override fun invoke(p1: ProcessEmployee) {
        removeEmployee(p1)
    }

    private fun removeEmployee(processEmployee: ProcessEmployee) {
        // The flag is the one the row was bound with.
        if (!canRemove) return
        // Employees are matched by userID rather than by object, so every entry with that ID is
        // removed, duplicates included.
        employees.removeIf { it.userID == processEmployee.userID }
        config.inputValue?.listData = employees
        // Unlike attachment removal, adapter.items is not reassigned here. The redraw shows the
        // change only if the adapter already holds this same list.
        adapter.notifyDataSetChanged()
        holder.removeConsumer?.invoke()
    }
}

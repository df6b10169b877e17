/*
 * Forwards a picked employee list with its input config to the fragment's processEmployee; it
 * changes no employee fields and does not itself notify the adapter.
 */
package com.cyretro.amis.screen.process.addtablerow

import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

internal class ProcessEmployeeAssignCallback(
    private val fragment: AddTableRowFragment,
    private val config: InputConfig,
) : (ArrayList<ProcessEmployee>) -> Unit {
    override fun invoke(list: ArrayList<ProcessEmployee>) {
        fragment.processEmployee(config, list)
    }
}

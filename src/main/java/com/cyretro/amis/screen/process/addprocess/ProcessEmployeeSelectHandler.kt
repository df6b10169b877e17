/*
 * Passes chosen process employees and their input config to the fragment. It then redraws the
 * layout for that config, remaps titles and refreshes the adapter. Last, it requests the
 * automation step check and the involved people, in that order.
 */
package com.cyretro.amis.screen.process.addprocess

import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

class ProcessEmployeeSelectHandler(
    private val fragment: AddProcessFragment,
    private val config: InputConfig
) : (ArrayList<ProcessEmployee>) -> Unit {

    override fun invoke(data: ArrayList<ProcessEmployee>) {
        onEmployeesSelected(data)
    }

    private fun onEmployeesSelected(data: ArrayList<ProcessEmployee>) {
        fragment.processEmployee(config, data)
        fragment.processDrawLayoutWhenSetting(config)
        fragment.mapTitleWhenChangeValue()
        fragment.adapter?.notifyDataSetChanged()
        fragment.getAutomationStepChecking()
        fragment.getPeopleInvolve()
    }
}

/*
 * Applies a chosen employee list to one input field, then redraws the dependent layout and titles
 * and reloads the automation step check and the people involved.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

class EmployeeListHandler(
    private val fragment: ProcessDetailFragment,
    private val config: InputConfig
) : (ArrayList<ProcessEmployee>) -> Unit {
    override fun invoke(employees: ArrayList<ProcessEmployee>) {
        // Both flags are set first, so they are already true when the processing calls below run.
        fragment.isInputForm = true
        fragment.isActionClick = true
        fragment.processEmployee(config, employees)
        fragment.processDrawLayoutWhenSetting(config)
        fragment.mapTitleWhenChangeValue()
        fragment.getAutomationStepChecking()
        fragment.getPeopleInvolve()
    }
}

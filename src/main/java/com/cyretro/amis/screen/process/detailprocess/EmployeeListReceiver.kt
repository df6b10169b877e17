/*
 * Applies an employee list picked for an input field, marking the form as edited. It then
 * refreshes what depends on form values: the field layout, the mapped title, automation step
 * checks and the people involved.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

class EmployeeListReceiver(
    private val fragment: ProcessDetailFragment,
    private val config: InputConfig
) : (ArrayList<ProcessEmployee>) -> Unit {
    override fun invoke(list: ArrayList<ProcessEmployee>) {
        applyEmployees(list)
    }

    private fun applyEmployees(list: ArrayList<ProcessEmployee>) = with(fragment) {
        isInputForm = true
        processEmployee(config, list)
        isActionClick = true
        processDrawLayoutWhenSetting(config)
        mapTitleWhenChangeValue()
        getAutomationStepChecking()
        getPeopleInvolve()
    }
}

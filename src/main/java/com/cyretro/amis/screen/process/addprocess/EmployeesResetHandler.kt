/*
 * Takes a reset employee list and blanks each employee's state and status. It then runs the same
 * fragment sequence as a normal employee selection: store, redraw the layout, remap titles,
 * refresh, then request the automation check and the involved people.
 */
package com.cyretro.amis.screen.process.addprocess

import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

class EmployeesResetHandler(
    private val fragment: AddProcessFragment,
    private val config: InputConfig
) : (ArrayList<ProcessEmployee>) -> Unit {

    override fun invoke(data: ArrayList<ProcessEmployee>) {
        onEmployeesReset(data)
    }

    private fun onEmployeesReset(data: ArrayList<ProcessEmployee>) {
        // The fields are cleared before processEmployee, so the fragment receives employees with
        // null state and status.
        data.forEach { it.state = null }
        data.forEach { it.status = null }
        fragment.processEmployee(config, data)
        fragment.processDrawLayoutWhenSetting(config)
        fragment.mapTitleWhenChangeValue()
        fragment.adapter?.notifyDataSetChanged()
        fragment.getAutomationStepChecking()
        fragment.getPeopleInvolve()
    }
}

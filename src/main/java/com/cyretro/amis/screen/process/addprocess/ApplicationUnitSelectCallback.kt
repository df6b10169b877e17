/*
 * Turns a single-choice pick into the field's value, using the first checked option's ID and name,
 * then clears the form's application unit field and has the fragment refresh titles, layout,
 * automation steps, the list and involved people.
 */
package com.cyretro.amis.screen.process.addprocess

import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue

class ApplicationUnitSelectCallback(private val inputConfig: InputConfig, private val fragment: AddProcessFragment) : (ArrayList<Option>) -> Unit {
    fun applyCheckedOptionToUnit(list: ArrayList<Option>) {
        // Creating the value first matters: the safe-call assignments below would otherwise be
        // skipped.
        if (inputConfig.inputValue == null)
            inputConfig.inputValue = InputValue()
        // first throws NoSuchElementException if no option is checked.
        inputConfig.inputValue?.ID = list.first { it.isChecked }.IDControl
        inputConfig.inputValue?.name = list.first { it.isChecked }.OptionInputName
        fragment.mapTitleWhenChangeValue()
        // Reset the value of the application unit field
        fragment.adapter?.data?.firstOrNull { it.dataType == EDataTypeProcess.ApplicationUnit.value }?.let {
            it.inputValue = InputValue()
        }
        fragment.processDrawLayoutWhenSetting(inputConfig)
        fragment.getAutomationStepChecking()
        fragment.adapter?.notifyDataSetChanged()
        fragment.getPeopleInvolve()
    }

    override fun invoke(p1: ArrayList<Option>) {
        applyCheckedOptionToUnit(p1)
    }
}

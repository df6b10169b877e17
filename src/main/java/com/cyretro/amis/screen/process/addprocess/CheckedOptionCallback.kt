/*
 * Stores the first checked option's ID and name as the field's value, then asks the fragment to
 * refresh titles, layout, automation steps, the list and involved people.
 */
package com.cyretro.amis.screen.process.addprocess

import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue

class CheckedOptionCallback(private val inputConfig: InputConfig, private val fragment: AddProcessFragment) : (ArrayList<Option>) -> Unit {
    fun onCheckedOptionSelected(list: ArrayList<Option>) {
        // Without this the ?. assignments below would silently do nothing.
        if (inputConfig.inputValue == null)
            inputConfig.inputValue = InputValue()
        // Throws NoSuchElementException when the list has no checked option.
        inputConfig.inputValue?.ID = list.first { it.isChecked }.IDControl
        inputConfig.inputValue?.name = list.first { it.isChecked }.OptionInputName
        fragment.mapTitleWhenChangeValue()
        fragment.processDrawLayoutWhenSetting(inputConfig)
        fragment.getAutomationStepChecking()
        fragment.adapter?.notifyDataSetChanged()
        fragment.getPeopleInvolve()
    }

    override fun invoke(p1: ArrayList<Option>) {
        onCheckedOptionSelected(p1)
    }
}

/*
 * Keeps a multi-option selection: the whole list becomes both the field's value and its setting's
 * option list, after which the fragment refreshes and reloads the resource project for this field.
 */
package com.cyretro.amis.screen.process.addprocess

import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue

class DataTypeOptionCallback(private val inputConfig: InputConfig, private val fragment: AddProcessFragment) : (ArrayList<Option>) -> Unit {
    fun onDataTypeOptionsSelected(list: ArrayList<Option>) {
        if (inputConfig.inputValue == null)
            inputConfig.inputValue = InputValue()
        inputConfig.inputValue?.listData = list
        // Same list reference as listData, so later edits to it show in both; skipped when
        // dataTypeSetting is null.
        inputConfig.dataTypeSetting?.listOption = list
        fragment.mapTitleWhenChangeValue()
        fragment.adapter?.notifyDataSetChanged()
        fragment.processDrawLayoutWhenSetting(inputConfig)
        fragment.getPeopleInvolve()
        fragment.getAutomationStepChecking()
        fragment.getProcessResourceProjectByID(inputConfig)
    }

    override fun invoke(p1: ArrayList<Option>) {
        onDataTypeOptionsSelected(p1)
    }
}

/*
 * Callback for a multi-option input: it saves the full option list into the field's settings and
 * only the checked options as its value. It then runs the same fragment refresh chain as other
 * input callbacks, followed by a lookup by this config.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue

class OptionListCallback(private val config: InputConfig, private val fragment: ProcessDetailFragment) :
    (ArrayList<Option>) -> Unit {
    override fun invoke(p1: ArrayList<Option>) {
        applyOptionList(p1)
    }

    private fun applyOptionList(list: ArrayList<Option>) {
        // Keeps every option with its checked state, so the list can be reopened as it was left.
        config.dataTypeSetting?.listOption = list
        if (config.inputValue == null) {
            config.inputValue = InputValue()
        }
        fragment.isInputForm = true
        fragment.isActionClick = true
        // Example: options A (checked), B, C (checked) give listData [A, C]; with none checked it
        // is empty.
        config.inputValue?.listData = ArrayList(list.filter { it.isChecked })
        fragment.processDrawLayoutWhenSetting(config)
        fragment.mapTitleWhenChangeValue()
        fragment.getAutomationStepChecking()
        fragment.getPeopleInvolve()
        fragment.adapter?.notifyDataSetChanged()
        // Runs after the adapter refresh, with the same config.
        fragment.getProcessResourceProjectByID(config)
    }
}

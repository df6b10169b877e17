/*
 * Callback for a single-option input that copies the checked option's ID and name into the field
 * value, then remaps the title and refreshes the list.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue

class OptionSelectCallback(private val config: InputConfig, private val fragment: ProcessDetailFragment) :
    (ArrayList<Option>) -> Unit {
    override fun invoke(p1: ArrayList<Option>) {
        applySelectedOption(p1)
    }

    private fun applySelectedOption(list: ArrayList<Option>) {
        if (config.inputValue == null) {
            config.inputValue = InputValue()
        }
        // At least one option must be checked, or first throws NoSuchElementException; if several
        // are checked, the first in list order wins.
        config.inputValue?.ID = list.first { it.isChecked }.IDControl
        config.inputValue?.name = list.first { it.isChecked }.OptionInputName
        fragment.mapTitleWhenChangeValue()
        fragment.adapter?.notifyDataSetChanged()
    }
}

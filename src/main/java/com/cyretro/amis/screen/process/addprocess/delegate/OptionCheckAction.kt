/*
 * Handles a tap on an option of a select input. It updates which options are checked and copies
 * the checked ones into the config's input value. It then tells the holder about the change.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue

class OptionCheckAction(
    private val config: InputConfig,
    private val adapter: MultiTypeAdapter,
    private val holder: ProcessItemListHolder,
) : (Option) -> Unit {
    override fun invoke(p1: Option) {
        onOptionChecked(p1)
    }

    private fun onOptionChecked(option: Option) {
        // Creates the input value first, so that the listData assignment below is not skipped by
        // the safe call.
        if (config.inputValue == null) config.inputValue = InputValue()
        // Except for select type 4, only the clicked option stays checked
        if (config.dataTypeSetting?.TypeSelect != 4) {
            config.dataTypeSetting?.listOption?.forEach { item -> item.isChecked = false }
            // The loop has just cleared this option, so an option from the list always ends up
            // checked here. A second tap does not deselect it.
            option.isChecked = !option.isChecked
            adapter.notifyDataSetChanged()
        }
        // listData gets only the checked options, in list order. In type 4 this reflects whatever
        // toggling was done before this call.
        config.inputValue?.listData = config.dataTypeSetting?.listOption?.filter { it.isChecked }
        holder.consumer?.invoke(EActionAddProcess.CHECK_BOX, config)
    }
}

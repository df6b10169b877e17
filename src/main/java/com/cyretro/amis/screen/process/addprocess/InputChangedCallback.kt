/*
 * Copies typed text into the matching adapter row's value and the config's local value, marks the
 * config as edited multiline, then refreshes the list; a null value holder skips those writes.
 */
package com.cyretro.amis.screen.process.addprocess

import com.cyretro.amis.data.entities.process.addprocess.InputConfig

class InputChangedCallback(
    val fragment: AddProcessFragment,
    val config: InputConfig
) : (String) -> Unit {
    override fun invoke(inputConfig: String) {
        fragment.adapter?.data?.firstOrNull { it.inputCode == config.inputCode }?.inputValue?.valueInput =
            inputConfig

        config.inputValue?.valueLocal = inputConfig
        config.inputValue?.isEditMultiline = true

        fragment.adapter?.notifyDataSetChanged()
    }
}

/*
 * Forwards a focused input config to the fragment's processFocusLayoutValidate so the field can be
 * validated.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.addprocess.InputConfig

class FocusValidateCallback(private val fragment: ProcessDetailFragment) : (InputConfig) -> Unit {
    override fun invoke(config: InputConfig) {
        validateFocusedField(config)
    }

    private fun validateFocusedField(config: InputConfig) = with(fragment) {
        processFocusLayoutValidate(config)
    }
}

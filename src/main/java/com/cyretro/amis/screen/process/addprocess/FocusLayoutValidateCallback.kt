/*
 * Passes each input config handed to it to the fragment's focus-layout validation.
 */
package com.cyretro.amis.screen.process.addprocess

import com.cyretro.amis.data.entities.process.addprocess.InputConfig

class FocusLayoutValidateCallback(private val fragment: AddProcessFragment) :
    (InputConfig) -> Unit {

    /**
     * Forward to [AddProcessFragment.processFocusLayoutValidate]
     *
     * @param it
     */
    override fun invoke(it: InputConfig) {
        validateFocusedConfig(it)
    }

    private fun validateFocusedConfig(it: InputConfig) {
        fragment.processFocusLayoutValidate(it)
    }

}

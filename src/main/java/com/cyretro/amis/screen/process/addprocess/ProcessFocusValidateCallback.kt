/*
 * Passes a non-null input field to the fragment's focus validation; a null argument is ignored.
 */
package com.cyretro.amis.screen.process.addprocess

import com.cyretro.amis.data.entities.process.addprocess.InputConfig

class ProcessFocusValidateCallback(private val fragment: AddProcessFragment) : (InputConfig?) -> Unit {
    fun onInputConfigSelected(inputConfig: InputConfig) {
        fragment.processFocusLayoutValidate(inputConfig)
    }

    override fun invoke(p1: InputConfig?) {
        p1?.let { onInputConfigSelected(it) }
    }
}

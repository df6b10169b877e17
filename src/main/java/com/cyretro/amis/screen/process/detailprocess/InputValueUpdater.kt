package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.addprocess.InputConfig

class InputValueUpdater(
    private val fragment: ProcessDetailFragment,
    private val config: InputConfig
) : (String) -> Unit {
    override fun invoke(value: String) {
        updateInputValue(value)
    }

    fun updateInputValue(inputConfig: String) {
        fragment.isInputForm = true
        // Updates the adapter's row matching config.inputCode, not config itself; with no match
        // only the refresh happens.
        val configInAdapter = fragment.adapter?.data?.firstOrNull {
            it.inputCode == config.inputCode
        }
        configInAdapter?.inputValue?.valueInput = inputConfig
        configInAdapter?.inputValue?.valueLocal = inputConfig
        fragment.adapter?.notifyDataSetChanged()
    }
}

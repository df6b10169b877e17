/*
 * Applies a chosen supplier to one input field. It clears the field's validation error, sets the
 * supplier as its only list value, and refreshes the title and the list.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.data.entities.process.detailprocess.SupplierEntity

internal class SupplierSelectHandler(
    private val inputConfig: InputConfig,
    private val fragment: ProcessDetailFragment
) : (SupplierEntity) -> Unit {
    override fun invoke(supplier: SupplierEntity) {
        inputConfig.isErrorValidate = null
        // The value holder is created on the first selection so that listData can be set.
        if (inputConfig.inputValue == null) {
            inputConfig.inputValue = InputValue()
        }
        // Replaces any earlier selection rather than adding to it.
        inputConfig.inputValue?.listData = arrayListOf(supplier)
        fragment.mapTitleWhenChangeValue()
        fragment.adapter?.notifyDataSetChanged()
    }
}

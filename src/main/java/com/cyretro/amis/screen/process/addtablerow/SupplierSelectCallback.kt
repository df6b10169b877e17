/*
 * Stores one picked supplier as one-element listData on one table-row input, creating the value
 * holder if absent, then rebinds the fragment's rows.
 */
package com.cyretro.amis.screen.process.addtablerow

import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.data.entities.process.detailprocess.SupplierEntity

internal class SupplierSelectCallback(
    private val config: InputConfig,
    private val fragment: AddTableRowFragment,
) : (SupplierEntity) -> Unit {
    override fun invoke(supplier: SupplierEntity) {
        if (config.inputValue == null) {
            config.inputValue = InputValue()
        }
        // Any earlier selection is replaced by this one supplier.
        config.inputValue?.listData = arrayListOf(supplier)
        fragment.adapter?.notifyDataSetChanged()
    }
}

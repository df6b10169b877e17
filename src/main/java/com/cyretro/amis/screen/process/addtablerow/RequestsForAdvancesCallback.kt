/*
 * Stores a picked list of advance requests as one table-row input's listData, creating the value
 * holder if absent, then asks the fragment's adapter, if present, to rebind.
 */
package com.cyretro.amis.screen.process.addtablerow

import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.data.entities.process.detailprocess.RequestsForAdvancesEntity

internal class RequestsForAdvancesCallback(
    private val config: InputConfig,
    private val fragment: AddTableRowFragment,
) : (ArrayList<RequestsForAdvancesEntity>) -> Unit {
    override fun invoke(list: ArrayList<RequestsForAdvancesEntity>) {
        if (config.inputValue == null) {
            config.inputValue = InputValue()
        }
        // Any earlier selection is replaced.
        config.inputValue?.listData = list
        fragment.adapter?.notifyDataSetChanged()
    }
}

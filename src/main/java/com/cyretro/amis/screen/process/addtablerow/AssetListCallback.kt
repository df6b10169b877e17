/*
 * Stores an asset list picked for one table-row input in its InputConfig, clearing any earlier
 * validation error, then asks the fragment's adapter, if present, to rebind its rows.
 */
package com.cyretro.amis.screen.process.addtablerow

import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.data.entities.process.detailprocess.AssetEntity

internal class AssetListCallback(
    private val config: InputConfig,
    private val fragment: AddTableRowFragment,
) : (ArrayList<AssetEntity>) -> Unit {
    override fun invoke(list: ArrayList<AssetEntity>) {
        config.isErrorValidate = null
        // An absent value holder is created first so the ?. write below is not skipped.
        if (config.inputValue == null) {
            config.inputValue = InputValue()
        }
        config.inputValue?.listData = list
        fragment.adapter?.notifyDataSetChanged()
    }
}

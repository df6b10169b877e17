/*
 * Stores a chosen list of assets as one input field's list value, creating the value holder when
 * it is absent. It then clears the field's validation error and refreshes the titles and the
 * adapter.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.data.entities.process.detailprocess.AssetEntity

class AssetListHandler(
    private val config: InputConfig,
    private val fragment: ProcessDetailFragment
) : (ArrayList<AssetEntity>) -> Unit {
    override fun invoke(assets: ArrayList<AssetEntity>) {
        config.isErrorValidate = null
        if (config.inputValue == null) {
            config.inputValue = InputValue()
        }
        config.inputValue?.listData = assets
        fragment.mapTitleWhenChangeValue()
        fragment.adapter?.notifyDataSetChanged()
    }
}

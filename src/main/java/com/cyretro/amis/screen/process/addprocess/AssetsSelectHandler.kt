/*
 * Takes chosen assets the same way the advances callback does: it clears the validation error,
 * creates InputValue if absent, stores the assets as listData, remaps titles and refreshes.
 */
package com.cyretro.amis.screen.process.addprocess

import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.data.entities.process.detailprocess.AssetEntity

class AssetsSelectHandler(
    private val config: InputConfig,
    private val fragment: AddProcessFragment
) : (ArrayList<AssetEntity>) -> Unit {

    override fun invoke(data: ArrayList<AssetEntity>) {
        onAssetsSelected(data)
    }

    private fun onAssetsSelected(data: ArrayList<AssetEntity>) {
        config.isErrorValidate = null
        if (config.inputValue == null) {
            config.inputValue = InputValue()
        }
        // The assignment replaces the previous list, so an empty selection leaves an empty
        // listData here.
        config.inputValue?.listData = data
        fragment.mapTitleWhenChangeValue()
        fragment.adapter?.notifyDataSetChanged()
    }
}

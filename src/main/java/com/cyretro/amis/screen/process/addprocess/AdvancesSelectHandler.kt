/*
 * Takes a chosen list of advance requests. It clears the input's validation error, makes sure an
 * InputValue exists and stores the selection as listData. It then remaps titles on the fragment
 * and refreshes the adapter.
 */
package com.cyretro.amis.screen.process.addprocess

import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.data.entities.process.detailprocess.RequestsForAdvancesEntity

class AdvancesSelectHandler(
    private val config: InputConfig,
    private val fragment: AddProcessFragment
) : (ArrayList<RequestsForAdvancesEntity>) -> Unit {

    override fun invoke(data: ArrayList<RequestsForAdvancesEntity>) {
        onAdvancesSelected(data)
    }

    private fun onAdvancesSelected(data: ArrayList<RequestsForAdvancesEntity>) {
        config.isErrorValidate = null
        if (config.inputValue == null) {
            config.inputValue = InputValue()
        }
        // The selection replaces any earlier listData entirely instead of being merged with it.
        config.inputValue?.listData = data
        fragment.mapTitleWhenChangeValue()
        fragment.adapter?.notifyDataSetChanged()
    }
}

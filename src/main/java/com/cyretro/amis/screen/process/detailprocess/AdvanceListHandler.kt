/*
 * Acts as a callback that stores a chosen list of advance requests as one input field's list
 * value, creating the value holder if it is missing. It then clears that field's validation error
 * and refreshes the titles and the adapter.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.data.entities.process.detailprocess.RequestsForAdvancesEntity

class AdvanceListHandler(
    private val config: InputConfig,
    private val fragment: ProcessDetailFragment
) : (ArrayList<RequestsForAdvancesEntity>) -> Unit {
    override fun invoke(requests: ArrayList<RequestsForAdvancesEntity>) {
        // The error is cleared before the redraw, so the row no longer shows an earlier validation
        // message.
        config.isErrorValidate = null
        if (config.inputValue == null) {
            config.inputValue = InputValue()
        }
        config.inputValue?.listData = requests
        fragment.mapTitleWhenChangeValue()
        fragment.adapter?.notifyDataSetChanged()
    }
}

/*
 * Records a picked supplier as the only value of one input config, then refreshes titles and
 * redraws the form.
 */
package com.cyretro.amis.screen.process.addprocess

import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.data.entities.process.detailprocess.SupplierEntity

class SupplierSelectCallback(
    private val config: InputConfig,
    private val fragment: AddProcessFragment
) : Function1<SupplierEntity, Unit> {

    override fun invoke(it: SupplierEntity) {
        onSupplierSelected(it)
    }

    /**
     * On supplier selected
     *
     * @param it
     */
    private fun onSupplierSelected(it: SupplierEntity) {
        // Clears the error flag first so the field no longer appears invalid after a value is
        // chosen.
        config.isErrorValidate = null
        if (config.inputValue == null) {
            config.inputValue = InputValue()
        }
        // A new single-item list replaces any earlier supplier, so selection is single-valued.
        config.inputValue?.listData = arrayListOf(it)
        // Titles are recomputed before notifying the adapter, so the redraw shows them updated.
        fragment.mapTitleWhenChangeValue()
        fragment.adapter?.notifyDataSetChanged()
    }
}

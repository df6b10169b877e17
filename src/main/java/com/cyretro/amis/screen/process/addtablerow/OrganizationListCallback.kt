/*
 * Stores a picked organization list, which may be null, as one table-row input's listData,
 * creating the value holder if absent, then rebinds the fragment's rows.
 */
package com.cyretro.amis.screen.process.addtablerow

import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue

internal class OrganizationListCallback(
    private val config: InputConfig,
    private val fragment: AddTableRowFragment,
) : (ArrayList<OrganizationEntity>?) -> Unit {
    override fun invoke(selected: ArrayList<OrganizationEntity>?) {
        if (config.inputValue == null) {
            config.inputValue = InputValue()
        }
        // A null selection clears listData.
        config.inputValue?.listData = selected
        fragment.adapter?.notifyDataSetChanged()
    }
}
